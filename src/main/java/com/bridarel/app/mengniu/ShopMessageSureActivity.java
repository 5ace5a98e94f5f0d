/*
 * Renders one record from its intent extras and lets the user approve it. findViewById fills every
 * view and hides empty lines through extra and line. setListener puts a confirmation dialog in
 * front of initAgree, which posts the approval and hands the answer to AgreeStringCallback. The
 * approve button is disabled on confirmation. It is enabled again on every outcome except success
 * and the hand-off to WeChat pay. The field id is read once from the extras and is used by both
 * the approval request and the saved message_id.
 */
package com.bridarel.app.mengniu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.utils.ApplicationClass;
import com.bridarel.app.mengniu.utils.DataTools;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import me.jessyan.autosize.AutoSize;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shipment/approval record of a shop, with the string extras ShopMessageActivity puts (id,
 * name, price, prices, count, num, goods_id, shenqing_name, phone, status, date, jibie, iv, unit,
 * type, msg, shop_id; type 2 adds pic, other types order_num and address). A pending record
 * (status "0") can be approved through /api/user/auditing_agree. The server answers either
 * {code,msg} (approved or refused at once) or, when the approver has to pay first, the bare
 * WeChat-pay object without a code key: then the record id goes to pref "message_id", pay_loc is
 * "shopMessage", and WXPayEntryActivity repeats the approval once WeChat reports the payment.
 */
public class ShopMessageSureActivity extends BaseActivity {
    ImageButton title_left_btn;
    TextView title_textview;
    private TextView tv_status;
    private ImageView iv_goods, iv_pic;
    private TextView tv_goods_name, tv_goods_price, tv_goods_count, tv_prices;
    private TextView tv_apply_name, tv_apply_level, tv_apply_phone, tv_apply_date;
    private TextView tv_order_num, tv_ship_address, tv_msg;
    private LinearLayout ll_pic;
    private TextView tv_agree;
    /**
     * The record id from the extras. It is "" when absent, and that empty value still goes into
     * the approval query.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_shop_message_sure);
    }

    /** An extra that is absent, empty or the text "null" (from "" + null) is not shown. */
    private String extra(String key) {
        // For example, an extra put as "" + null arrives as "null" and becomes "", so line() hides
        // it.
        String value = getIntent().getStringExtra(key);
        if (value == null || "null".equals(value)) {
            return "";
        }
        return value;
    }

    /** Shows "label: value", or hides the line when there is no value. */
    private void line(TextView tv, String label, String value) {
        if (TextUtils.isEmpty(value)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(label + value);
        }
    }

    /** 0 = 待审核, 1 = 已同意, -1 = 已拒绝 */
    private String statusText(String status) {
        // Any other status is shown as it came; for example, "2" is displayed as "2".
        if ("0".equals(status)) {
            return "待审核";
        } else if ("1".equals(status)) {
            return "已同意";
        } else if ("-1".equals(status)) {
            return "已拒绝";
        }
        return status;
    }

    @Override
    public void findViewById() {
        id = extra("id");
        title_left_btn = (ImageButton) findViewById(R.id.title_left_btn);
        title_textview = (TextView) findViewById(R.id.title_textview);
        // Type "2" is a restock request. Every other type, including a missing one, is a shipment
        // detail.
        title_textview.setText("2".equals(extra("type")) ? "补货申请" : "出货详情");
        tv_status = (TextView) findViewById(R.id.tv_status);
        iv_goods = (ImageView) findViewById(R.id.iv_goods);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
        tv_goods_count = (TextView) findViewById(R.id.tv_goods_count);
        tv_prices = (TextView) findViewById(R.id.tv_prices);
        tv_apply_name = (TextView) findViewById(R.id.tv_apply_name);
        tv_apply_level = (TextView) findViewById(R.id.tv_apply_level);
        tv_apply_phone = (TextView) findViewById(R.id.tv_apply_phone);
        tv_apply_date = (TextView) findViewById(R.id.tv_apply_date);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_ship_address = (TextView) findViewById(R.id.tv_ship_address);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        ll_pic = (LinearLayout) findViewById(R.id.ll_pic);
        tv_agree = (TextView) findViewById(R.id.tv_agree);

        String status = extra("status");
        String unit = extra("unit");
        tv_status.setText(statusText(status));
        // errorOf shows the logo when the picture cannot be loaded.
        Glide.with(mContext).load(extra("iv")).apply(RequestOptions.errorOf(R.mipmap.logo_new)).into(iv_goods);
        tv_goods_name.setText(extra("name"));
        tv_goods_price.setText("单价: ￥" + extra("price"));
        // For example, count "10", num "8" and unit "箱" give "数量: 10箱  实发: 8箱". With num "10" or
        // an empty num, only the first part shows.
        String count = "数量: " + extra("count") + unit;
        // num is the quantity actually delivered, shown when it differs from the one asked for.
        if (!TextUtils.isEmpty(extra("num")) && !extra("num").equals(extra("count"))) {
            count = count + "  实发: " + extra("num") + unit;
        }
        tv_goods_count.setText(count);
        line(tv_prices, "合计: ￥", extra("prices"));
        line(tv_apply_name, "申请人: ", extra("shenqing_name"));
        line(tv_apply_level, "级别: ", extra("jibie"));
        line(tv_apply_phone, "电话: ", extra("phone"));
        String date = extra("date");
        // create_time is Unix seconds; anything else is shown as it came.
        if (date.matches("\\d+")) {
            date = DataTools.timeStamp2Date(date, "yyyy-MM-dd HH:mm");
        }
        line(tv_apply_date, "申请时间: ", date);
        line(tv_order_num, "订单编号: ", extra("order_num"));
        line(tv_ship_address, "收货地址: ", extra("address"));
        line(tv_msg, "备注: ", extra("msg"));
        // The picture row is made visible only when pic is given. Otherwise it keeps the
        // visibility set in the layout.
        if (!TextUtils.isEmpty(extra("pic"))) {
            ll_pic.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(extra("pic")).apply(RequestOptions.errorOf(R.mipmap.logo_new)).into(iv_pic);
        }
        // Only pending records, status "0", can be approved.
        tv_agree.setVisibility("0".equals(status) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setListener() {
        title_left_btn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        tv_agree.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("请注意").setIcon(R.mipmap.logo_new).setMessage("确定同意该申请？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The button is disabled before the request so it cannot be
                                // clicked again while this approval runs. The callback decides
                                // when it comes back.
                                tv_agree.setClickable(false);
                                initAgree();
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // AutoSize density is set again for this activity just before the dialog is built,
                // with 400 as the design size along the width.
                AutoSize.autoConvertDensity(ShopMessageSureActivity.this, 400, true);
                builder.create().show();
            }
        });
    }

    private void initAgree() {
        String para = null;
        try {
            // The approval is identified by token, user_id and the record id, all in the query.
            // The same string is posted as the body.
            para = "/api/user/auditing_agree?token=" + mSharedPreferences.getString("token", "0")
                    + "&userid=" + mSharedPreferences.getString("user_id", "0")
                    + "&id=" + id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + para)
                .content(para)
                .build()
                .execute(new AgreeStringCallback());
    }

    public class AgreeStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            progress_Dialog.show();
        }

        @Override
        public void onAfter() {
            super.onAfter();
            progress_Dialog.dismiss();
        }

        @Override
        public void inProgress(float progress) {
        }

        @Override
        public void onError(Request request, Exception e) {
            System.out.println("request" + request + "|Exception" + e);
            // After a network failure the button works again so the user can retry.
            tv_agree.setClickable(true);
        }

        @Override
        public void onResponse(String response) {
            System.out.println("auditing_agree_response=" + response);
            try {
                JSONObject json = new JSONObject(response);
                // Whether the answer has a code key, not the code's value, decides between the two
                // answer shapes.
                if (json.has("code")) {
                    // Handled without payment.
                    showToast(json.getString("msg"));
                    // Code "1" closes the screen. Any other code keeps the record open, with the
                    // button enabled for another try.
                    if ("1".equals(json.getString("code"))) {
                        finish();
                    } else {
                        tv_agree.setClickable(true);
                    }
                } else {
                    // No code: WeChat-pay parameters. The approval is repeated by
                    // WXPayEntryActivity only when WeChat reports the payment as done.
                    PayReq req = new PayReq();
                    // Each getString here throws on a missing key. That lands in the catch, which
                    // shows a toast and enables the button again.
                    req.appId = json.getString("appid");
                    req.partnerId = json.getString("partnerid");
                    req.prepayId = json.getString("prepayid");
                    // packageValue is the fixed string that WeChat's app payment expects.
                    req.packageValue = "Sign=WXPay";
                    req.nonceStr = json.getString("noncestr");
                    req.timeStamp = json.getString("timestamp");
                    req.sign = json.getString("sign");
                    // Registers this activity with ApplicationClass under the same "shopMessage"
                    // key that goes into pay_loc.
                    ApplicationClass.addDestoryActivity(ShopMessageSureActivity.this, "shopMessage");
                    // These are saved before sendReq, so message_id and pay_loc are already stored
                    // when the payment result is handled. commit writes synchronously.
                    shared_editor.putString("message_id", id).commit();
                    shared_editor.putString("pay_loc", "shopMessage").commit();
                    // The button stays disabled after this point. The approval continues only
                    // through the payment result.
                    ApplicationClass.msgApi.sendReq(req);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // This also catches an answer that is not JSON at all.
                showToast("未知错误，请重试");
                tv_agree.setClickable(true);
            }
        }
    }

    @Override
    public void Jump_intent(Class<?> cls, Bundle bundle) {
        // Starts cls with the optional bundle, without changing the transition.
        Intent intent = new Intent(mContext, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }
}
