/*
 * Produces signed request strings for the Alipay app SDK. A caller first builds a parameter map
 * with buildAuthInfoMap or buildOrderParamMap, then joins buildOrderParam(map), "&" and
 * getSign(map, key, rsa2) over that same map. The two halves read the map differently: the order
 * string keeps the map's iteration order and URL-encodes the values, while the signature covers
 * the keys sorted, with raw values. No state is kept between calls, and the order timestamp is
 * fixed when the map is built.
 */
package com.bridarel.app.mengniu.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

/**
 * Builds the parameter strings the Alipay SDK expects (AuthTask.authV2 / PayTask.payV2) and signs
 * them on the device with the merchant's PKCS#8 RSA private key: RSA2 = SHA256withRSA,
 * RSA = SHA1withRSA. The full string is buildOrderParam(map) + "&" + getSign(map, key, rsa2).
 */
public class OrderInfoUtil2_0 {

    /**
     * Parameters for the Alipay account authorisation (login/bind) request.
     */
    public static Map<String, String> buildAuthInfoMap(String pid, String appId, String targetId, boolean rsa2) {
        Map<String, String> keyValues = new HashMap<>();
        keyValues.put("app_id", appId);
        keyValues.put("pid", pid);
        keyValues.put("apiname", "com.alipay.account.auth");
        keyValues.put("methodname", "alipay.open.auth.sdk.code.get");
        keyValues.put("app_name", "mc");
        keyValues.put("biz_type", "openservice");
        keyValues.put("product_id", "APP_FAST_LOGIN");
        keyValues.put("scope", "kuaijie");
        keyValues.put("target_id", targetId);
        keyValues.put("auth_type", "AUTHACCOUNT");
        // Must agree with the rsa2 flag later passed to getSign, since the verifier picks the
        // digest from this value; pass the same flag to both calls.
        keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");
        return keyValues;
    }

    /**
     * Parameters of an app payment (alipay.trade.app.pay).
     *
     * @param totalAmount    yuan, e.g. "1500" or "0.01"
     * @param passbackParams returned unchanged to the merchant server in the payment notice; may be
     *                       null
     */
    public static Map<String, String> buildOrderParamMap(String appId, boolean rsa2, String totalAmount, String subject,
                                                         String outTradeNo, String passbackParams) {
        JSONObject biz = new JSONObject();
        try {
            biz.put("timeout_express", "30m");
            biz.put("product_code", "QUICK_MSECURITY_PAY");
            biz.put("total_amount", totalAmount);
            biz.put("subject", subject);
            biz.put("out_trade_no", outTradeNo);
            // Encoded here and encoded again when buildOrderParam encodes the whole biz_content,
            // so after the outer layer is decoded this value is still URL-encoded.
            if (passbackParams != null) {
                biz.put("passback_params", urlEncode(passbackParams));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // Alipay reads the timestamp as Beijing time.
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

        Map<String, String> keyValues = new HashMap<>();
        keyValues.put("app_id", appId);
        keyValues.put("biz_content", biz.toString());
        keyValues.put("charset", "utf-8");
        keyValues.put("method", "alipay.trade.app.pay");
        keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // Taken when the map is built, so a map kept and signed later carries the older time.
        keyValues.put("timestamp", format.format(new Date()));
        keyValues.put("version", "1.0");
        return keyValues;
    }

    /**
     * Order number unique enough for one device: MMddHHmmss + 6 random digits.
     */
    public static String getOutTradeNo() {
        // Uses the device's default time zone, unlike the order timestamp. The result is 16
        // digits: 10 of time plus the random number zero-padded to 6, e.g. 42 becomes "000042".
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.CHINA);
        String key = format.format(new Date());
        return key + String.format(Locale.CHINA, "%06d", new Random().nextInt(1000000));
    }

    /**
     * key=value pairs joined with "&", values URL-encoded (UTF-8).
     */
    public static String buildOrderParam(Map<String, String> map) {
        // Keys come in HashMap iteration order, unsorted; this does not affect verification
        // because getSign sorts its own copy of the keys.
        List<String> keys = new ArrayList<>(map.keySet());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            if (i > 0) {
                sb.append("&");
            }
            String key = keys.get(i);
            // A null value is written as an empty string by urlEncode.
            sb.append(key).append("=").append(urlEncode(map.get(key)));
        }
        return sb.toString();
    }

    /**
     * "sign=<URL-encoded signature>" over the pairs sorted by key, joined with "&", values not
     * encoded (the string Alipay verifies).
     */
    public static String getSign(Map<String, String> map, String privateKey, boolean rsa2) {
        List<String> keys = new ArrayList<>(map.keySet());
        // Natural String order, e.g. app_id, biz_content, charset, method, sign_type, timestamp,
        // version, so the signed content is the same whatever order the map holds.
        Collections.sort(keys);
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            if (i > 0) {
                content.append("&");
            }
            String key = keys.get(i);
            content.append(key).append("=").append(map.get(key));
        }
        String sign = sign(content.toString(), privateKey, rsa2);
        // Base64 output can contain '+', '/' and '=', which must be encoded to survive in the
        // query string; if signing failed, this yields just "sign=".
        return "sign=" + urlEncode(sign);
    }

    /**
     * Base64 RSA signature of content, or "" if the key cannot be read. The key may carry PEM
     * header lines and line breaks.
     */
    private static String sign(String content, String privateKey, boolean rsa2) {
        try {
            // Strips the PEM armour lines and all whitespace, leaving only the Base64 body of the
            // key.
            String body = privateKey.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(body));
            // The body must be PKCS#8; a PKCS#1 key body makes generatePrivate throw, which lands
            // in the catch and yields "".
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
            signature.initSign(key);
            // UTF-8 bytes, matching the charset=utf-8 parameter sent with the order.
            signature.update(content.getBytes("UTF-8"));
            return Base64.encode(signature.sign());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Form encoding via URLEncoder: a space becomes '+' and ':' becomes '%3A', so a timestamp of
     * the form "yyyy-MM-dd HH:mm:ss" goes out with both changed.
     */
    private static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
