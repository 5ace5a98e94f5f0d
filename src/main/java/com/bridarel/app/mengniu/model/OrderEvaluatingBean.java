/*
 * Wraps a reply whose data is a list of goods rows, each carrying its own id, the order_id it
 * belongs to, a name, a thumb and an is_comment flag. All of these are Strings, stored and
 * returned without checks.
 */
package com.bridarel.app.mengniu.model;

import java.util.List;

/**
 * Reply of /api/goods/go_comment: the goods of an order and whether each was reviewed.
 */
public class OrderEvaluatingBean {
    private int code;
    private String msg;
    /**
     * getData returns this list itself, and it reads null when absent.
     */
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
        private String id;
        private String order_id;
        private String name;
        private String thumb;
        /**
         * is_comment is a String, not a boolean, so a caller must compare its text and treat null
         * as a separate case.
         */
        private String is_comment;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getIs_comment() {
            return is_comment;
        }

        public void setIs_comment(String is_comment) {
            this.is_comment = is_comment;
        }
    }
}
