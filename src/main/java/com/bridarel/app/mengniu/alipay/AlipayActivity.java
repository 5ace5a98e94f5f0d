/*
 * Carries one payment from a button tap to a result toast across three threads of control. pay
 * posts a key request; its callback checks the reply and calls startPay, which signs the order and
 * hands it to a new worker thread; the worker posts the SDK's result map back through mHandler on
 * the main looper. The object shares its type and id between the order and the result handler, and
 * reads token and user_id from the "data" preferences at the moment each request is built.
 * Construct it first, then call pay once per payment.
 */
package com.bridarel.app.mengniu.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bridarel.app.mengniu.PayResult;
import com.bridarel.app.mengniu.R;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.utils.ApplicationClass;
import com.bridarel.app.mengniu.utils.OrderInfoUtil2_0;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import java.util.Map;

/**
 * Alipay app payment helper (not an Activity, despite the name): created with the paying screen,
 * what is bought and its id, then pay(activity, amount) runs the payment.
 * <p>
 * Steps: fetch the merchant app id and private key from /api/user/ali_key (the same source the
 * settings screen uses for account binding), build and sign an alipay.trade.app.pay order with
 * OrderInfoUtil2_0 (RSA2), run PayTask.payV2 on a worker thread and report the result with a
 * toast on the UI thread. On success for "shopBuy" the open-shop screen registered as "shop_buy"
 * is closed, as after a WeChat payment. The order carries passback_params
 * "type=<type>&id=<id>&userid=<user_id>" so the server's payment notice can tell what was paid.
 */
public class AlipayActivity {

    /**
     * Tag of the result message, so the handler ignores any other message it receives.
     */
    private static final int SDK_PAY_FLAG = 1;

    private final Activity mActivity;
    /** What is paid for, e.g. "shopBuy" (open-shop bond). */
    private final String type;
    /** Id of the paid item, e.g. the shop level id for "shopBuy". */
    private final String id;
    /**
     * The "data" preferences file, read for token and user_id when each request is built, so
     * values stored after construction are used.
     */
    private final SharedPreferences mSharedPreferences;

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != SDK_PAY_FLAG) {
                return;
            }
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultStatus = payResult.getResultStatus();
            // On 9000 a success toast is shown; for "shopBuy" the screen registered as "shop_buy"
            // in ApplicationClass is also closed.
            if (TextUtils.equals(resultStatus, "9000")) {
                Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
                if ("shopBuy".equals(type)) {
                    ApplicationClass.destoryActivity("shop_buy");
                }
            } else if (TextUtils.equals(resultStatus, "8000") || TextUtils.equals(resultStatus, "6004")) {
                // Paid or not is decided later by Alipay's notice to the server.
                Toast.makeText(mActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.equals(resultStatus, "6001")) {
                // 6001 shows the cancel toast; every code not matched above is reported as a
                // failure.
                Toast.makeText(mActivity, "取消支付", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    public AlipayActivity(Activity activity, String type, String id) {
        this.mActivity = activity;
        this.type = type;
        this.id = id;
        this.mSharedPreferences = activity.getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    /**
     * Pays money yuan (e.g. "1500") through the Alipay app or its web cashier.
     */
    public void pay(final Activity activity, final String money) {
        // Without a stored token "0" is sent; the same string is used both as the url path and
        // query and as the posted body.
        String request_para = "/api/user/ali_key?token=" + mSharedPreferences.getString("token", "0");
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(activity.getResources().getString(R.string.new_url) + request_para)
                .content(request_para)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A network failure is logged and reported with a failure toast; there is
                        // no retry.
                        System.out.println("request" + request + "|Exception" + e);
                        Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The code is compared as a string; a missing code or data field
                            // throws and ends in the catch below with a failure toast.
                            if ("1".equals(jsonObject.getString("code"))) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                String appId = data.optString("appID");
                                String privateKey = data.optString("privateKey");
                                // optString yields an empty string for absent keys, so a reply
                                // without either value shows the configuring toast and no payment
                                // starts.
                                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(privateKey)) {
                                    Toast.makeText(activity, "正在配置支付宝数据，请稍后再试。", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                startPay(activity, appId, privateKey, money);
                            } else {
                                // The server's msg is shown, or 支付失败 when it has none.
                                Toast.makeText(activity, jsonObject.optString("msg", "支付失败"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void inProgress(float progress) {
                    }
                });
    }

    private void startPay(final Activity activity, String appId, String privateKey, String money) {
        // The same flag goes to buildOrderParamMap and getSign, so the declared sign type and the
        // actual signature agree.
        boolean rsa2 = true;
        // The subject is 开店保证金 for "shopBuy"; for any other type it is the type string itself.
        String subject = "shopBuy".equals(type) ? "开店保证金" : type;
        // Without a stored user id "0" is sent in the passback parameters.
        String passback = "type=" + type + "&id=" + id + "&userid=" + mSharedPreferences.getString("user_id", "0");
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(appId, rsa2, money, subject,
                OrderInfoUtil2_0.getOutTradeNo(), passback);
        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);
        String sign = OrderInfoUtil2_0.getSign(params, privateKey, rsa2);
        // The order string is the encoded parameters followed by "&" and the signature produced by
        // getSign.
        final String orderInfo = orderParam + "&" + sign;

        // PayTask blocks until the user leaves the cashier, so it must not run on the UI thread.
        Thread payThread = new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // Blocks this worker thread until the SDK returns its result map.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Sending through mHandler moves the result back to the main thread, where the
                // toasts can be shown.
                mHandler.sendMessage(msg);
            }
        });
        // Each call starts its own thread; results reach the handler through the SDK_PAY_FLAG tag.
        payThread.start();
    }
}
