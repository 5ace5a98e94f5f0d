/*
 * Wraps a reply that carries a single address string inside DataBean. A caller that reaches it as
 * getData().getLu_address() gets a NullPointerException when data was never set, so data has to be
 * checked for null before that call.
 */
package com.bridarel.app.mengniu.model;

/**
 * Reply of /api/demo/luyou: the tracking page address.
 */
public class MyOrderWuliuBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String lu_address;

        public String getLu_address() {
            return lu_address;
        }

        public void setLu_address(String lu_address) {
            this.lu_address = lu_address;
        }
    }
}
