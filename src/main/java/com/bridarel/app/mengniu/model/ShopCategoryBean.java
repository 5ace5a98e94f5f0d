/*
 * Holds the reply listing brands: a status code, a message and a list of DataBean entries, each
 * only an int id and a name. data is null when never set, and the getters return the stored list,
 * not a copy.
 */
package com.bridarel.app.mengniu.model;

import java.util.List;

/**
 * Reply of /api/info/merchant_info: the brands with their ids (mid).
 */
public class ShopCategoryBean {
    private int code;
    private String msg;
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * An int, so an unset id reads 0. That value is indistinguishable from a real id of 0, so
         * a caller using it as a key should check that the entry came from a filled reply.
         */
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
