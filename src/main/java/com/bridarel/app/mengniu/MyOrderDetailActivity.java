/*
 * Loads one order from /api/order/detail and shows it, with the next step its status allows.
 * findViewById reads the order_id and type extras and binds the views. onResume calls init on
 * every return. MyStringCallback fills in the status, address, one row per item, totals, times and
 * payment, then shows the tracking or review button. wl_type is saved from the response so the
 * tracking button can later pick its screen.
 */
package com.bridarel.app.mengniu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.utils.DataTools;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情. Extras: order_id (the order's id, as in the order list) and type "goods" or "score"
 * (points exchange: prices in 头牛). A shipped order offers tracking, a finished goods order the
 * review screen.
 */
public class MyOrderDetailActivity extends BaseActivity {
    ImageButton title_left_btn;
    TextView title_textview;
    private TextView tv_status;
    private LinearLayout ll_address;
    private TextView tv_address_name, tv_address_detail;
    private LinearLayout ll_goods;
    private TextView tv_goods_total, tv_postage, tv_total;
    private TextView tv_order_num, tv_create_time, tv_pay_time, tv_pay_type;
    private LinearLayout ll_bottom;
    private TextView tv_left, tv_right;
    private String order_id;
    private String type;
    /**
     * Set from each response; before the first one arrives it is empty, so tracking would open
     * MyOrderWuliuActivity.
     */
    private String wl_type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_my_order_detail);
    }

    @Override
    public void findViewById() {
        order_id = getIntent().getStringExtra("order_id");
        type = getIntent().getStringExtra("type");
        // A missing type is treated as a goods order; the response can still mark it as points
        // through is_score.
        if (type == null) {
            type = "goods";
        }
        title_left_btn = (ImageButton) findViewById(R.id.title_left_btn);
        title_textview = (TextView) findViewById(R.id.title_textview);
        title_textview.setText("订单详情");
        tv_status = (TextView) findViewById(R.id.tv_status);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        tv_address_name = (TextView) findViewById(R.id.tv_address_name);
        tv_address_detail = (TextView) findViewById(R.id.tv_address_detail);
        ll_goods = (LinearLayout) findViewById(R.id.ll_goods);
        tv_goods_total = (TextView) findViewById(R.id.tv_goods_total);
        tv_postage = (TextView) findViewById(R.id.tv_postage);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_create_time = (TextView) findViewById(R.id.tv_create_time);
        tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on return, e.g. after a review was posted.
        init();
    }

    @Override
    public void setListener() {
        title_left_btn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        tv_left.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Bundle b = new Bundle();
                // Both buttons pass only the order_id on to the next screen.
                b.putString("order_id", order_id);
                // wl_type "1" is the courier timeline, anything else the tracking web page.
                Jump_intent("1".equals(wl_type) ? VirtualActivity.class : MyOrderWuliuActivity.class, b);
            }
        });
        tv_right.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Bundle b = new Bundle();
                b.putString("order_id", order_id);
                Jump_intent(OrderEvaluatingActivity.class, b);
            }
        });
    }

    private void init() {
        String para = null;
        try {
            // Token and user id fall back to "0"; the order_id and type extras go straight into
            // the query string, which is also sent as the body.
            para = "/api/order/detail?token=" + mSharedPreferences.getString("token", "0")
                    + "&userid=" + mSharedPreferences.getString("user_id", "0")
                    + "&order_id=" + order_id
                    + "&type=" + type;
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + para)
                .content(para)
                .build()
                .execute(new MyStringCallback());
    }

    /** 0:待审核,1:待发货,2:已发货,6:已完成,7:审核中,8:待支付,-2:驳回,-1:取消 (as in the order list) */
    private String statusText(String status) {
        // Any status not listed gets an empty label instead of the raw code.
        if ("0".equals(status)) {
            return "待审核";
        } else if ("1".equals(status)) {
            return "待发货";
        } else if ("2".equals(status)) {
            return "已发货";
        } else if ("6".equals(status)) {
            return "已完成";
        } else if ("7".equals(status)) {
            return "审核中";
        } else if ("8".equals(status)) {
            return "待支付";
        } else if ("-1".equals(status)) {
            return "已取消";
        } else if ("-2".equals(status)) {
            return "已驳回";
        }
        return "";
    }

    /** Unix seconds to a date; empty or "0" means not happened yet. */
    private String timeText(String seconds) {
        // The literal "null" is treated as missing too, because optString returns it for a JSON
        // null. For example, paytime 0 on an unpaid order gives "" and hides the pay time row.
        if (TextUtils.isEmpty(seconds) || "0".equals(seconds) || "null".equals(seconds)) {
            return "";
        }
        return DataTools.timeStamp2Date(seconds, "yyyy-MM-dd HH:mm:ss");
    }

    public class MyStringCallback extends StringCallback {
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
        }

        @Override
        public void onResponse(String response) {
            System.out.println("order_detail_response=" + response);
            try {
                JSONObject json = new JSONObject(response);
                // On a failed code the server msg is shown and the previous contents stay.
                if (!"1".equals(json.getString("code"))) {
                    showToast(json.getString("msg"));
                    return;
                }
                JSONObject data = json.getJSONObject("data");
                // Either source marks a points order: the type extra "score" or is_score "1" in
                // the response.
                boolean isScore = "score".equals(type) || "1".equals(data.optString("is_score"));
                String status = data.optString("status");
                wl_type = data.optString("wl_type");
                tv_status.setText(statusText(status));

                JSONObject address = data.optJSONObject("address");
                // Without an address object the block is hidden.
                if (address != null) {
                    ll_address.setVisibility(View.VISIBLE);
                    tv_address_name.setText(address.optString("name") + "  " + address.optString("mobile"));
                    // The region, city, xian and address parts are joined with no separators.
                    tv_address_detail.setText(address.optString("region") + address.optString("city")
                            + address.optString("xian") + address.optString("address"));
                } else {
                    ll_address.setVisibility(View.GONE);
                }

                // Cleared first because init runs on every onResume; without this, each return
                // would add the items again.
                ll_goods.removeAllViews();
                JSONArray goods = data.optJSONArray("goods");
                if (goods != null) {
                    for (int i = 0; i < goods.length(); i++) {
                        JSONObject item = goods.getJSONObject(i);
                        // Inflated against ll_goods without attaching, so the row gets that
                        // container's layout params, then added with addView.
                        View v = LayoutInflater.from(mContext).inflate(R.layout.item_order_detail_goods, ll_goods, false);
                        ImageView iv_goods = (ImageView) v.findViewById(R.id.iv_goods);
                        // errorOf shows the app logo when the thumbnail fails to load.
                        Glide.with(mContext).load(item.optString("thumb")).apply(RequestOptions.errorOf(R.mipmap.logo_new)).into(iv_goods);
                        ((TextView) v.findViewById(R.id.tv_goods_name)).setText(item.optString("name"));
                        ((TextView) v.findViewById(R.id.tv_goods_spec)).setText(item.optString("unit"));
                        // For example, scoreprice 200 shows "200头牛" and money 39.9 shows "￥39.9".
                        if (isScore) {
                            ((TextView) v.findViewById(R.id.tv_goods_price)).setText(item.optString("scoreprice") + "头牛");
                        } else {
                            ((TextView) v.findViewById(R.id.tv_goods_price)).setText("￥" + item.optString("money"));
                        }
                        ((TextView) v.findViewById(R.id.tv_goods_num)).setText("×" + item.optString("num"));
                        ll_goods.addView(v);
                    }
                }
                tv_goods_total.setText("共" + data.optString("buy_num") + "件商品");
                // Postage is shown in ￥ for both goods and points orders.
                tv_postage.setText("运费: ￥" + data.optString("postage"));
                if (isScore) {
                    tv_total.setText("合计: " + data.optString("z_score") + "头牛");
                } else {
                    tv_total.setText("合计: ￥" + data.optString("money"));
                }
                tv_order_num.setText("订单编号: " + data.optString("order_id"));
                tv_create_time.setText("下单时间: " + timeText(data.optString("createtime")));
                String payTime = timeText(data.optString("paytime"));
                // The row is hidden when timeText returns "", though its text is still set.
                tv_pay_time.setVisibility(TextUtils.isEmpty(payTime) ? View.GONE : View.VISIBLE);
                tv_pay_time.setText("支付时间: " + payTime);
                String paytype = data.optString("paytype");
                // Points orders always show points exchange; a paytype other than alipay or wechat
                // is shown as it came.
                if (isScore) {
                    tv_pay_type.setText("支付方式: 牛数兑换");
                } else if ("alipay".equals(paytype)) {
                    tv_pay_type.setText("支付方式: 支付宝");
                } else if ("wechat".equals(paytype)) {
                    tv_pay_type.setText("支付方式: 微信支付");
                } else {
                    tv_pay_type.setText("支付方式: " + paytype);
                }

                // 已发货: tracking; 已完成 (goods orders): reviews.
                tv_left.setVisibility(View.GONE);
                tv_right.setVisibility(View.GONE);
                // Status 2 shows only 查看物流. Status 6 on a goods order shows only 评价晒单. Status 6 on
                // a points order shows neither, and the bottom bar is hidden.
                if ("2".equals(status)) {
                    tv_left.setText("查看物流");
                    tv_left.setVisibility(View.VISIBLE);
                }
                if ("6".equals(status) && !isScore) {
                    tv_right.setText("评价晒单");
                    tv_right.setVisibility(View.VISIBLE);
                }
                // The bar is shown only while at least one of its buttons is visible.
                ll_bottom.setVisibility(tv_left.getVisibility() == View.VISIBLE || tv_right.getVisibility() == View.VISIBLE
                        ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                // A parse error stops the update partway, so fields filled before it keep their
                // new values.
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts cls with the optional extras, using the default transition.
     */
    @Override
    public void Jump_intent(Class<?> cls, Bundle bundle) {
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
