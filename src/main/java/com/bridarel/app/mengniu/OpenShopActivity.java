/*
 * Lists the level entries of one shop as tappable images and hands the chosen one to
 * OpenShopBuyAtivity. setContentView must run before findViewById, because the bound fields stay
 * null until ButterKnife.bind. findViewById sets the title from the shop_name extra, and initData
 * requests the levels for the shop_id extra. Gson parses the reply into ShopLevelBean, and each
 * entry becomes an inflated row in llLevel. Pull-to-refresh runs initData again and rebuilds the
 * rows.
 */
package com.bridarel.app.mengniu;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.ShopLevelBean;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;

public class OpenShopActivity extends BaseActivity {
    @BindView(R.id.title_textview)
    TextView titleTextview;
    @BindView(R.id.ll_level)
    LinearLayout llLevel;
    @BindView(R.id.ref)
    SmartRefreshLayout ref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_open_shop);
        // Binding fills titleTextview, llLevel and ref, and connects the back button to
        // onViewClicked.
        ButterKnife.bind(this);
    }

    @Override
    public void findViewById() {
        // The title is a fixed prefix followed by the shop_name extra. If the extra is missing,
        // string concatenation adds the text null.
        titleTextview.setText("加入" + getIntent().getStringExtra("shop_name"));
        // The first load starts before the refresh listener is attached, so it runs without the
        // pull-down animation.
        initData();
        ref.setRefreshHeader(new BezierCircleHeader(mContext));
        ref.setPrimaryColors(getResources().getColor(R.color.gold));
        ref.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                initData();
            }
        });
    }

    private void initData() {
        String path = null;
        try {
            // shop_id is appended as it is. As in NingchunFragment, the same path is both the URL
            // suffix and the request body.
            path = "/api/project/prj_level_info?mid=" + getIntent().getStringExtra("shop_id");
            System.out.println("StartActivity_request_para" + path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttpUtils.postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + path)
                .content(path)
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
                        // onAfter ends the refresh after both success and error.
                        ref.finishRefresh();
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // A failure only shows a toast; rows from an earlier load stay.
                        showToast("网络连接失败，请检查。");
                    }

                    @Override
                    public void onResponse(String response) {
                        // Closed before the answer came: no rows and no image loads for a gone screen.
                        if (isDestroyed()) {
                            return;
                        }
                        // Gson maps the body onto ShopLevelBean. Only code 1 rebuilds the list;
                        // any other code leaves the current rows as they are.
                        final ShopLevelBean bean = new Gson().fromJson(response, ShopLevelBean.class);
                        if (bean.getCode() == 1) {
                            // Rows are cleared before adding, so a refresh replaces them. For
                            // example, two loads that each return 3 levels leave 3 rows, not 6.
                            llLevel.removeAllViews();
                            for (int i = 0; i < bean.getData().size(); i++) {
                                View view = LayoutInflater.from(OpenShopActivity.this).inflate(R.layout.item_level, null);
                                ImageView imageView = view.findViewById(R.id.iv_level);
                                Glide.with(OpenShopActivity.this).load(bean.getData().get(i).getPic()).into(imageView);
                                // finalI ties each row to its position in bean.getData(). bean is
                                // final, so a click reads the list from this reply, even after a
                                // later refresh.
                                final int finalI = i;
                                view.setOnClickListener(new NoDoubleClickListener() {
                                    @Override
                                    protected void onNoDoubleClick(View v) {
                                        // Passes the shop id on, plus the level's id and name as
                                        // strings. The name goes under the type key.
                                        startActivity(new Intent(OpenShopActivity.this, OpenShopBuyAtivity.class)
                                                .putExtra("shop_id", getIntent().getStringExtra("shop_id"))
                                                .putExtra("level_id", "" + bean.getData().get(finalI).getId())
                                                .putExtra("type", ""+bean.getData().get(finalI).getName()));
                                    }
                                });
                                llLevel.addView(view);
                            }
                        }
                    }
                });
    }

    @Override
    public void setListener() {

    }

    @Override
    public void Jump_intent(Class<?> cls, Bundle bundle) {

    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    /**
     * Bound to the back button by OpenShopActivity_ViewBinding; closes the screen.
     */
    @OnClick(R.id.title_left_btn)
    public void onViewClicked() {
        finish();
    }
}
