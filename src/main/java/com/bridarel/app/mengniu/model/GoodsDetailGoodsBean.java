/*
 * Holds the goods-detail reply: code and msg, then a DataBean with a list of banner strings, the
 * price, name and slogan, a comment count and a list of CommentBean entries. All scalars are
 * Strings and lists stay null when absent, so callers check before binding them to views.
 */
package com.bridarel.app.mengniu.model;

import java.util.List;

/**
 * Reply of /api/goods/goods_info: goods banner, price, name and comments.
 */
public class GoodsDetailGoodsBean {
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
         * Plain strings in reply order; null when absent.
         */
        private List<String> banner;
        private String money;
        private String name;
        private String slogan;
        /**
         * A String kept apart from the comment list; nothing here ties it to comment.size(), so
         * the shown count and the number of loaded comments may differ.
         */
        private String comment_count;
        /**
         * getComment on DataBean returns this list, while getComment on CommentBean returns one
         * comment's text; the shared name is easy to mix up.
         */
        private List<CommentBean> comment;

        public List<String> getBanner() {
            return banner;
        }

        public void setBanner(List<String> banner) {
            this.banner = banner;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSlogan() {
            return slogan;
        }

        public void setSlogan(String slogan) {
            this.slogan = slogan;
        }

        public String getComment_count() {
            return comment_count;
        }

        public void setComment_count(String comment_count) {
            this.comment_count = comment_count;
        }

        public List<CommentBean> getComment() {
            return comment;
        }

        public void setComment(List<CommentBean> comment) {
            this.comment = comment;
        }

        public static class CommentBean {
            private String avatar;
            private String nickname;
            private String comment;
            /**
             * Text, so a numeric rating needs Float.parseFloat(star), e.g. "4" gives 4.0f; null or
             * non-numeric text throws.
             */
            private String star;

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getComment() {
                return comment;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }

            public String getStar() {
                return star;
            }

            public void setStar(String star) {
                this.star = star;
            }
        }
    }
}
