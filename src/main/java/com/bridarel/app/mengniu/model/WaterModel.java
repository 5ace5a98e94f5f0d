/*
 * Holds a content string, a source string and a count, all fixed in the constructor; only getters
 * are exposed, so the values never change afterwards.
 */
package com.bridarel.app.mengniu.model;

public class WaterModel {
    private String content;
    private String from;
    private int count;

    public WaterModel(String content,String from,int count){
        this.content = content;
        this.from = from;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public String getFrom() {
        return from;
    }

    public String getContent() {
        return content;
    }
}
