/*
 * Holds the reply listing teachers: a status code, a message and a flat list of DataBean entries
 * with six String fields each. data is the list itself, so it is null when never set, and
 * getData().size() then throws NullPointerException.
 */
package com.bridarel.app.mengniu.model;

import java.util.List;

/**
 * Reply of /api/business/author: the teachers.
 */
public class SchoolTeacherListBean {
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
         * The only field here that identifies a teacher. The detail holder keeps no id, so a
         * caller moving from list to detail must carry this value across.
         */
        private String id;
        private String avatar;
        private String name;
        private String title;
        /**
         * Text, not a number, so sorting by it needs parsing; as text, "9" sorts after "10".
         */
        private String hot;
        private String is_v;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getHot() {
            return hot;
        }

        public void setHot(String hot) {
            this.hot = hot;
        }

        public String getIs_v() {
            return is_v;
        }

        public void setIs_v(String is_v) {
            this.is_v = is_v;
        }
    }
}
