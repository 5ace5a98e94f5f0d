/*
 * Holds the detail reply for one teacher: a status code and message, then a DataBean of profile
 * strings and a list of entries. The DataBean keeps no id of its own, so a caller that needs the
 * teacher's id must keep the one it asked with, for example the id from SchoolTeacherListBean.
 * Every accessor only stores or returns a field, and the getters return the stored list rather
 * than a copy.
 */
package com.bridarel.app.mengniu.model;

import java.util.List;

/**
 * Reply of /api/Shopschool/teacherdetil: a teacher and the teacher's courses.
 */
public class SchoolTeacherDetailBean {
    private int code;
    private String msg;
    /**
     * Null until set; nothing here builds a default DataBean.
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
        private String avatar;
        private String name;
        private String title;
        /**
         * Flag kept as text; the caller must compare it as a string or parse it.
         */
        private String is_v;
        /**
         * hot is a String, so sorting by it needs parsing first; as text, "9" sorts after "10".
         */
        private String hot;
        private String content;
        /**
         * Entries with the same eight fields as SchoolSubjectListBean.DataBean, but of a separate
         * class; they are null rather than empty when never set.
         */
        private List<ListBean> list;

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

        public String getIs_v() {
            return is_v;
        }

        public void setIs_v(String is_v) {
            this.is_v = is_v;
        }

        public String getHot() {
            return hot;
        }

        public void setHot(String hot) {
            this.hot = hot;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            /**
             * id is a String here. Opening a detail whose id is an int, as in
             * SchoolSubjectDetailBean, needs Integer.parseInt, which throws on null or non-digit
             * text.
             */
            private String id;
            private String play;
            private String media_pic;
            private String name;
            private String content;
            private String author_name;
            private String author_title;
            private String type;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getPlay() {
                return play;
            }

            public void setPlay(String play) {
                this.play = play;
            }

            public String getMedia_pic() {
                return media_pic;
            }

            public void setMedia_pic(String media_pic) {
                this.media_pic = media_pic;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getAuthor_name() {
                return author_name;
            }

            public void setAuthor_name(String author_name) {
                this.author_name = author_name;
            }

            public String getAuthor_title() {
                return author_title;
            }

            public void setAuthor_title(String author_title) {
                this.author_title = author_title;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
