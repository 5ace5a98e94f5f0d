/*
 * Holds the turnover reply: code and msg, then a DataBean with the overall turnover and
 * lm_turnover and one MerchantsBean per shop. Every amount and count is kept as the String the
 * reply gave, so nothing here rounds or converts, and each list or object is null when absent.
 */
package com.bridarel.app.mengniu.model;

import java.util.List;

/**
 * Reply of /api/info/prj_list: turnover of all the user's shops.
 */
public class AllTurnoverBean {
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
         * String amounts need parsing before arithmetic; new BigDecimal("12.50") keeps the two
         * decimals exactly where a double may not.
         */
        private String turnover;
        private String lm_turnover;
        /**
         * Null rather than empty when the reply has no merchants key, so loops over it must check
         * first.
         */
        private List<MerchantsBean> merchants;

        public String getTurnover() {
            return turnover;
        }

        public void setTurnover(String turnover) {
            this.turnover = turnover;
        }

        public String getLm_turnover() {
            return lm_turnover;
        }

        public void setLm_turnover(String lm_turnover) {
            this.lm_turnover = lm_turnover;
        }

        public List<MerchantsBean> getMerchants() {
            return merchants;
        }

        public void setMerchants(List<MerchantsBean> merchants) {
            this.merchants = merchants;
        }

        /**
         * One shop row; its turnover is a separate value from the top-level one, and nothing in
         * this class sums the rows.
         */
        public static class MerchantsBean {
            private String id;
            private String shop;
            private String image;
            private String group_name;
            private String turnover;
            /**
             * Also a String, so comparing stocks as text orders "10" before "9"; parse with
             * Integer.parseInt to compare by value.
             */
            private String stock;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getShop() {
                return shop;
            }

            public void setShop(String shop) {
                this.shop = shop;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getGroup_name() {
                return group_name;
            }

            public void setGroup_name(String group_name) {
                this.group_name = group_name;
            }

            public String getTurnover() {
                return turnover;
            }

            public void setTurnover(String turnover) {
                this.turnover = turnover;
            }

            public String getStock() {
                return stock;
            }

            public void setStock(String stock) {
                this.stock = stock;
            }
        }
    }
}
