package com.bridarel.app.mengniu;

import android.text.TextUtils;

import java.util.Map;

/**
 * Result map of AuthTask.authV2. Besides resultStatus/result/memo it reads the fields of the
 * "result" string (key=value pairs joined by "&"): result_code ("200" = authorised), auth_code,
 * alipay_open_id and user_id. With removeBrackets the surrounding double quotes of each value are
 * dropped.
 */
public class AuthResult {

    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;
    private String alipayOpenId;
    private String user_id;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String pair : result.split("&")) {
            if (pair.startsWith("alipay_open_id=")) {
                alipayOpenId = value(pair, "alipay_open_id=", removeBrackets);
            } else if (pair.startsWith("auth_code=")) {
                authCode = value(pair, "auth_code=", removeBrackets);
            } else if (pair.startsWith("result_code=")) {
                resultCode = value(pair, "result_code=", removeBrackets);
            } else if (pair.startsWith("user_id=")) {
                user_id = value(pair, "user_id=", removeBrackets);
            }
        }
    }

    private static String value(String pair, String prefix, boolean removeBrackets) {
        String value = pair.substring(prefix.length());
        if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAlipayOpenId() {
        return alipayOpenId;
    }

    public String getUser_id() {
        return user_id;
    }
}
