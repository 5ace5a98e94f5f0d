/*
 * Wraps a reply whose data is a list of entries, each holding a title and a time as raw text.
 * getData hands out the stored list itself, so it reads null when absent, and changes a caller
 * makes through it affect this object.
 */
package com.bridarel.app.mengniu.model;

import java.util.List;

/**
 * Reply of /api/Spreadgoods/getSpreadList: who bought through the user's promotion.
 */
public class InvistBean {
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
        private String title;
        private String time;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
