package com.bridarel.app.mengniu.tool;

// 防抖动工具类
public class AntiShake {

    private static LimitQueue<OneClick> queue = new LimitQueue<>(20);

    public static boolean check(Object methodTag) {
        String methodName;
        if (methodTag == null) {
            //如果外部未添加TAG标记，将采用调用方法名来做测安标记
            // A Throwable's trace starts at this method on every VM, so index 1 is the caller.
            methodName = new Throwable().getStackTrace()[1].getMethodName();
        } else {
            //以该TAG标记对应的方法做测安
            methodName = methodTag.toString();
        }
        // The first entry whose name matches decides the result. An unseen name gets a new
        // OneClick, which is queued before its first check.
        for (OneClick oneClick : queue.getArrayList()) {
            if (oneClick.getMethodName().equals(methodName)) {
                return oneClick.check();
            }
        }
        OneClick oneClick = new OneClick(methodName);
        queue.offer(oneClick);
        return oneClick.check();
    }
}
