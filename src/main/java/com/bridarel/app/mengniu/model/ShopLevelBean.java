/*
 * Holds the reply listing levels: a status code, a message and a list of DataBean entries, each
 * with id, name and pic as Strings. Only fields are stored and returned, data is null when never
 * set, and nothing checks that any string is present.
 */
package com.bridarel.app.mengniu.model;

import java.util.List;

/**
 * Reply of /api/project/prj_level_info: the levels that can be opened in a brand.
 */
public class ShopLevelBean {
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
        /**
         * A String here, unlike the int ids of ShopBean and ShopCategoryBean, so joining the two
         * needs a conversion such as String.valueOf(intId).equals(getId()).
         */
        private String id;
        private String name;
        private String pic;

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

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
