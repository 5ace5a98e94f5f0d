/*
 * Holds the parsed invitation reply: DataBean pairs the single user who invited this user (parent)
 * with the list of users this user invited (records). ParentBean and RecordsBean have the same
 * five fields but are separate classes, so code that shows both must read each type through its
 * own getters. Every value, including times and levels, is kept as a string and returned as
 * stored.
 */
package com.bridarel.app.mengniu.model.mall;

import java.util.List;

/**
 * Reply of /api/share/share_submmit_records: who invited the user and whom the user invited.
 */
public class MallInvistRecordBean {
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
         * A single object, unlike records, so it describes at most one inviter.
         */
        private ParentBean parent;
        /**
         * Returned as held, not copied, so sorting or filtering it in place changes this bean.
         */
        private List<RecordsBean> records;

        public ParentBean getParent() {
            return parent;
        }

        public void setParent(ParentBean parent) {
            this.parent = parent;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        public static class ParentBean {
            private String avatar;
            private String real_name;
            /**
             * mobile is a string, so leading zeros and formatting stay as sent.
             */
            private String mobile;
            /**
             * create_time is stored as text; DataTools.timeStamp2Date returns an empty string if
             * it is not numeric.
             */
            private String create_time;
            /**
             * shop_level is display text, so comparing it with a level name must use equals on the
             * string.
             */
            private String shop_level;

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getReal_name() {
                return real_name;
            }

            public void setReal_name(String real_name) {
                this.real_name = real_name;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getShop_level() {
                return shop_level;
            }

            public void setShop_level(String shop_level) {
                this.shop_level = shop_level;
            }
        }

        /**
         * One invited user; shop_level is 金牌, 银牌 or 无等级.
         */
        public static class RecordsBean {
            private String avatar;
            private String real_name;
            private String mobile;
            private String create_time;
            /**
             * Compared as text, for example equals("金牌"); a value outside the three names is kept
             * unchanged.
             */
            private String shop_level;

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getReal_name() {
                return real_name;
            }

            public void setReal_name(String real_name) {
                this.real_name = real_name;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getShop_level() {
                return shop_level;
            }

            public void setShop_level(String shop_level) {
                this.shop_level = shop_level;
            }
        }
    }
}
