/*
 * Holds the reply listing the items of one section: a status code, a message and a flat list of
 * DataBean entries, each made of eight String fields with no logic. data is the list itself rather
 * than an object around it, so when it was never set getData() returns null and getData().size()
 * throws NullPointerException.
 */
package com.bridarel.app.mengniu.model;

import java.util.List;

/**
 * Reply of /api/business/course: the courses of a section.
 */
public class SchoolSubjectListBean {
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

    /**
     * Has the same eight fields as SchoolTeacherDetailBean.ListBean and is a subset of
     * SchoolBean's ItemListBean, which adds avatar and title. Because these are separate classes,
     * one cannot be passed where another is expected without copying field by field.
     */
    public static class DataBean {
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
