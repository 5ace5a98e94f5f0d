/*
 * Fetches a list of shops from the server and shows each one as a tappable image row. Tapping a
 * row opens OpenShopActivity with that shop's id and name. findViewById sets the title, issues the
 * first load and wires pull-to-refresh to reload through the same initData. Each successful
 * response rebuilds ll_shop from scratch. The request callbacks show the shared progress dialog
 * before the call, then dismiss it and stop the refresh spinner afterwards.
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
import com.bridarel.app.mengniu.model.ShopBean;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;

public class OpenShopChooseActivity extends BaseActivity {

    @BindView(R.id.title_textview)
    TextView titleTextview;
    @BindView(R.id.ll_shop)
    LinearLayout ll_shop;
    @BindView(R.id.ref)
    SmartRefreshLayout ref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_open_shop_choose);
        // ButterKnife fills titleTextview, ll_shop and ref from the layout just set, so those
        // fields stay null until this line has run after setContentView.
        ButterKnife.bind(this);
    }

    @Override
    public void findViewById() {
        titleTextview.setText("成为店主");

        // The first load runs here without any pull gesture; every later load comes from the
        // refresh listener below.
        initData();

        ref.setRefreshHeader(new BezierCircleHeader(mContext));
        ref.setPrimaryColors(getResources().getColor(R.color.gold));
        ref.setOnRefreshListener(new OnRefreshListener() {              //刷新回调
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull re-runs the same request, and the callback's onAfter ends the spinner
                // that this gesture started.
                initData();
            }
        });
    }

    private void initData() {
        String systemPara = "";
        try {
            //封装需要发送的请求数据
            String interfaceName = "/api/project/project_list";
            systemPara = interfaceName;
            System.out.println("StartActivity_request_para" + interfaceName);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The endpoint path does double duty: it is appended to the base URL and also posted as
        // the request body.
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + systemPara)
                .content(systemPara)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        // Closed before the answer came: no rows and no image loads for a gone screen.
                        if (isDestroyed()) {
                            return;
                        }
                        final ShopBean bean = new Gson().fromJson(response, ShopBean.class);
                        if (bean.getCode() == 1) {
                            // Cleared first so that a refresh replaces the rows instead of
                            // appending a second copy; with code 1 and an empty data list, the
                            // screen ends up blank.
                            ll_shop.removeAllViews();
                            for (int i = 0; i < bean.getData().size(); i++) {
                                View inflate = LayoutInflater.from(OpenShopChooseActivity.this).inflate(R.layout.item_shop, null);
                                ImageView iv_shop = (ImageView) inflate.findViewById(R.id.iv_shop);
                                Glide.with(OpenShopChooseActivity.this).load(bean.getData().get(i).getImage()).into(iv_shop);
                                // A final copy of the loop index for the click listener, which
                                // looks the shop up in bean's data at click time; for example, the
                                // third row clicks with finalI equal to 2.
                                final int finalI = i;
                                inflate.setOnClickListener(new NoDoubleClickListener() {
                                    @Override
                                    protected void onNoDoubleClick(View v) {
                                        // Both extras are turned into strings by prefixing an
                                        // empty string, so an id of 7 arrives as "7".
                                        startActivity(new Intent(OpenShopChooseActivity.this, OpenShopActivity.class)
                                        .putExtra("shop_id", "" + bean.getData().get(finalI).getId())
                                                .putExtra("shop_name", "" + bean.getData().get(finalI).getShop()));
                                    }
                                });
                                ll_shop.addView(inflate);
                            }
                        }
                    }


                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        progress_Dialog.show();
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // onAfter runs after the response or error handling, so in either case the
                        // dialog from onBefore is closed and the pull-to-refresh animation is
                        // stopped.
                        progress_Dialog.dismiss();
                        ref.finishRefresh();
                    }
                });
    }

    @Override
    public void Jump_intent(Class<?> cls, Bundle bundle) {

    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    @Override
    public void setListener() {

    }

    @OnClick(R.id.title_left_btn)
    public void onViewClicked() {
        // The header back button only closes this screen; the binding class routes its clicks
        // here.
        finish();
    }
}
