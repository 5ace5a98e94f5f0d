/*
 * Holds the home reply: code and msg, then a list of DataBean sections, each with an int id, a
 * name and a list of GoodsBean items. Each item carries its price, stock and order limits as
 * Strings and its tastes as a list of TasteBean. Only TasteBean implements Serializable, so a
 * taste list can travel as an extra while sections and items cannot be serialized as whole
 * objects.
 */
package com.bridarel.app.mengniu.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /api/goods/show: home sections with their goods.
 */
public class HomeBean {
    private int code;
    private String msg;
    /**
     * Null when the reply has no data key, so iterating sections needs a check.
     */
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
     * A home section; goods is null when the reply omits it.
     */
    public static class DataBean {
        /**
         * The section id is an int, while GoodsBean.id is a String, so the two cannot be compared
         * without conversion.
         */
        private int id;
        private String name;
        private List<GoodsBean> goods;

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

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsBean> goods) {
            this.goods = goods;
        }

        /**
         * can_buy is a String and taste a List because both are passed on as Serializable extras.
         */
        public static class GoodsBean {
            private String id;
            private String spec;
            /**
             * stock, money, start_num, start_money and max are all text, and comparing them as
             * strings goes wrong, e.g. "10".compareTo("8") is negative, so parse with
             * Integer.parseInt or new BigDecimal first.
             */
            private String stock;
            private String money;
            private String start_num;
            private String start_money;
            private String max;
            private String unit;
            /**
             * goods_model and level_check are kept as raw Strings; nothing here interprets them.
             */
            private String goods_model;
            private String level_check;
            private String thumb;
            private String name;
            /**
             * Text rather than boolean, so a check compares the string itself with equals, and a
             * missing value is null.
             */
            private String can_buy;
            /**
             * Null when the goods has no taste key; wrapping it in an ArrayList before putting it
             * into an extra keeps the list itself serializable, since TasteBean is.
             */
            private List<TasteBean> taste;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getSpec() {
                return spec;
            }

            public void setSpec(String spec) {
                this.spec = spec;
            }

            public String getStock() {
                return stock;
            }

            public void setStock(String stock) {
                this.stock = stock;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getStart_num() {
                return start_num;
            }

            public void setStart_num(String start_num) {
                this.start_num = start_num;
            }

            public String getStart_money() {
                return start_money;
            }

            public void setStart_money(String start_money) {
                this.start_money = start_money;
            }

            public String getMax() {
                return max;
            }

            public void setMax(String max) {
                this.max = max;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public String getGoods_model() {
                return goods_model;
            }

            public void setGoods_model(String goods_model) {
                this.goods_model = goods_model;
            }

            public String getLevel_check() {
                return level_check;
            }

            public void setLevel_check(String level_check) {
                this.level_check = level_check;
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

            public String getCan_buy() {
                return can_buy;
            }

            public void setCan_buy(String can_buy) {
                this.can_buy = can_buy;
            }

            public List<TasteBean> getTaste() {
                return taste;
            }

            public void setTaste(List<TasteBean> taste) {
                this.taste = taste;
            }

            /**
             * Implements Serializable, unlike its enclosing classes; since its fields are an int
             * and a String, a TasteBean serializes without further work.
             */
            public static class TasteBean implements Serializable {
                private int id;
                private String name;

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
            }
        }
    }
}
