/*
 * Holds the statistics reply for one shop: a status code and message, then a DataBean with summary
 * strings and two lists, one per goods (SenderStockBean) and one per shipment (SenderLogBean). All
 * amounts, counts and times are Strings and must be parsed by the caller. Nothing here computes
 * totals, so a sum over sender_log is not checked against turnover or stock. The lists are null
 * until set, and the getters return the stored references.
 */
package com.bridarel.app.mengniu.model;

import java.util.List;

/**
 * Reply of /api/user/shop_management?mid=: statistics of one shop.
 */
public class ShopStatisticsBean {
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
        private String group_name;
        /**
         * One unit string for the whole shop; each SenderStockBean also keeps its own unit, and
         * nothing here keeps them equal.
         */
        private String unit;
        /**
         * turnover and yesturnover are text; comparing them needs parsing, for example new
         * BigDecimal("120.5").compareTo(new BigDecimal("98")) returns 1.
         */
        private String turnover;
        private String yesturnover;
        /**
         * Text like the other summary values; nothing here derives it from sender_stock.
         */
        private String stock;
        /**
         * Per-goods entries; null, not empty, when never set.
         */
        private List<SenderStockBean> sender_stock;
        /**
         * Shipment entries in the order stored; no sorting by createtime happens here.
         */
        private List<SenderLogBean> sender_log;

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getTurnover() {
            return turnover;
        }

        public void setTurnover(String turnover) {
            this.turnover = turnover;
        }

        public String getYesturnover() {
            return yesturnover;
        }

        public void setYesturnover(String yesturnover) {
            this.yesturnover = yesturnover;
        }

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public List<SenderStockBean> getSender_stock() {
            return sender_stock;
        }

        public void setSender_stock(List<SenderStockBean> sender_stock) {
            this.sender_stock = sender_stock;
        }

        public List<SenderLogBean> getSender_log() {
            return sender_log;
        }

        public void setSender_log(List<SenderLogBean> sender_log) {
            this.sender_log = sender_log;
        }

        /**
         * One goods of the shop with the quantity the shop has shipped of it (num).
         */
        public static class SenderStockBean {
            private String name;
            private String thumb;
            private String num;
            private String unit;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getThumb() {
                return thumb;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }
        }

        /**
         * One shipment of the shop; createtime is in Unix seconds.
         */
        public static class SenderLogBean {
            private String real_name;
            /**
             * Text that must be parsed, then multiplied by 1000 for a Java millisecond time. Use
             * long: Long.parseLong("1600000000") * 1000L gives 1600000000000, but the same product
             * in int overflows, since it exceeds 2147483647.
             */
            private String createtime;
            private String num;
            /**
             * Text; parse before adding up shipments, and handle null for entries where it was
             * never set.
             */
            private String money;

            public String getReal_name() {
                return real_name;
            }

            public void setReal_name(String real_name) {
                this.real_name = real_name;
            }

            public String getCreatetime() {
                return createtime;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }
        }
    }
}
