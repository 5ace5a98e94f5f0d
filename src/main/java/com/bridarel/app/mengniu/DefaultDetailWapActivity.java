package com.bridarel.app.mengniu;

/**
 * Web page of the app's own texts (用户协议, 关于我们, 引流规则, 经销商协议): the same page as
 * DefaultWapActivity, from the same extras wap_title and wap_url.
 */
public class DefaultDetailWapActivity extends DefaultWapActivity {
}
