/*
 * Wraps a reply whose data holds four summary values and a list of ledger rows, each row a
 * ListBean. All amounts and times are Strings, so any arithmetic or date display needs parsing by
 * the caller, and both data and list stay null when never set.
 */
package com.bridarel.app.mengniu.model;

import java.util.List;

/**
 * Reply of /api/score/score_index: points summary and ledger.
 */
public class JifenDetailBean {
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
         * The four summary values are stored separately and as text; nothing here checks that they
         * add up or that they match the rows in list.
         */
        private String keyong;
        private String zongjifen;
        private String huafei;
        private String guoqi;
        /**
         * getList returns this list without copying, so a caller that sorts or filters it in place
         * changes this bean's list.
         */
        private List<ListBean> list;

        public String getKeyong() {
            return keyong;
        }

        public void setKeyong(String keyong) {
            this.keyong = keyong;
        }

        public String getZongjifen() {
            return zongjifen;
        }

        public void setZongjifen(String zongjifen) {
            this.zongjifen = zongjifen;
        }

        public String getHuafei() {
            return huafei;
        }

        public void setHuafei(String huafei) {
            this.huafei = huafei;
        }

        public String getGuoqi() {
            return guoqi;
        }

        public void setGuoqi(String guoqi) {
            this.guoqi = guoqi;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            /**
             * Holds one ledger row. type, score, createtime and order_id are raw text that this
             * class neither parses nor validates, and any key that was never set reads null.
             */
            private String type;
            private String score;
            private String createtime;
            private String order_id;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public String getCreatetime() {
                return createtime;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public String getOrder_id() {
                return order_id;
            }

            public void setOrder_id(String order_id) {
                this.order_id = order_id;
            }
        }
    }
}
