/*
 * Shows a shop's turnover and its list of shipment records. findViewById wires the back button,
 * looks up the views and then posts the shop-management request with the stored user id and token.
 * The callback animates the turnover figure and inflates one row per record into ll_chuhuo, and a
 * progress dialog stays up while the request runs.
 */
package com.bridarel.app.mengniu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.utils.DataTools;
import com.bridarel.app.mengniu.widget.RunTextView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopManagerActivity extends BaseActivity{
    TextView title_textview;
    ImageButton title_left_btn;
    private LinearLayout ll_chuhuo;
    /**
     * Turnover display, updated through runWithAnimation.
     */
    private RunTextView money;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }
    @Override
    public void Jump_intent(Class<?> target, Bundle bundle) {

    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_shop_manager);
    }

    @Override
    public void findViewById() {
        title_left_btn = (ImageButton) findViewById(R.id.title_left_btn);
        title_textview = (TextView) findViewById(R.id.title_textview);
        title_textview.setText("店铺管理");
        title_left_btn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        ll_chuhuo = (LinearLayout) findViewById(R.id.ll_chuhuo);
        money = (RunTextView) findViewById(R.id.tv_money);
        // Called last because the callback writes into ll_chuhuo and money, which must already be
        // looked up.
        init();
    }

    @Override
    public void setListener() {

    }

    private void init() {
        // Clears earlier rows so that a repeated call does not append duplicate records.
        ll_chuhuo.removeAllViews();
        String para = null;
        try {
            // User id and token each fall back to "0". The path-plus-query string serves as both
            // the URL suffix and the posted body.
            para = "/api/user/shop_management?" + "userid=" + mSharedPreferences.getString("user_id", "0") + "&" +
                    "token=" + mSharedPreferences.getString("token", "0");
            System.out.println("StartActivity_request_para" + "/api/user/shop_management");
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

    public class MyStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            progress_Dialog.show();
        }

        @Override
        public void onAfter() {
            super.onAfter();
            // The dialog is closed only here; onError itself leaves it alone.
            progress_Dialog.dismiss();

        }

        @Override
        public void onError(Request request, Exception e) {
            System.out.println("request" + request + "|Exception" + e);
        }

        @Override
        public void onResponse(String response) {
            System.out.println("oeder_detail_response=" + response);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response);
                if ("1".equals(jsonObject.getString("code"))) {
                    // A data field that is JSON null reads back as the string "null" and is
                    // skipped, which leaves the screen empty without any message.
                    if (!jsonObject.getString("data").equals("null")) {
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        // turnover must parse as a float. A non-numeric value throws, and the
                        // catch then stops before any rows are added.
                        money.runWithAnimation(Float.parseFloat(data.getString("turnover")));
                        // If sender_log is absent, optJSONArray gives null and the loop's length
                        // call throws into the catch, so the turnover shows but no rows are added.
                        final JSONArray jsonArray = data.optJSONArray("sender_log");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            //新建出货记录item，添加到父容器中
                            JSONObject object = jsonArray.optJSONObject(i);
                            View view = LayoutInflater.from(mContext).inflate(R.layout.ll_layout_shop_manager, null);
                            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
                            TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
                            TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
                            tv_name.setText(object.getString("real_name"));
                            // createtime is turned into a year/month/day string through
                            // DataTools.timeStamp2Date.
                            tv_time.setText(DataTools.timeStamp2Date(object.getString("createtime"), "yyyy/MM/dd"));
                            tv_count.setText(object.getString("num"));
                            tv_money.setText(object.getString("money"));
                            ll_chuhuo.addView(view);
                        }
                    }
                } else {
                    // For any code other than "1", the server's msg text is shown as a short
                    // toast.
                    Toast.makeText(ShopManagerActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void inProgress(float progress) {
        }

    }
}
