/*
 * Holds one message as seven text fields with plain accessors. Because every field is a String,
 * default Java serialization covers the whole object when it is put into a Bundle, and adding a
 * field of a non-serializable type would make that fail at runtime.
 */
package com.bridarel.app.mengniu.model;

import java.io.Serializable;

/**
 * One message of /api/message/pushMessage. Serializable because it is passed as a Bundle extra.
 */
public class MessageModel implements Serializable {
    private String id;
    private String title;
    private String content;
    private String createtime;
    /**
     * isread is text, not a boolean, so a caller deciding the read state must compare the string
     * itself and handle null.
     */
    private String isread;
    private String types;
    private String shop_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }
}
