/*
 * Lists the current user's sales records, with pull-to-refresh and an empty-state panel.
 * findViewById() sets the title and refresh header and makes the first load. A refresh clears the
 * shown list and calls init() again. init() posts one request keyed by the stored user id and, on
 * a reply with code 1, either builds a new adapter over the returned records or shows the empty
 * panel. A progress dialog spans each request, and the refresh animation is ended when it
 * completes.
 */
package com.bridarel.app.mengniu.mall;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.bridarel.app.mengniu.BaseActivity;
import com.bridarel.app.mengniu.R;
import com.bridarel.app.mengniu.adapter.mall.MallSellRecordLVAdapter;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.mall.MallSellRecordBean;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 销售记录
 **/
public class MallSellRecordActivity extends BaseActivity {
    @BindView(R.id.title_textview)
    TextView titleTextview;
    @BindView(R.id.ref)
    SmartRefreshLayout ref;
    @BindView(R.id.lv)
    ListView lv;
    /**
     * Null until a load returns data; set back to null on each refresh.
     */
    MallSellRecordLVAdapter adapter;
    @BindView(R.id.rl_defaut_empty)
    RelativeLayout rlDefautEmpty;
    /**
     * The list the current adapter displays; replaced with a new list at the start of every load.
     */
    List<MallSellRecordBean.DataBean> been = new ArrayList<>();
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_mall_sell_record);
        ButterKnife.bind(this);
    }

    @Override
    public void findViewById() {
        titleTextview.setText("销售记录");
        lv.setDividerHeight(0);
        ref.setRefreshHeader(new BezierCircleHeader(mContext));
        ref.setPrimaryColors(getResources().getColor(R.color.gold));
        ref.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Empties the list the current adapter holds, and tells the list view so, before
                // init() reloads and builds a new adapter.
                been.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                adapter = null;
                init();
            }
        });
        init();
    }

    /**
     * Builds the request path from the stored user id and posts it, with the path also sent as the
     * request body. The reply updates the views in the callback.
     */
    private void init() {
        been=new ArrayList<>();
        String request_para = null;
        try {

            request_para =  "/api/shop/saleslist?userid=";
            // When no user id is stored, the query ends in userid=0.
            request_para+=mSharedPreferences.getString("user_id", "0");
            System.out.println("StartActivity_request_para" + request_para);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + request_para)
                .content(request_para)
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
                        // Closes the pull-to-refresh header once the request has finished.
                        ref.finishRefresh();
                    }

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        System.out.println("StartActivity_request" + response);
                        MallSellRecordBean bean = new Gson().fromJson(response, MallSellRecordBean.class);
                        // Any other code leaves the list and empty panel as they were.
                        if (bean.getCode() == 1) {
                            if (bean.getData().size() > 0) {
                                // Here the whole refresh layout is shown or hidden, not just the
                                // list inside it.
                                ref.setVisibility(View.VISIBLE);
                                rlDefautEmpty.setVisibility(View.GONE);
                                for(int i=0;i<bean.getData().size();i++){
                                    been.add(bean.getData().get(i));
                                }
                                // A new adapter is built over the freshly filled list on each
                                // non-empty load.
                                adapter = new MallSellRecordLVAdapter(MallSellRecordActivity.this,been);
                                adapter.setType("");
                                lv.setAdapter(adapter);
                            } else {
                                ref.setVisibility(View.GONE);
                                rlDefautEmpty.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    @Override
    public void setListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.title_left_btn)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void Jump_intent(Class<?> jump_activity, Bundle enterpriseDetailInfo) {

    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }
}
