/*
 * Wraps a reply whose DataBean holds prices, an agreement text, a picture and an open flag for one
 * level. The money values are Strings, so any total built from price, deposit and bond needs
 * parsing by the caller.
 */
package com.bridarel.app.mengniu.model;

/**
 * Reply of /api/project/prj_info: the price, deposit and agreement of a shop level.
 */
public class OpenShopBuyBean {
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
        private String res_yh;
        private String price;
        private String deposit;
        private String bond;
        /**
         * detailed is text passed to the caller unchanged, and no markup is stripped or escaped
         * here.
         */
        private String detailed;
        private String pic;
        /**
         * Here group_id is a String, but InfoBean.DataBean keeps group_id as an int, so comparing
         * the two needs a conversion one way or the other.
         */
        private String group_id;
        /**
         * The only int in DataBean: it reads 0 when the reply left it out, so an absent flag and a
         * 0 flag look the same.
         */
        private int is_open;

        public String getRes_yh() {
            return res_yh;
        }

        public void setRes_yh(String res_yh) {
            this.res_yh = res_yh;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getDeposit() {
            return deposit;
        }

        public void setDeposit(String deposit) {
            this.deposit = deposit;
        }

        public String getBond() {
            return bond;
        }

        public void setBond(String bond) {
            this.bond = bond;
        }

        public String getDetailed() {
            return detailed;
        }

        public void setDetailed(String detailed) {
            this.detailed = detailed;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getGroup_id() {
            return group_id;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        public int getIs_open() {
            return is_open;
        }

        public void setIs_open(int is_open) {
            this.is_open = is_open;
        }
    }
}
