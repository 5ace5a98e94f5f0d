/*
 * Holds the reply listing requests: a status code, a message and a list of DataBean entries. Each
 * entry keeps its own fields plus four nested holders for goods, receiver, order and address. type
 * is the only int code in an entry; status, amounts and counts are all Strings the caller must
 * parse. Nothing here fills defaults, so every nested holder and every string may be null, and
 * readers must check each one before chaining getters such as getGoods().getName().
 */
package com.bridarel.app.mengniu.model;

import java.util.List;

/**
 * Reply of /api/user/auditing: replenishment and pick-up requests of a shop. type 2 is a
 * replenishment with a payment voucher (photo_buy).
 */
public class ShopMessageBean {
    /**
     * Status of the whole reply, separate from each entry's own status field below.
     */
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

    public static class DataBean {
        private String id;
        /**
         * An int, so when it is never set it reads 0, a value that matches neither type 2 nor any
         * other nonzero type the caller checks for.
         */
        private int type;
        /**
         * prices, num and real_num are all text. Arithmetic needs parsing first, for example new
         * BigDecimal("12.50").multiply(new BigDecimal("3")) gives 37.50, where plain double math
         * may not be exact.
         */
        private String prices;
        private String num;
        /**
         * Kept apart from num, and nothing here relates the two, so a caller showing both reads
         * each getter separately.
         */
        private String real_num;
        private String goods_id;
        /**
         * A String, unlike type, so it must be compared as text rather than with ==.
         */
        private String status;
        /**
         * Stored as given with no parsing, so its format is whatever the setter received.
         */
        private String create_time;
        /**
         * This is the entry's own msg, distinct from the reply-level msg in the outer class.
         */
        private String msg;
        /**
         * Nothing here ties photo_buy to type, so a reader must check it for null whatever the
         * type.
         */
        private String photo_buy;
        /**
         * May be null when never set; getGoods().getName() then throws NullPointerException, so
         * check the holder first.
         */
        private GoodsBean goods;
        /**
         * Null when never set, like goods, order and address; check it before reading names or the
         * mobile.
         */
        private ReceiverBean receiver;
        /**
         * Holder with a single order_id string; null when never set.
         */
        private OrderBean order;
        /**
         * Null when never set; its parts must be joined by the caller.
         */
        private AddressBean address;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getPrices() {
            return prices;
        }

        public void setPrices(String prices) {
            this.prices = prices;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getReal_num() {
            return real_num;
        }

        public void setReal_num(String real_num) {
            this.real_num = real_num;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getPhoto_buy() {
            return photo_buy;
        }

        public void setPhoto_buy(String photo_buy) {
            this.photo_buy = photo_buy;
        }

        public GoodsBean getGoods() {
            return goods;
        }

        public void setGoods(GoodsBean goods) {
            this.goods = goods;
        }

        public ReceiverBean getReceiver() {
            return receiver;
        }

        public void setReceiver(ReceiverBean receiver) {
            this.receiver = receiver;
        }

        public OrderBean getOrder() {
            return order;
        }

        public void setOrder(OrderBean order) {
            this.order = order;
        }

        public AddressBean getAddress() {
            return address;
        }

        public void setAddress(AddressBean address) {
            this.address = address;
        }

        public static class GoodsBean {
            private String name;
            /**
             * Text like prices in DataBean; parse before any sum.
             */
            private String money;
            private String thumb;
            private String unit;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getThumb() {
                return thumb;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }
        }

        public static class ReceiverBean {
            private String real_name;
            private String nickname;
            private String mobile;
            private String group_name;

            public String getReal_name() {
                return real_name;
            }

            public void setReal_name(String real_name) {
                this.real_name = real_name;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getGroup_name() {
                return group_name;
            }

            public void setGroup_name(String group_name) {
                this.group_name = group_name;
            }
        }

        public static class OrderBean {
            private String order_id;

            public String getOrder_id() {
                return order_id;
            }

            public void setOrder_id(String order_id) {
                this.order_id = order_id;
            }
        }

        public static class AddressBean {
            /**
             * The parts are kept apart and never joined here. When a caller concatenates them,
             * Java string concatenation turns a null part into the text "null", so "A" + null
             * gives "Anull"; skip null parts first.
             */
            private String country;
            private String region;
            private String city;
            private String xian;
            private String address;

            public String getCountry() {
                return country;
            }

            public void setCountry(String country) {
                this.country = country;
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
