/*
 * Turns a numeric level string into a display label.
 */
package com.bridarel.app.mengniu.tool;

public class LevelTool {
    public String getLevel(String level){
        String name = "用户";
        // Switching on a null string throws NullPointerException, and any unlisted value such as
        // "0" or "8" keeps the default label. Example: "4" yields 城市经理, and both "6" and "7" yield
        // the same label.
        switch (level) {
            case "1":
                name = "普通用户";
                break;
            case "2":
                name = "会员用户";
                break;
            case "3":
                name = "VIP用户";
                break;
            case "4":
                name = "城市经理";
                break;
            case "5":
                name = "城市合伙人";
                break;
            case "6":
                name = "高级合伙人";
                break;
            case "7":
                name = "高级合伙人";
                break;
        }
        return name;
    }
}
