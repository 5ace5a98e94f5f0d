/*
 * Holds the replenishment reply as a single data object: the goods being replenished, an integer
 * group_money, a stock_message text and the sender who supplies it. Unlike the other replies here
 * it has no code or msg fields, so any status keys in the reply are not kept. Values reach callers
 * through chained getters such as getData().getGoods().getName(), where each step can be null if
 * the reply lacks that part.
 */
package com.bridarel.app.mengniu.model;

/**
 * Reply of /index/Goods/get_goods: the goods, price and supplier of a replenishment.
 */
public class BuhuoBean {
    /**
     * Null when the reply lacks data, which makes every chained getter call fail at the first
     * step.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private GoodsBean goods;
        /**
         * An int, so it holds whole numbers only and reads 0 when the reply omits it, which cannot
         * be told apart from a real 0.
         */
        private int group_money;
        private String stock_message;
        private SenderBean sender;

        public GoodsBean getGoods() {
            return goods;
        }

        public void setGoods(GoodsBean goods) {
            this.goods = goods;
        }

        public int getGroup_money() {
            return group_money;
        }

        public void setGroup_money(int group_money) {
            this.group_money = group_money;
        }

        public String getStock_message() {
            return stock_message;
        }

        public void setStock_message(String stock_message) {
            this.stock_message = stock_message;
        }

        public SenderBean getSender() {
            return sender;
        }

        public void setSender(SenderBean sender) {
            this.sender = sender;
        }

        public static class GoodsBean {
            /**
             * unit and units are two separate String fields; each is read through its own getter
             * and neither is derived from the other.
             */
            private String unit;
            private String units;
            private String thumb;
            private String name;
            private String spec;
            private String synopsis;
            /**
             * bh_num_max and bh_num_min are ints defaulting to 0 when absent, so a missing pair
             * reads as max 0 and min 0; nothing here checks that min does not exceed max.
             */
            private int bh_num_max;
            private int bh_num_min;

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public String getUnits() {
                return units;
            }

            public void setUnits(String units) {
                this.units = units;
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

            public String getSpec() {
                return spec;
            }

            public void setSpec(String spec) {
                this.spec = spec;
            }

            public String getSynopsis() {
                return synopsis;
            }

            public void setSynopsis(String synopsis) {
                this.synopsis = synopsis;
            }

            public int getBh_num_max() {
                return bh_num_max;
            }

            public void setBh_num_max(int bh_num_max) {
                this.bh_num_max = bh_num_max;
            }

            public int getBh_num_min() {
                return bh_num_min;
            }

            public void setBh_num_min(int bh_num_min) {
                this.bh_num_min = bh_num_min;
            }
        }

        /**
         * Supplier details, all Strings; mobile is stored as given, and StringUtil.isMobile can
         * test it, accepting "13800000000" but not "12800000000".
         */
        public static class SenderBean {
            private String id;
            private String group_name;
            private String real_name;
            private String mobile;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getGroup_name() {
                return group_name;
            }

            public void setGroup_name(String group_name) {
                this.group_name = group_name;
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
        }
    }
}
