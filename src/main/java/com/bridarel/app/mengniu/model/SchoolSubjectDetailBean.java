/*
 * Holds the detail reply for one item in three layers: a status code and message, a DataBean with
 * the item's own fields, and inside that DataBean two lists, entries (ListBean) and messages
 * (MessageBean). Unlike the String ids in SchoolBean and SchoolSubjectListBean, id and group_id
 * here are int, so an id taken from those lists must be parsed before it is compared. All
 * accessors only store or return fields. Lists stay null until set, and the getters hand out the
 * stored references, not copies.
 */
package com.bridarel.app.mengniu.model;

import java.util.List;

/**
 * Reply of /api/Shopschool/coursedetil: a course, its series and its comments.
 */
public class SchoolSubjectDetailBean {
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
         * Being an int, an unset id reads back as 0. Matching it against a String id from a list
         * needs a conversion, for example Integer.parseInt("12") == getId().
         */
        private int id;
        private int group_id;
        private String level;
        private String author_id;
        private String authorname;
        private String authoravatar;
        private String title;
        /**
         * Flag held as text with no parsing here, so a caller turning it into a boolean decides
         * which strings count as true.
         */
        private String is_v;
        private String name;
        private String type;
        /**
         * media and media_pic are separate strings, and nothing checks that either one is set, so
         * a player or image loader reading them must handle null.
         */
        private String media;
        private String media_pic;
        /**
         * Flag held as a String like is_v; the same rule applies, and a caller must compare it as
         * text.
         */
        private String is_heng;
        /**
         * Entries of the item. Each ListBean has an int id but keeps play as a String.
         */
        private List<ListBean> list;
        /**
         * Messages attached to the item; null rather than empty when never set, so a caller must
         * check before iterating.
         */
        private List<MessageBean> message;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getGroup_id() {
            return group_id;
        }

        public void setGroup_id(int group_id) {
            this.group_id = group_id;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getAuthor_id() {
            return author_id;
        }

        public void setAuthor_id(String author_id) {
            this.author_id = author_id;
        }

        public String getAuthorname() {
            return authorname;
        }

        public void setAuthorname(String authorname) {
            this.authorname = authorname;
        }

        public String getAuthoravatar() {
            return authoravatar;
        }

        public void setAuthoravatar(String authoravatar) {
            this.authoravatar = authoravatar;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIs_v() {
            return is_v;
        }

        public void setIs_v(String is_v) {
            this.is_v = is_v;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getMedia() {
            return media;
        }

        public void setMedia(String media) {
            this.media = media;
        }

        public String getMedia_pic() {
            return media_pic;
        }

        public void setMedia_pic(String media_pic) {
            this.media_pic = media_pic;
        }

        public String getIs_heng() {
            return is_heng;
        }

        public void setIs_heng(String is_heng) {
            this.is_heng = is_heng;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public List<MessageBean> getMessage() {
            return message;
        }

        public void setMessage(List<MessageBean> message) {
            this.message = message;
        }

        /**
         * One entry of the list above. Its id is an int, unlike most ids in these holders, so it
         * can be compared directly with DataBean.id.
         */
        public static class ListBean {
            private int id;
            private String name;
            private String type;
            private String play;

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

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getPlay() {
                return play;
            }

            public void setPlay(String play) {
                this.play = play;
            }
        }

        public static class MessageBean {
            private String id;
            private String avatar;
            private String username;
            /**
             * The text lives under the name contect, and its accessors are getContect and
             * setContect; code reading the text must use this exact spelling.
             */
            private String contect;
            /**
             * star is a String while iszan and zannum are ints, so only star needs parsing before
             * arithmetic.
             */
            private String star;
            /**
             * Nothing ties iszan to zannum. Setting one leaves the other unchanged, so a caller
             * that keeps them consistent must call both setters.
             */
            private int iszan;
            private int zannum;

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

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getContect() {
                return contect;
            }

            public void setContect(String contect) {
                this.contect = contect;
            }

            public String getStar() {
                return star;
            }

            public void setStar(String star) {
                this.star = star;
            }

            public int getIszan() {
                return iszan;
            }

            public void setIszan(int iszan) {
                this.iszan = iszan;
            }

            public int getZannum() {
                return zannum;
            }

            public void setZannum(int zannum) {
                this.zannum = zannum;
            }
        }
    }
}
