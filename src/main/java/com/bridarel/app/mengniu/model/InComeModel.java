/*
 * Holds one income entry as plain text values, each with a getter and setter and no checks, so
 * whatever was set, including null, is exactly what a caller reads back; nothing is converted or
 * validated here.
 */
package com.bridarel.app.mengniu.model;

/**
 * One income record (income_type "1".."4", add_time in Unix seconds).
 */
public class InComeModel {
    private String id;
    private String income_type;
    private String mobile;
    private String add_time;
    private String goods_name;
    /**
     * Both amounts are Strings, not numbers, so a caller that sums or compares them must parse
     * them and deal with null, empty or non-numeric text itself.
     */
    private String goods_money;
    private String money;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIncome_type() {
        return income_type;
    }

    public void setIncome_type(String income_type) {
        this.income_type = income_type;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_money() {
        return goods_money;
    }

    public void setGoods_money(String goods_money) {
        this.goods_money = goods_money;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
