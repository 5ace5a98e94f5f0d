/*
 * Stand-in for the Umeng share SDK (com.umeng.umsdk:share-*), which no registry serves:
 * the share targets the app uses, WeChat chat and WeChat moments.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
