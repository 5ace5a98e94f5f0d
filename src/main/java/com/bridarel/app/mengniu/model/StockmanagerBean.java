/*
 * Holds the parsed reply of the shop-stock request as plain mutable beans: the outer object
 * carries the status code and message, DataBean the stock summary, and ResultBean one row per
 * movement. Nothing here computes or validates anything. Callers read getData() and then
 * getResult(), and must handle null wherever the reply left a part out.
 */
package com.bridarel.app.mengniu.model;

import java.util.List;

/**
 * Reply of /api/info/prj_info: stock of a shop and its stock movements.
 */
public class StockmanagerBean {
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
         * unit, stock and count are kept as text exactly as received, so a reader that needs
         * numbers must parse them and handle empty or null values.
         */
        private String unit;
        private String stock;
        private String count;
        /**
         * The list is returned as held, not copied, so changes a caller makes to it show up in
         * this bean.
         */
        private List<ResultBean> result;

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public List<ResultBean> getResult() {
            return result;
        }

        public void setResult(List<ResultBean> result) {
            this.result = result;
        }

        /**
         * One stock movement: type 提货 or 补货, createtime in Unix seconds, status_text its state
         * (待审核, 已完成, 待支付, 已驳回).
         */
        public static class ResultBean {
            private String name;
            private String type;
            private String num;
            /**
             * Seconds, not milliseconds; DataTools.timeStamp2Date takes this string as it is.
             */
            private String createtime;
            private String status_text;

            /**
             * status_text has only a getter, so no code in this class assigns it; it holds
             * whatever the reply filled in.
             */
            public String getStatus_text() {
                return status_text;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public String getCreatetime() {
                return createtime;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }
        }
    }
}
