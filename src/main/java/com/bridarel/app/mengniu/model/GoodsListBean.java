/*
 * Holds a goods-list reply: code and msg plus data as a list of DataBean rows, each with id,
 * thumb, name, spec, money and stock as Strings. One shape serves both replies named above, so a
 * change here affects both.
 */
package com.bridarel.app.mengniu.model;

import java.util.List;

/**
 * Reply of /api/info/prj_supplement_goods and /api/info/prj_extract_goods: goods that can be
 * replenished or picked up.
 */
public class GoodsListBean {
    private int code;
    private String msg;
    /**
     * A list, unlike ActivityBean where data is one object; null when the reply omits it.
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

    public static class DataBean {
        /**
         * id is a String here, so equality checks must use equals rather than ==.
         */
        private String id;
        private String thumb;
        private String name;
        private String spec;
        /**
         * money and stock are text, so sums and comparisons need parsing first, e.g. new
         * BigDecimal("3.50") and Integer.parseInt("12").
         */
        private String money;
        private String stock;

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

        public String getSpec() {
            return spec;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }
    }
}
