/*
 * Holds the parsed sales list reply. Unlike the other replies here, data is directly a list of
 * DataBean rows rather than an object that wraps one. Each row is returned as stored, with numbers
 * and the time kept as strings for the caller to parse or format.
 */
package com.bridarel.app.mengniu.model.mall;

import java.util.List;

/**
 * Reply of /api/shop/saleslist: the user's sales.
 */
public class MallSellRecordBean {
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

    /**
     * One sale: goods name, quantity with unit, amount, the buyer's name and the time (Unix
     * seconds).
     */
    public static class DataBean {
        private String name;
        /**
         * num and unit are separate strings, so the reader must join them for display.
         */
        private String num;
        private String unit;
        /**
         * money is text and is returned unparsed; summing rows requires parsing each value and
         * handling empty strings.
         */
        private String money;
        private String real_name;
        private String createtime;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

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
    }
}
