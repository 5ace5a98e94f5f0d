/*
 * Wraps a reply whose data joins one ParentBean and a list of SonsBean entries. Both nested types
 * share avatar, real_name, group_name, real and mobile, and SonsBean adds id, mnid, stock and
 * team_num. The two types are linked only by sitting in the same DataBean, so parent may be null
 * and sons may be null or empty, and the caller must handle each case.
 */
package com.bridarel.app.mengniu.model;

import java.util.List;

/**
 * Reply of /api/info/prj_team: the upline and the downline of a user.
 */
public class MyTeamBean {
    private int code;
    private String msg;
    /**
     * Null until set, so a caller reading parent or sons through getData() must check it first.
     */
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
         * A single object, not a list, so each reply holds only one parent entry.
         */
        private ParentBean parent;
        /**
         * Stored and returned as the same list reference, so a caller's edits, such as removing
         * rows, show up in this bean.
         */
        private List<SonsBean> sons;

        public ParentBean getParent() {
            return parent;
        }

        public void setParent(ParentBean parent) {
            this.parent = parent;
        }

        public List<SonsBean> getSons() {
            return sons;
        }

        public void setSons(List<SonsBean> sons) {
            this.sons = sons;
        }

        /**
         * Unlike SonsBean, it carries no id field, so code holding a parent entry has only these
         * five text values to identify or display it.
         */
        public static class ParentBean {
            private String avatar;
            private String real_name;
            private String group_name;
            /**
             * Kept as raw text next to real_name, and its values are not checked here.
             */
            private String real;
            private String mobile;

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

            public String getGroup_name() {
                return group_name;
            }

            public void setGroup_name(String group_name) {
                this.group_name = group_name;
            }

            public String getReal() {
                return real;
            }

            public void setReal(String real) {
                this.real = real;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }
        }

        /**
         * Holds one downline row, with four fields beyond those of ParentBean. id and mnid are
         * separate fields, and this class does not tie one to the other.
         */
        public static class SonsBean {
            private String id;
            private String avatar;
            private String real_name;
            private String group_name;
            private String real;
            private String mnid;
            private String mobile;
            /**
             * stock and team_num are numbers written as text, so counting or sorting by them needs
             * parsing, and the caller must handle null or non-numeric values.
             */
            private String stock;
            private String team_num;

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

            public String getReal_name() {
                return real_name;
            }

            public void setReal_name(String real_name) {
                this.real_name = real_name;
            }

            public String getGroup_name() {
                return group_name;
            }

            public void setGroup_name(String group_name) {
                this.group_name = group_name;
            }

            public String getReal() {
                return real;
            }

            public void setReal(String real) {
                this.real = real;
            }

            public String getMnid() {
                return mnid;
            }

            public void setMnid(String mnid) {
                this.mnid = mnid;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getStock() {
                return stock;
            }

            public void setStock(String stock) {
                this.stock = stock;
            }

            public String getTeam_num() {
                return team_num;
            }

            public void setTeam_num(String team_num) {
                this.team_num = team_num;
            }
        }
    }
}
