/*
 * Holds one order as about thirty text fields plus a list of Goods, each with a plain getter and
 * setter. Values are set one by one from outside, so any field a caller skips stays null,
 * including goods. No field is parsed, compared or derived here, so sums, dates and status checks
 * all happen in the caller.
 */
package com.bridarel.app.mengniu.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One order of /api/order/indexorder, filled by hand from the JSON.
 */
public class OrderModel {
    /**
     * id, order_id and trade_id are three separate identifiers stored side by side, and nothing
     * here derives one from another.
     */
    private String id;
    private String uid;
    private String address_id;
    private String order_id;
    private String trade_id;
    /**
     * A single goods_id sits beside the goods list, and this class does not keep the two in step.
     */
    private String goods_id;
    private String buy_num;
    private String goods_type;
    private String type;
    /**
     * money_old, money, postage and score are amounts held as text. Nothing here checks how money
     * relates to money_old or postage, so the caller must parse and compute any total.
     */
    private String money_old;
    private String money;
    private String postage;
    private String score;
    /**
     * createtime and paytime are raw text with no unit or format enforced here, so a caller that
     * formats them must parse them itself and cope with null.
     */
    private String createtime;
    /**
     * pay, status, paytype and isdel are state codes kept as text, so checks against them are
     * string comparisons in the caller, where null must be handled.
     */
    private String pay;
    private String status;
    private String paytime;
    private String paytype;
    private String isdel;
    private String other;
    /**
     * The virtual_ fields and how_virtual are independent text fields, and nothing here requires
     * them to be set together.
     */
    private String virtual_sn;
    private String virtual_name;
    private String virtual_go_time;
    private String virtual_sign_time;
    private String result_other;
    private String how_virtual;
    /**
     * num_all, is_score and z_score are kept as text like the rest, and none of them is computed
     * from goods here.
     */
    private String num_all;
    private String is_score;
    private String z_score;
    private String wl_type;
    /**
     * Declared as ArrayList rather than List, so setGoods accepts only an ArrayList.
     */
    private ArrayList<Goods> goods;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getTrade_id() {
        return trade_id;
    }

    public void setTrade_id(String trade_id) {
        this.trade_id = trade_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getBuy_num() {
        return buy_num;
    }

    public void setBuy_num(String buy_num) {
        this.buy_num = buy_num;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMoney_old() {
        return money_old;
    }

    public void setMoney_old(String money_old) {
        this.money_old = money_old;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPostage() {
        return postage;
    }

    public void setPostage(String postage) {
        this.postage = postage;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getIsdel() {
        return isdel;
    }

    public void setIsdel(String isdel) {
        this.isdel = isdel;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getVirtual_sn() {
        return virtual_sn;
    }

    public void setVirtual_sn(String virtual_sn) {
        this.virtual_sn = virtual_sn;
    }

    public String getVirtual_name() {
        return virtual_name;
    }

    public void setVirtual_name(String virtual_name) {
        this.virtual_name = virtual_name;
    }

    public String getVirtual_go_time() {
        return virtual_go_time;
    }

    public void setVirtual_go_time(String virtual_go_time) {
        this.virtual_go_time = virtual_go_time;
    }

    public String getVirtual_sign_time() {
        return virtual_sign_time;
    }

    public void setVirtual_sign_time(String virtual_sign_time) {
        this.virtual_sign_time = virtual_sign_time;
    }

    public String getResult_other() {
        return result_other;
    }

    public void setResult_other(String result_other) {
        this.result_other = result_other;
    }

    public String getHow_virtual() {
        return how_virtual;
    }

    public void setHow_virtual(String how_virtual) {
        this.how_virtual = how_virtual;
    }

    public String getNum_all() {
        return num_all;
    }

    public void setNum_all(String num_all) {
        this.num_all = num_all;
    }

    public String getIs_score() {
        return is_score;
    }

    public void setIs_score(String is_score) {
        this.is_score = is_score;
    }

    public String getZ_score() {
        return z_score;
    }

    public void setZ_score(String z_score) {
        this.z_score = z_score;
    }

    public String getWl_type() {
        return wl_type;
    }

    public void setWl_type(String wl_type) {
        this.wl_type = wl_type;
    }

    /**
     * Returns the stored list without copying, so a caller that adds or removes goods through it
     * changes this order.
     */
    public ArrayList<Goods> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<Goods> goods) {
        this.goods = goods;
    }
}
