/*
 * Runs the native checkout for one or more goods: price the order, fix an address, create the
 * order, then hand payment to WeChat. findViewById reads the extras and starts init, whose
 * /api/order/confirm answer fills the goods rows, the sums and possibly a default address, and
 * sets loaded. The submit button repeats init until loaded, requires address_id, then disables
 * itself and calls initAdd; the new order id goes to initPay, whose answer becomes a WeChat
 * PayReq. Every request carries token and user_id from mSharedPreferences, and every failure after
 * the order exists ends in orderCreated.
 */
package com.bridarel.app.mengniu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.utils.ApplicationClass;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native order confirmation. Extras: good_id and buy_num (one goods, or comma-joined lists from the
 * cart such as "12,7" / "2,1"), optional tasteID. The server prices the order, the user picks the
 * address, the order is created and then paid with WeChat (pay_loc "mr_buy"). Once the order
 * exists the screen ends with RESULT_OK; an unpaid order stays payable in My Orders.
 */
public class GoodsOrderActivity extends BaseActivity {
    ImageButton title_left_btn;
    TextView title_textview;
    private RelativeLayout rl_address;
    private LinearLayout ll_have_address;
    private TextView tv_no_address;
    private TextView tv_address_name;
    private TextView tv_address_detail;
    private LinearLayout ll_goods;
    private TextView tv_goods_total;
    private TextView tv_postage;
    private TextView tv_total;
    private TextView tv_submit;

    /**
     * Passed unchanged to both /api/order/confirm and /api/order/add, so the priced order and the
     * created order use the same goods, counts and taste; each defaults to "" when its extra is
     * missing.
     */
    private String good_id;
    private String buy_num;
    private String tasteID;
    /**
     * Empty until the server names a default address or the picker returns one.
     */
    private String address_id = "";
    /** true once /api/order/confirm has answered with code 1 */
    private boolean loaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_goods_order_confirm);
    }

    @Override
    public void findViewById() {
        // A launch without extras gets an empty bundle, so every field below falls back to its ""
        // default instead of failing.
        bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        good_id = bundle.getString("good_id", "");
        buy_num = bundle.getString("buy_num", "");
        tasteID = bundle.getString("tasteID", "");
        title_left_btn = (ImageButton) findViewById(R.id.title_left_btn);
        title_textview = (TextView) findViewById(R.id.title_textview);
        title_textview.setText("确认订单");
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        ll_have_address = (LinearLayout) findViewById(R.id.ll_have_address);
        tv_no_address = (TextView) findViewById(R.id.tv_no_address);
        tv_address_name = (TextView) findViewById(R.id.tv_address_name);
        tv_address_detail = (TextView) findViewById(R.id.tv_address_detail);
        ll_goods = (LinearLayout) findViewById(R.id.ll_goods);
        tv_goods_total = (TextView) findViewById(R.id.tv_goods_total);
        tv_postage = (TextView) findViewById(R.id.tv_postage);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        // init fills the view fields found above, so it runs only after they have all been looked
        // up.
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
        rl_address.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Opens the address list with type "1" and request code 0; the choice comes back
                // through onActivityResult.
                startActivityForResult(new Intent(GoodsOrderActivity.this, AddressListActivity.class).putExtra("type", "1"), 0);
            }
        });
        tv_submit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Until the confirm request has succeeded, a tap repeats it instead of creating an
                // order from unpriced data.
                if (!loaded) {
                    init();
                } else if ("".equals(address_id)) {
                    showToast("请选择收货地址");
                } else {
                    // The button stays disabled while the order is created; the add callbacks
                    // enable it again on every failure, and on success the screen finishes.
                    tv_submit.setClickable(false);
                    initAdd();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The address picker answers with result code 0 and the address extras.
        if (resultCode == 0 && data != null && data.getStringExtra("address_id") != null) {
            // The request code is not checked, so any result with code 0 and an address_id extra
            // counts as a picked address; name and phone are joined by two spaces, e.g. "A" and
            // "1" give "A  1".
            showAddress(data.getStringExtra("address_id"), data.getStringExtra("name") + "  " + data.getStringExtra("phone"),
                    data.getStringExtra("address"));
        }
    }

    /**
     * The only place that sets address_id, so the shown address and the id sent to /api/order/add
     * always match.
     */
    private void showAddress(String id, String nameAndPhone, String address) {
        address_id = id;
        ll_have_address.setVisibility(View.VISIBLE);
        tv_no_address.setVisibility(View.GONE);
        tv_address_name.setText(nameAndPhone);
        tv_address_detail.setText(address);
    }

    /**
     * Prices the order: goods rows, postage, total and the default address.
     */
    private void init() {
        String para = null;
        try {
            // token and user_id fall back to "0" when not stored, and the same path with its query
            // is sent both in the URL and as the JSON-typed body.
            para = "/api/order/confirm?token=" + mSharedPreferences.getString("token", "0")
                    + "&userid=" + mSharedPreferences.getString("user_id", "0")
                    + "&goods_id=" + good_id
                    + "&goods_num=" + buy_num
                    + "&taste=" + tasteID;
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + para)
                .content(para)
                .build()
                .execute(new ConfirmStringCallback());
    }

    public class ConfirmStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            // The shared progress dialog covers each request from start to end.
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
            // A failed confirm leaves loaded false, so the next submit tap runs init again.
            System.out.println("request" + request + "|Exception" + e);
        }

        @Override
        public void onResponse(String response) {
            System.out.println("order_confirm_response=" + response);
            try {
                JSONObject json = new JSONObject(response);
                // getString turns a numeric code into text, so both 1 and "1" from the server pass
                // this test.
                if ("1".equals(json.getString("code"))) {
                    JSONObject data = json.getJSONObject("data");
                    // Rows are cleared first because a repeated init answers into the same
                    // container.
                    ll_goods.removeAllViews();
                    JSONArray goods = data.optJSONArray("goods");
                    if (goods != null) {
                        for (int i = 0; i < goods.length(); i++) {
                            JSONObject item = goods.getJSONObject(i);
                            // Inflated with ll_goods as parent but not attached, so the row keeps
                            // its layout params until addView; the count reads × plus num plus
                            // unit, e.g. num "2" and unit "件" give "×2件".
                            View v = LayoutInflater.from(mContext).inflate(R.layout.item_goods_order_goods, ll_goods, false);
                            ImageView iv_goods = (ImageView) v.findViewById(R.id.iv_goods);
                            Glide.with(mContext).load(item.optString("thumb")).apply(RequestOptions.errorOf(R.mipmap.logo_new)).into(iv_goods);
                            ((TextView) v.findViewById(R.id.tv_goods_name)).setText(item.optString("name"));
                            ((TextView) v.findViewById(R.id.tv_goods_spec)).setText(item.optString("spec"));
                            ((TextView) v.findViewById(R.id.tv_goods_price)).setText("￥" + item.optString("money"));
                            ((TextView) v.findViewById(R.id.tv_goods_num)).setText("×" + item.optString("num") + item.optString("unit"));
                            ll_goods.addView(v);
                        }
                    }
                    // The sums are shown as the server sends them; money, postage and total are
                    // not recomputed here.
                    tv_goods_total.setText("￥" + data.optString("money"));
                    tv_postage.setText("￥" + data.optString("postage"));
                    tv_total.setText("合计: ￥" + data.optString("total"));
                    // Only a server default fills the address; a pick the user already made stays.
                    JSONObject address = data.optJSONObject("address");
                    // An address whose id is missing or empty counts as none, leaving the
                    // no-address view in place.
                    if ("".equals(address_id) && address != null && !"".equals(address.optString("id"))) {
                        showAddress(address.optString("id"), address.optString("name") + "  " + address.optString("mobile"),
                                address.optString("region") + address.optString("city") + address.optString("xian") + address.optString("address"));
                    }
                    // Set last, so a response that throws while building rows leaves loaded false
                    // and submit repeats the confirm.
                    loaded = true;
                } else {
                    // A code other than 1 shows the server's msg; a missing msg throws and is only
                    // logged.
                    showToast(json.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the order (status 待支付); data.id is the order id that /api/order/pay takes.
     */
    private void initAdd() {
        String para = null;
        try {
            // Sends the same goods, counts and taste as the confirm, plus address_id, which the
            // submit handler has checked is not empty.
            para = "/api/order/add?token=" + mSharedPreferences.getString("token", "0")
                    + "&userid=" + mSharedPreferences.getString("user_id", "0")
                    + "&goods_id=" + good_id
                    + "&goods_num=" + buy_num
                    + "&taste=" + tasteID
                    + "&address_id=" + address_id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + para)
                .content(para)
                .build()
                .execute(new StringCallback() {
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
                        // Re-enables submit so the user can try creating the order again.
                        tv_submit.setClickable(true);
                    }

                    @Override
                    public void onResponse(String response) {
                        System.out.println("order_add_response=" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            if ("1".equals(json.getString("code"))) {
                                // A success answer without data.id throws here, and the catch
                                // re-enables the button.
                                initPay(json.getJSONObject("data").getString("id"));
                            } else {
                                showToast(json.getString("msg"));
                                tv_submit.setClickable(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            tv_submit.setClickable(true);
                        }
                    }
                });
    }

    /**
     * Asks for the WeChat-pay parameters of the new order (bare appid/partnerid/... object).
     */
    private void initPay(String order_id) {
        String para = null;
        try {
            // new_pay=1 goes with every pay request made here; the answer is read as a flat object
            // of WeChat parameters, not as the code/data wrapper the other requests use.
            para = "/api/order/pay?token=" + mSharedPreferences.getString("token", "0")
                    + "&order_id=" + order_id
                    + "&new_pay=1";
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + para)
                .content(para)
                .build()
                .execute(new PayStringCallback());
    }

    public class PayStringCallback extends StringCallback {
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
            // The order already exists, so a failed pay request sends the user to My Orders
            // instead of offering a retry here.
            orderCreated("订单已生成,请在我的订单中完成支付");
        }

        @Override
        public void onResponse(String response) {
            System.out.println("order_pay_response=" + response);
            try {
                JSONObject json = new JSONObject(response);
                // A missing parameter makes getString throw, and the catch sends the user to My
                // Orders without calling WeChat.
                PayReq req = new PayReq();
                req.appId = json.getString("appid");
                req.partnerId = json.getString("partnerid");
                req.prepayId = json.getString("prepayid");
                req.packageValue = "Sign=WXPay";
                req.nonceStr = json.getString("noncestr");
                req.timeStamp = json.getString("timestamp");
                req.sign = json.getString("sign");
                // Stored before the request so WXPayEntryActivity routes the answer.
                shared_editor.putString("pay_loc", "mr_buy").commit();
                ApplicationClass.msgApi.sendReq(req);
                // WXPayEntryActivity opens My Orders when WeChat answers.
                setResult(RESULT_OK);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                orderCreated("订单已生成,请在我的订单中完成支付");
            }
        }
    }

    /**
     * The order exists but no payment is under way: it stays 待支付 in My Orders.
     */
    private void orderCreated(String msg) {
        showToast(msg);
        // My Orders is started before finish, so the user lands on the list that holds the unpaid
        // order.
        startActivity(new Intent(GoodsOrderActivity.this, MyOrderListActivity.class));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void Jump_intent(Class<?> cls, Bundle bundle) {
        // Starts the target with the given extras, or with none when bundle is null.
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
