/*
 * Shows the referrer profile for a chosen team. init sends the stored token and user_id plus
 * shop_id (which starts as "1") to the referrer endpoint, and a reply with code "1" fills the
 * avatar and text views. Tapping the title row, which ButterKnife wires to onViewClicked, runs
 * initType. initType fetches the merchant list into optionsShopItems and opens a one-column
 * picker. Choosing an entry stores its index and id, retitles the screen and calls init again, so
 * the profile reloads for that team.
 */
package com.bridarel.app.mengniu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.OrderStatusBean;
import com.bridarel.app.mengniu.model.ShopCategoryBean;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.widget.GlideCircleTransform;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐人详情
 */

public class RefereeActivity extends BaseActivity {

    ImageView iv_head;
    TextView user_info_nick, user_info_date, user_info_sex, user_info_work, user_info_edu, user_info_addr, user_info_tell;
    ImageButton title_left_btn;
    TextView title_textview;
    /**
     * Sent as the mid query parameter; the picker replaces it with the chosen merchant's id.
     */
    private String shop_id = "1";
    /**
     * The picker's entries, rebuilt from scratch by each initType call.
     */
    private ArrayList<OrderStatusBean> optionsShopItems = new ArrayList<>();
    private ArrayList<OrderStatusBean> optionsLevelItems = new ArrayList<>();
    /**
     * Index of the last chosen team, used to preselect it when the picker reopens.
     */
    private int posType = 0;
    private int posLevel = 0;
    private String type = "";
    private String level = "全部";
    /**
     * Filled by RefereeActivity_ViewBinding and again in findViewById from the same id, so both
     * point to the same view.
     */
    @BindView(R.id.iv_down)
    ImageView ivDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_referee);
        // Binding has to follow setContentView because the binding class searches the window's
        // decor view.
        ButterKnife.bind(this);
    }

    @Override
    public void findViewById() {
        title_left_btn = (ImageButton) findViewById(R.id.title_left_btn);
        title_textview = (TextView) findViewById(R.id.title_textview);
        ivDown = (ImageView) findViewById(R.id.iv_down);
        ivDown.setVisibility(View.VISIBLE);
        // Default title until a team is chosen in the picker.
        title_textview.setText("示例品牌推荐人");

        iv_head = (ImageView) findViewById(R.id.iv_head);
        user_info_nick = (TextView) findViewById(R.id.user_info_nick);
        user_info_date = (TextView) findViewById(R.id.user_info_date);
        user_info_sex = (TextView) findViewById(R.id.user_info_sex);
        user_info_work = (TextView) findViewById(R.id.user_info_work);
        user_info_edu = (TextView) findViewById(R.id.user_info_edu);
        user_info_addr = (TextView) findViewById(R.id.user_info_addr);
        user_info_tell = (TextView) findViewById(R.id.user_info_tell);

        // The first profile load runs as soon as the views exist, using shop_id "1".
        init();
    }

    @Override
    public void setListener() {
        title_left_btn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                finish();
            }
        });
    }

    private void init() {
        String request_para = null;
        try {
            // Both preferences default to "0". For example, token "abc", user_id "7" and shop_id
            // "1" give "/api/info/referrer?token=abc&uid=7&mid=1", which is appended to new_url
            // and also sent as the body.
            request_para = "/api/info/referrer" + "?token=" + mSharedPreferences.getString("token", "0") + "&uid="
                    + mSharedPreferences.getString("user_id", "0") + "&mid=" + shop_id;
            System.out.println("StartActivity_request_para" + request_para);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + request_para)
                .content(request_para)
                .build()
                .execute(new MyStringCallback());

    }

    public class MyStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
        }

        @Override
        public void onAfter() {
            super.onAfter();
        }

        @Override
        public void onError(Request request, Exception e) {
            System.out.println("request" + request + "|Exception" + e);
        }

        @Override
        public void onResponse(String response) {
            System.out.println("tuijianren_response=" + response);
            try {
                JSONObject object = new JSONObject(response);
                // org.json's getString turns a numeric code into text, so a code of 1 or "1" both
                // pass. Any other code leaves the views showing earlier values.
                if ("1".equals(object.getString("code"))) {
                    Glide.with(mContext)
                            .load(object.getJSONObject("data").getString("avatar"))
                            .apply(RequestOptions.bitmapTransform(new GlideCircleTransform(mContext)))
                            .into(iv_head);
                    user_info_nick.setText(object.getJSONObject("data").getString("nickname"));
                    user_info_date.setText(object.getJSONObject("data").getString("birthday"));
                    // A gender of "0" shows 女; any other value, including an empty string, shows
                    // 男.
                    if ("0".equals(object.getJSONObject("data").getString("gender"))) {
                        user_info_sex.setText("女");
                    } else {
                        user_info_sex.setText("男");
                    }
                    user_info_work.setText(object.getJSONObject("data").getString("profession"));
                    user_info_edu.setText(object.getJSONObject("data").getString("education"));
                    user_info_addr.setText(object.getJSONObject("data").getString("location"));
                    user_info_tell.setText(object.getJSONObject("data").getString("mobile"));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public void inProgress(float progress) {

        }
    }

    @Override
    public void Jump_intent(Class<?> cls, Bundle bundle) {

    }

    /**
     * The binding class attaches this to the ll_title view with a debouncing click listener.
     */
    @OnClick(R.id.ll_title)
    public void onViewClicked() {
        initType();
    }

    private void initType() {
        // Replacing the list before the request stops entries from piling up when the title is
        // tapped again.
        optionsShopItems = new ArrayList<>();
        String request_para = "/api/info/merchant_info";
        try {
            System.out.println("send_request_para" + request_para);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + request_para)
                .content(request_para)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // The progress dialog covers the request from start to finish and is
                        // dismissed in onAfter.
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
                        System.out.println("send_response=" + response);
                        // Gson maps the reply onto ShopCategoryBean. For code 1, each item becomes
                        // an OrderStatusBean holding its id as text (id 12 becomes "12") and its
                        // name.
                        ShopCategoryBean bean = new Gson().fromJson(response, ShopCategoryBean.class);
                        if (bean.getCode() == 1) {
                            for (int i = 0; i < bean.getData().size(); i++) {
                                optionsShopItems.add(new OrderStatusBean(bean.getData().get(i).getId() + "", bean.getData().get(i).getName()));
                            }
                            // The picker opens only after a successful reply has filled the list.
                            showKind();
                        }
                    }

                    @Override
                    public void inProgress(float progress) {
                    }
                });
    }

    private void showKind() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                posType = options1;
                // options1 indexes optionsShopItems, the same list given to setPicker, so the
                // index and the entry match.
                shop_id = optionsShopItems.get(options1).getId() + "";
                // The title becomes the chosen entry's picker text followed by 推荐人.
                title_textview.setText(optionsShopItems.get(options1).getPickerViewText() + "推荐人");
                init();
            }
        })
                .setTitleText("请选择团队")
                .setContentTextSize(18)
                .setSelectOptions(posType, 1)
                .setTitleColor(getResources().getColor(R.color.white))
                .setSubmitColor(getResources().getColor(R.color.white))
                .setCancelColor(getResources().getColor(R.color.white))
                .setTitleBgColor(getResources().getColor(R.color.gold))
                .isRestoreItem(false)//设置后退键是否重置选项
                .isCenterLabel(false) //是否只显示中间的label文字，false则每项item全部都带有label。
                .setOutSideCancelable(true)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        String tx = "options1: " + options1 + "\n"
                                + "options2: " + options2 + "\n"
                                + "options3: " + options3;
                    }
                })
                .build();

        // A single list gives the picker a single column.
        pvOptions.setPicker(optionsShopItems);//一级选择器
        pvOptions.show();
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }
}
