/*
 * Wraps one reply as a status code, a message and a single nested DataBean carrying level and
 * identity fields. Nothing here reads or checks the values, and data stays null when it was never
 * set, so a caller must check code and data before reaching into DataBean.
 */
package com.bridarel.app.mengniu.model;

/**
 * Reply of /index/goods/judge: the user's level and identity data.
 */
public class InfoBean {
    /**
     * A primitive int, so it reads 0 when no code was ever set, and a caller cannot tell that
     * apart from a real 0.
     */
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
        /**
         * The only numeric field of DataBean: an absent value reads 0, while the String fields
         * below read null.
         */
        private int group_id;
        private String real_name;
        private String idcard;
        private String wxnum;
        /**
         * The four photo fields are plain Strings with no format enforced here, so whatever form
         * the reply used reaches the caller unchanged.
         */
        private String photo_idcard_front;
        private String photo_idcard_back;
        private String photo_money;
        private String photo_licence;

        public int getGroup_id() {
            return group_id;
        }

        public void setGroup_id(int group_id) {
            this.group_id = group_id;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getIdcard() {
            return idcard;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public String getWxnum() {
            return wxnum;
        }

        public void setWxnum(String wxnum) {
            this.wxnum = wxnum;
        }

        public String getPhoto_idcard_front() {
            return photo_idcard_front;
        }

        public void setPhoto_idcard_front(String photo_idcard_front) {
            this.photo_idcard_front = photo_idcard_front;
        }

        public String getPhoto_idcard_back() {
            return photo_idcard_back;
        }

        public void setPhoto_idcard_back(String photo_idcard_back) {
            this.photo_idcard_back = photo_idcard_back;
        }

        public String getPhoto_money() {
            return photo_money;
        }

        public void setPhoto_money(String photo_money) {
            this.photo_money = photo_money;
        }

        public String getPhoto_licence() {
            return photo_licence;
        }

        public void setPhoto_licence(String photo_licence) {
            this.photo_licence = photo_licence;
        }
    }
}
