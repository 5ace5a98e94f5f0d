/*
 * Holds one team member as text fields plus two int fields, with plain accessors and no checks.
 */
package com.bridarel.app.mengniu.model;

/**
 * One member of /api/user/myteam.
 */
public class MyTeamModel {
    private String id;
    private String avatar;
    private String nickname;
    private String group_name;
    /**
     * count and stock are text, so any arithmetic on them needs parsing by the caller.
     */
    private String count;
    private String mobile;
    private String stock;
    /**
     * Unlike the Strings above, these are primitive ints: group_id and authentication read 0 when
     * never set, and that 0 looks the same as a real value of 0. Changing either to a String would
     * break every caller that compares them as numbers.
     */
    private int group_id;
    private int authentication;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public int getAuthentication() {
        return authentication;
    }

    public void setAuthentication(int authentication) {
        this.authentication = authentication;
    }
}
