/*
 * Holds app-wide static values: WeChat app credentials, a shared mutable IWXAPI handle, and the
 * OkHttp media types that requests use for their bodies.
 */
package com.bridarel.app.mengniu.info;

import com.squareup.okhttp.MediaType;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class Constants {
    public static final String APP_ID = "WECHAT_APP_ID_PLACEHOLDER";
    public static final String APP_SECRET = "WECHAT_APP_SECRET_PLACEHOLDER";
    public static IWXAPI wx_api;


    public static final MediaType jsonReq = MediaType.parse("application/x-www-form-urlencoded");// 传输格式
    public static final MediaType fileReq = MediaType.parse("text/x-markdown; charset=utf-8");// 文件格式
}
