/*
 * Carries one goods entry as plain String fields with getters and setters and no conversion or
 * checks. Prices, counts, scores and times all arrive as text, so callers parse them before doing
 * arithmetic or comparisons.
 */
package com.bridarel.app.mengniu.model;

import java.io.Serializable;

/**
 * One goods entry of an order (/api/order/indexorder goods[]) or of a flash sale. Serializable
 * because it is passed as a Bundle extra.
 */
public class Goods implements Serializable {
    /**
     * Every field must itself be serializable for the Bundle extra to work; all are String, which
     * is.
     */
    private String id;
    private String name;
    private String category_id;
    private String thumb;
    private String original;
    /**
     * money, original and scoreprice are Strings; new BigDecimal(money) keeps decimals exact, and
     * a non-numeric or null value throws.
     */
    private String money;
    private String category_name;
    /**
     * As text, num compares by characters, so "10" sorts before "9"; use Integer.parseInt to
     * compare counts.
     */
    private String num;
    private String unit;
    private String scoreprice;
    /**
     * Kept as the raw String; its format is not checked here.
     */
    private String lasttime;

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

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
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

    public String getScoreprice() {
        return scoreprice;
    }

    public void setScoreprice(String scoreprice) {
        this.scoreprice = scoreprice;
    }

    public String getLasttime() {
        return lasttime;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }
}
