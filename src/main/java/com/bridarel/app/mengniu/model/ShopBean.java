/*
 * Holds the reply listing shops: a status code, a message and a list of DataBean entries. Each
 * DataBean also implements IPickerViewData, so the same objects can be given straight to a picker,
 * which reads each label through getPickerViewText. Nothing here copies or checks values, and data
 * is null when it was never set.
 */
package com.bridarel.app.mengniu.model;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * Reply of /api/project/project_list: the brands (shops). DataBean is also used as a picker entry.
 */
public class ShopBean {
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

    public static class DataBean implements IPickerViewData {
        private int id;
        private String shop;
        private String image;

        /**
         * Leaves id at 0 and shop and image at null, so until setShop is called getPickerViewText
         * returns null.
         */
        public DataBean() {
        }

        /**
         * Builds an entry by hand, for example a leading choice in a picker; image stays null, so
         * code that loads the image must handle that.
         */
        public DataBean(int id, String shop) {
            this.id = id;
            this.shop = shop;
        }

        @Override
        public String getPickerViewText() {
            return shop;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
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
    }
}
