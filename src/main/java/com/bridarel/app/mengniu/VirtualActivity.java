/*
 * Shows the shipping details of one order. It reads order_id from the launching intent, posts a
 * request for that order's logistics, and renders the reply as two header lines plus one inflated
 * row per tracking entry. findViewById looks up the views before it starts the request, so the
 * response callback only runs after the fields it writes are set. A progress dialog is shown for
 * the length of each request, and the back button closes the screen.
 */
package com.bridarel.app.mengniu;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridarel.app.mengniu.info.Constants;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VirtualActivity extends BaseActivity {

    ImageButton title_left_btn;
    TextView title_textview;
    TextView tv_1;
    TextView tv_2;
    LinearLayout ll_post_list;
    /**
     * Read from the intent extras and sent as the order_id query parameter.
     */
    String order_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_virtual);


    }

    @Override
    public void findViewById() {
        // Throws if the activity was started without extras, because getExtras then returns null
        // and getString is called on it.
        bundle = getIntent().getExtras();
        order_id = bundle.getString("order_id");
        title_left_btn = (ImageButton) findViewById(R.id.title_left_btn);
        title_textview = (TextView) findViewById(R.id.title_textview);
        title_textview.setText("物流信息");
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        ll_post_list = (LinearLayout) findViewById(R.id.ll_post_list);
        // Runs last, so tv_1, tv_2 and ll_post_list are already assigned when the response
        // arrives.
        init();
    }

    @Override
    public void setListener() {
        title_left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void init() {
        String request_para = null;
        try {
            // If no token is stored, the default "0" is sent, so the request still goes out.
            request_para = "/api/order/virtual?token=" + mSharedPreferences.getString("token", "0")+"&order_id="+order_id;
            System.out.println("StartActivity_request_para" + request_para);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The full URL is the new_url string resource followed by request_para, and the same
        // path-and-query string is also posted as the request body.
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + request_para)
                .content(request_para)
                .build()
                .execute(new MyStringCallback());
    }

    @Override
    public void Jump_intent(Class<?> cls, Bundle bundle) {

    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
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
        public void onError(Request request, Exception e) {
            System.out.println("request" + request + "|Exception" + e);
        }


        @Override
        public void onResponse(String response) {
            System.out.println("response=" + response);
            try {
                JSONObject jsonobject = new JSONObject(response);
                if ("1".equals(jsonobject.getString("code"))) {
                    // org.json returns the text "null" for a JSON null, so an order with no
                    // shipment yet gets placeholder text in both header lines and no rows are
                    // added.
                    if ("null".equals(jsonobject.getString("data"))){
                        tv_1.setText("快递公司："+"暂无");
                        tv_2.setText("快递单号 ："+"暂无");
                    }else {
                        JSONObject data = jsonobject.getJSONObject("data");
                        tv_1.setText("快递公司："+data.getString("virtual_name"));
                        tv_2.setText("快递单号 ："+data.getString("virtual_sn"));
                        // Each element of virtual becomes one row, appended to ll_post_list in
                        // array order. Rows are never removed here, so every response adds to
                        // whatever is already in the list.
                        JSONArray array = data.getJSONArray("virtual");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object1 = array.getJSONObject(i);

                            View view = View.inflate(VirtualActivity.this, R.layout.virtual_layout_item, null);
                            ImageView iv_1 = view.findViewById(R.id.iv_1);
                            View v_2 = view.findViewById(R.id.v_2);
                            // These locals shadow the header fields tv_1 and tv_2, so the
                            // following setText calls write into the row, not the header.
                            TextView tv_1 = view.findViewById(R.id.tv_1);
                            TextView tv_2 = view.findViewById(R.id.tv_2);

                            tv_1.setText(array.getJSONObject(i).getString("scanDate"));
                            tv_2.setText(array.getJSONObject(i).getString("desc"));
                            // Only the first entry gets the logistics_ico_p icon. With three
                            // entries, index 0 is marked and indices 1 and 2 use logistics_ico.
                            if (i==0){
                                iv_1.setBackgroundResource(R.mipmap.logistics_ico_p);
                                tv_1.setTextColor(Color.parseColor("#777777"));
                                tv_2.setTextColor(Color.parseColor("#4A4A4A"));
                            }else {
                                iv_1.setBackgroundResource(R.mipmap.logistics_ico);
                                tv_1.setTextColor(Color.parseColor("#FF777777"));
                                tv_2.setTextColor(Color.parseColor("#FF4A4A4A"));
                            }
                            // v_2 is hidden only on the final row (index length - 1), so a
                            // single-entry list shows it on no row.
                            if (i==array.length()-1){
                                v_2.setVisibility(View.GONE);
                            }else {
                                v_2.setVisibility(View.VISIBLE);
                            }
                            ll_post_list.addView(view);


                        }
                    }

                } else {
                    // Any code other than "1" shows the server's msg and writes isLogin = 0 to
                    // shared preferences.
                    showToast(jsonobject.getString("msg"));
                    shared_editor.putInt("isLogin", 0).commit();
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
