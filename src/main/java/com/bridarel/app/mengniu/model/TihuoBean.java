/*
 * Holds the parsed reply used to build a pick-up screen as nested mutable beans. The outer object
 * holds the status code and message, and DataBean groups the goods, the available stock with its
 * message, the selectable tastes and the address to deliver to. GoodsBean also carries the allowed
 * range for the pick-up quantity, and AddressBean keeps the address as separate region, city, xian
 * and address strings. No method validates or derives anything: every getter returns the stored
 * value as it is, so callers must handle null parts and parse the string numbers themselves.
 */
package com.bridarel.app.mengniu.model;

import java.util.List;

/**
 * Reply of /index/Goods/take: goods, stock, tastes and default address of a pick-up.
 */
public class TihuoBean {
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
        private GoodsBean goods;
        /**
         * stock is text, with stock_message as its accompanying note, so it must be parsed before
         * any comparison with a chosen quantity.
         */
        private String stock;
        private String stock_message;
        /**
         * One entry per taste the user may choose, each carrying an id alongside its display name.
         */
        private List<TasteBean> taste;
        /**
         * A reader should test the address id before showing name, mobile or the place fields.
         */
        private AddressBean address;

        public GoodsBean getGoods() {
            return goods;
        }

        public void setGoods(GoodsBean goods) {
            this.goods = goods;
        }

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public String getStock_message() {
            return stock_message;
        }

        public void setStock_message(String stock_message) {
            this.stock_message = stock_message;
        }

        public List<TasteBean> getTaste() {
            return taste;
        }

        public void setTaste(List<TasteBean> taste) {
            this.taste = taste;
        }

        public AddressBean getAddress() {
            return address;
        }

        public void setAddress(AddressBean address) {
            this.address = address;
        }

        public static class GoodsBean {
            private String unit;
            private String thumb;
            private String name;
            private String synopsis;
            private String spec;
            /**
             * As primitive ints, th_num_min and th_num_max read 0, not null, when they were never
             * set.
             */
            private int th_num_min;
            private int th_num_max;

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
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

            public String getSynopsis() {
                return synopsis;
            }

            public void setSynopsis(String synopsis) {
                this.synopsis = synopsis;
            }

            public String getSpec() {
                return spec;
            }

            public void setSpec(String spec) {
                this.spec = spec;
            }

            public int getTh_num_min() {
                return th_num_min;
            }

            public void setTh_num_min(int th_num_min) {
                this.th_num_min = th_num_min;
            }

            public int getTh_num_max() {
                return th_num_max;
            }

            public void setTh_num_max(int th_num_max) {
                this.th_num_max = th_num_max;
            }
        }

        /**
         * Both id and name are strings, so even a numeric id must be compared with equals, not ==.
         */
        public static class TasteBean {
            private String id;
            private String name;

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
        }

        /**
         * id is "" when the user has no default address.
         */
        public static class AddressBean {
            private String id;
            private String name;
            private String mobile;
            /**
             * region, city, xian and address are stored as separate strings; nothing here joins
             * them into one line.
             */
            private String region;
            private String city;
            private String xian;
            private String address;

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

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getRegion() {
                return region;
            }

            public void setRegion(String region) {
                this.region = region;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getXian() {
                return xian;
            }

            public void setXian(String xian) {
                this.xian = xian;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }
        }
    }
}
