/*
 * Confirms a points exchange. findViewById fires three independent requests whose answers fill
 * shared fields: scoreNeed, stock, openTime and deadTime from the gift list, myScore from the
 * points summary, and address_id from the address book or the picker. Answers may arrive in any
 * order or not at all. So submit first checks that both scoreNeed and myScore have arrived, and
 * otherwise asks again. Only when address, time window, stock and balance all pass is tv_submit
 * made unclickable and the exchange posted; every failing end of that request makes it clickable
 * again, and success opens the order list.
 */
package com.bridarel.app.mengniu;

import android.content.Intent;
import android.os.Bundle;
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
import com.bridarel.app.mengniu.utils.TimeTools;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 牛数兑换 order confirmation. Extras good_id and buy_num ("1"); the caller's bundle may also hold
 * stale gift values from an earlier row, so the gift (name, thumb, price, stock, times) is read
 * fresh from the gift list, the balance from the points summary and the default address from the
 * address book. Exchanging creates a points order (is_score "1"), no payment involved.
 */
public class ScoreOrderActivity extends BaseActivity {
    ImageButton title_left_btn;
    TextView title_textview;
    private RelativeLayout rl_address;
    private LinearLayout ll_have_address;
    private TextView tv_no_address, tv_address_name, tv_address_detail;
    private ImageView iv_gift;
    private TextView tv_gift_name, tv_gift_score, tv_gift_num, tv_my_score, tv_total_score, tv_submit;

    private String good_id;
    private String buy_num;
    /**
     * Empty means no address chosen yet; submit refuses, and initAddress may still fill it.
     */
    private String address_id = "";
    /** -1 until the gift list / points summary have answered */
    private int scoreNeed = -1;
    private int myScore = -1;
    /**
     * Stays 0 until the gift is found, so a missing stock blocks the exchange.
     */
    private int stock = 0;
    /**
     * Compared with TimeTools.getTimeStamp(); the defaults leave the window open until the gift
     * list says otherwise.
     */
    private int openTime = 0;
    private int deadTime = Integer.MAX_VALUE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_score_order);
    }

    @Override
    public void findViewById() {
        // bundle is the inherited field; an empty Bundle makes the defaults below apply when no
        // extras came.
        bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        good_id = bundle.getString("good_id", "");
        buy_num = bundle.getString("buy_num", "1");
        title_left_btn = (ImageButton) findViewById(R.id.title_left_btn);
        title_textview = (TextView) findViewById(R.id.title_textview);
        title_textview.setText("确认兑换");
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        ll_have_address = (LinearLayout) findViewById(R.id.ll_have_address);
        tv_no_address = (TextView) findViewById(R.id.tv_no_address);
        tv_address_name = (TextView) findViewById(R.id.tv_address_name);
        tv_address_detail = (TextView) findViewById(R.id.tv_address_detail);
        iv_gift = (ImageView) findViewById(R.id.iv_gift);
        tv_gift_name = (TextView) findViewById(R.id.tv_gift_name);
        tv_gift_score = (TextView) findViewById(R.id.tv_gift_score);
        tv_gift_num = (TextView) findViewById(R.id.tv_gift_num);
        tv_my_score = (TextView) findViewById(R.id.tv_my_score);
        tv_total_score = (TextView) findViewById(R.id.tv_total_score);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        // buy_num is shown as sent, before any parsing.
        tv_gift_num.setText("×" + buy_num);
        // The three requests run in parallel, and none waits for another.
        initGift();
        initScore();
        initAddress();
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
                // Started for a result with request code 0; the chosen address comes back in
                // onActivityResult.
                startActivityForResult(new Intent(ScoreOrderActivity.this, AddressListActivity.class).putExtra("type", "1"), 0);
            }
        });
        tv_submit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // buy_num falls back to 1 and the clock to 0 when they do not parse.
                int num = parseInt(buy_num, 1);
                int now = parseInt(TimeTools.getTimeStamp(), 0);
                // Checks run in this order, and the first failure stops. E.g. scoreprice "20",
                // buy_num "2", stock 5 and myScore 30 pass address, time and stock, but fail the
                // balance check since 30 < 20 × 2 = 40, giving 您的牛数不足. A missing gift or balance
                // only triggers a reload, with no message.
                if (scoreNeed < 0 || myScore < 0) {
                    initGift();
                    initScore();
                } else if ("".equals(address_id)) {
                    showToast("请选择收货地址");
                } else if (now < openTime) {
                    showToast("即将开放,敬请期待");
                } else if (now > deadTime) {
                    showToast("该活动已过期");
                } else if (stock < num) {
                    showToast("库存不足");
                } else if (myScore < scoreNeed * num) {
                    showToast("您的牛数不足");
                } else {
                    // Blocked until the exchange answers, so a second tap cannot create a second
                    // order.
                    tv_submit.setClickable(false);
                    initExchange();
                }
            }
        });
    }

    /**
     * Returns def for null, empty or non-numeric text because the exception is caught; spaces are
     * trimmed first, so " 12 " gives 12.
     */
    private int parseInt(String value, int def) {
        try {
            return Integer.valueOf(value.trim());
        } catch (Exception e) {
            return def;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The address picker answers with result code 0 and the address extras.
        if (resultCode == 0 && data != null && data.getStringExtra("address_id") != null) {
            showAddress(data.getStringExtra("address_id"), data.getStringExtra("name") + "  " + data.getStringExtra("phone"),
                    data.getStringExtra("address"));
        }
    }

    private void showAddress(String id, String nameAndPhone, String address) {
        address_id = id;
        ll_have_address.setVisibility(View.VISIBLE);
        tv_no_address.setVisibility(View.GONE);
        tv_address_name.setText(nameAndPhone);
        tv_address_detail.setText(address);
    }

    /**
     * para is both the path after new_url and the JSON-typed body.
     */
    private void post(String para, StringCallback callback) {
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + para)
                .content(para)
                .build()
                .execute(callback);
    }

    /**
     * The gift, looked up by id in the points shop.
     */
    private void initGift() {
        // The only initial load that shows the progress dialog.
        post("/api/score/score_shop?token=" + mSharedPreferences.getString("token", "0"), new StringCallback() {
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
                System.out.println("score_shop_response=" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // A code other than "1" shows the server's msg and leaves scoreNeed at -1.
                    if (!"1".equals(json.getString("code"))) {
                        showToast(json.getString("msg"));
                        return;
                    }
                    JSONArray data = json.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        // The first row whose id matches wins, and the loop returns there.
                        if (good_id.equals(item.optString("id"))) {
                            Glide.with(mContext).load(item.optString("thumb")).apply(RequestOptions.errorOf(R.mipmap.logo_new)).into(iv_gift);
                            tv_gift_name.setText(item.optString("name"));
                            tv_gift_score.setText(item.optString("scoreprice") + "头牛");
                            scoreNeed = parseInt(item.optString("scoreprice"), 0);
                            stock = parseInt(item.optString("stock"), 0);
                            openTime = parseInt(item.optString("firsttime"), 0);
                            // An unparsable lasttime leaves the deadline open; firsttime falls
                            // back to 0, so the gift is open from the start.
                            deadTime = parseInt(item.optString("lasttime"), Integer.MAX_VALUE);
                            // The total is price times count, e.g. 20 × 2 → 合计: 40头牛.
                            tv_total_score.setText("合计: " + (scoreNeed * parseInt(buy_num, 1)) + "头牛");
                            return;
                        }
                    }
                    // No row matched, so scoreNeed stays -1 and submit keeps asking for the list
                    // again.
                    showToast("该商品已下架");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The user's points balance.
     */
    private void initScore() {
        post("/api/score/index?token=" + mSharedPreferences.getString("token", "0")
                + "&userid=" + mSharedPreferences.getString("user_id", "0"), new StringCallback() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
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
                System.out.println("score_index_response=" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    if ("1".equals(json.getString("code"))) {
                        // A non-numeric score becomes 0; a missing one throws and leaves myScore
                        // at -1.
                        myScore = parseInt(json.getJSONObject("data").getString("score"), 0);
                        tv_my_score.setText(myScore + "头牛");
                    } else {
                        showToast(json.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The default address (is_default "1"), else the first one.
     */
    private void initAddress() {
        post("/api/address/index?token=" + mSharedPreferences.getString("token", "0")
                + "&userid=" + mSharedPreferences.getString("user_id", "0"), new StringCallback() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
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
                System.out.println("address_response=" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    JSONArray data = json.optJSONArray("data");
                    // A pick the user already made stays.
                    if (!"1".equals(json.getString("code")) || data == null || data.length() == 0 || !"".equals(address_id)) {
                        return;
                    }
                    // Starts from the first address and switches to the first one flagged
                    // is_default "1", if there is one.
                    JSONObject item = data.getJSONObject(0);
                    for (int i = 0; i < data.length(); i++) {
                        if ("1".equals(data.getJSONObject(i).optString("is_default"))) {
                            item = data.getJSONObject(i);
                            break;
                        }
                    }
                    // The address text is region, city, xian and street run together with no
                    // separator.
                    showAddress(item.optString("id"), item.optString("name") + "  " + item.optString("mobile"),
                            item.optString("region") + item.optString("city") + item.optString("xian") + item.optString("address"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initExchange() {
        // good_id and buy_num come from the extras, and address_id from the picker or the default
        // address.
        post("/api/score/exchange?token=" + mSharedPreferences.getString("token", "0")
                + "&userid=" + mSharedPreferences.getString("user_id", "0")
                + "&goods_id=" + good_id
                + "&buy_num=" + buy_num
                + "&address_id=" + address_id, new StringCallback() {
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
                tv_submit.setClickable(true);
            }

            @Override
            public void onResponse(String response) {
                System.out.println("score_exchange_response=" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // The server's msg is shown whatever the code, on success too.
                    showToast(json.getString("msg"));
                    if ("1".equals(json.getString("code"))) {
                        // On success the order list opens and this screen closes; any other
                        // outcome makes the submit button tappable again.
                        Jump_intent(MyOrderListActivity.class, null);
                        finish();
                    } else {
                        tv_submit.setClickable(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tv_submit.setClickable(true);
                }
            }
        });
    }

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
