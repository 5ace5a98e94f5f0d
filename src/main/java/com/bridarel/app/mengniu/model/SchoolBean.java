/*
 * Holds one reply for the school home screen as a tree of plain holders. The outer object carries
 * a status code and a message beside one DataBean, which splits into a banner list and a list of
 * sections, and each section owns its own item list. No method does more than store or return a
 * field, so every value stays at the Java default (0 for int, null for String and List) until a
 * setter fills it. Readers walk the tree from the top down and must check each level for null,
 * since nothing here creates empty lists.
 */
package com.bridarel.app.mengniu.model;

import java.util.List;

/**
 * Reply of /api/business/index: school banner and sections.
 */
public class SchoolBean {
    /**
     * As an int, the status reads 0 both when it was never set and when it was set to 0, so a
     * caller cannot tell those two cases apart from this field alone.
     */
    private int code;
    private String msg;
    /**
     * Null until set. This getter and every getter below it return the stored reference rather
     * than a copy, so a list changed through a getter changes this object too.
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
         * Banner entries, each keeping only an id and a media_pic string; this is null, not an
         * empty list, when it was never set.
         */
        private List<BannerBean> banner;
        /**
         * Sections in the order they were stored. Each section nests its own item_list, so a reply
         * with two sections holding three and four items gives two ListBean objects and seven
         * ItemListBean objects in all.
         */
        private List<ListBean> list;

        public List<BannerBean> getBanner() {
            return banner;
        }

        public void setBanner(List<BannerBean> banner) {
            this.banner = banner;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class BannerBean {
            private String id;
            private String media_pic;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getMedia_pic() {
                return media_pic;
            }

            public void setMedia_pic(String media_pic) {
                this.media_pic = media_pic;
            }
        }

        public static class ListBean {
            private String id;
            private String name;
            private String type;
            /**
             * Kept as a String like every id and flag in this class, so a caller must compare it
             * as text or parse it first; Integer.parseInt throws NumberFormatException on null or
             * non-digit text.
             */
            private String is_author;
            /**
             * Items of one section. The setter stores the given list itself, so later additions to
             * that list also show up here.
             */
            private List<ItemListBean> item_list;

            public String getId() {
                return id;
            }

            public void setId(String id) {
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

            public String getIs_author() {
                return is_author;
            }

            public void setIs_author(String is_author) {
                this.is_author = is_author;
            }

            public List<ItemListBean> getItem_list() {
                return item_list;
            }

            public void setItem_list(List<ItemListBean> item_list) {
                this.item_list = item_list;
            }

            /**
             * One entry of a section. It has both name and title, and both media fields and author
             * fields; nothing here checks which of them are filled, so any getter may return null.
             */
            public static class ItemListBean {
                private String id;
                /**
                 * play is a String, so arithmetic or sorting on it needs parsing first; as text,
                 * "9" sorts after "10".
                 */
                private String play;
                private String media_pic;
                private String name;
                private String content;
                private String author_name;
                private String author_title;
                private String avatar;
                private String title;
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

                public String getAvatar() {
                    return avatar;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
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
}
