/*
 * Holds the parsed activity-zone reply: a code and msg at the top, then a DataBean with the user's
 * group_id, banner entries, marquee text lines in top, and activity rows in list. Banner entries
 * and list rows carry the same five String fields but are separate types. Nothing here validates
 * or converts values; callers read them through the getters and must handle absent parts, since
 * missing objects and lists stay null and missing ints stay 0.
 */
package com.bridarel.app.mengniu.model;

import java.util.List;

/**
 * Reply of /api/active/index: the activity zone (banner, marquee lines, activity list and the
 * user's level).
 */
public class ActivityBean {
    /**
     * Primitive, so a reply without code leaves it 0 rather than null.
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
         * An int while ListBean.level is a String, so a level check must parse first: level "3"
         * needs Integer.parseInt before it can be compared with group_id 3.
         */
        private int group_id;
        private List<BannerBean> banner;
        /**
         * Plain text lines with no per-line fields; null when the reply omits them.
         */
        private List<String> top;
        private List<ListBean> list;

        public int getGroup_id() {
            return group_id;
        }

        public void setGroup_id(int group_id) {
            this.group_id = group_id;
        }

        public List<BannerBean> getBanner() {
            return banner;
        }

        public void setBanner(List<BannerBean> banner) {
            this.banner = banner;
        }

        public List<String> getTop() {
            return top;
        }

        public void setTop(List<String> top) {
            this.top = top;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Same fields and types as ListBean, so a banner entry becomes a row only by copying each
         * field; neither type extends the other.
         */
        public static class BannerBean {
            private String id;
            private String thumb;
            private String name;
            private String deadline;
            private String level;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getThumb() {
                return thumb;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getDeadline() {
                return deadline;
            }

            public void setDeadline(String deadline) {
                this.deadline = deadline;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }
        }

        /**
         * One activity row. deadline is in Unix seconds, level is the group_id needed to join.
         */
        public static class ListBean {
            private String id;
            private String thumb;
            private String name;
            /**
             * Kept as a String of seconds, so turning it into milliseconds needs
             * Long.parseLong(deadline) * 1000L, e.g. "90" gives 90000; non-numeric text throws
             * NumberFormatException.
             */
            private String deadline;
            private String level;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getThumb() {
                return thumb;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getDeadline() {
                return deadline;
            }

            public void setDeadline(String deadline) {
                this.deadline = deadline;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }
        }
    }
}
