/*
 * One cart line: identity and display fields, a stock String, an int quantity, a double unit price
 * and a local check flag, with plain getters and setters and no validation.
 */
package com.bridarel.app.mengniu.model;

/**
 * One line of /api/cart/index. money is the unit price; choosed is the local check state and
 * is not sent by the server.
 */
public class CartModel {
    private String goods_id;
    private String name;
    private String thumb;
    private String spec;
    private String unit;
    private String stock;
    /**
     * An int, so a missing count reads as 0.
     */
    private int goods_num;
    /**
     * A double, so a line total computed as money * goods_num carries binary rounding: 0.1 * 3
     * gives 0.30000000000000004, so round before showing or summing.
     */
    private double money;
    /**
     * Defaults to false, so every line starts unchecked after parsing until setChoosed(true) is
     * called.
     */
    private boolean choosed;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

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

    public int getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(int goods_num) {
        this.goods_num = goods_num;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }
}
