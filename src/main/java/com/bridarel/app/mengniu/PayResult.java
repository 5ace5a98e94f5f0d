/*
 * Holds the three fields of an Alipay payV2 result map, picked out by their key names.
 */
package com.bridarel.app.mengniu;

import android.text.TextUtils;

import java.util.Map;

/**
 * Result map of PayTask.payV2. resultStatus "9000" means paid; "8000"/"6004" means the outcome is
 * still pending, "6001" cancelled, anything else failed.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    /**
     * A null map leaves all three fields null; keys other than the three are ignored.
     */
    public PayResult(Map<String, String> rawResult) {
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
}
