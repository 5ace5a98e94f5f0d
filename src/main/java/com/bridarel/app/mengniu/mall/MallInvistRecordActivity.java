/*
 * Shows the current user's invitation record: the inviting member's avatar, name, phone, invite
 * time and level badge, plus a list of records or an empty-state panel. findViewById() sets up the
 * title and pull-to-refresh and makes the first load. A refresh empties the shown list and loads
 * again. init() posts one request keyed by the stored user id, and its callback fills the views
 * when the reply has code 1. A progress dialog is shown for the whole request, and the refresh
 * animation is ended when it completes.
 */
package com.bridarel.app.mengniu.mall;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.bridarel.app.mengniu.BaseActivity;
import com.bridarel.app.mengniu.R;
import com.bridarel.app.mengniu.adapter.mall.MallInvistRecordLVAdapter;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.mall.MallInvistRecordBean;
import com.bridarel.app.mengniu.widget.GlideCircleTransform;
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

public class MallInvistRecordActivity extends BaseActivity {


    @BindView(R.id.title_left_btn)
    ImageButton titleLeftBtn;
    @BindView(R.id.title_textview)
    TextView titleTextview;
    @BindView(R.id.title_right_btn)
    TextView titleRightBtn;
    @BindView(R.id.rl_1)
    RelativeLayout rl1;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.ref)
    SmartRefreshLayout ref;
    @BindView(R.id.tv_invist_time)
    TextView tvInvistTime;
    @BindView(R.id.tv_level)
    TextView tvLevel;
    @BindView(R.id.rl_defaut_empty)
    RelativeLayout rlDefautEmpty;

    /**
     * Stays null until a load returns at least one record; a refresh sets it back to null before
     * reloading.
     */
    MallInvistRecordLVAdapter adapter;
    /**
     * The list the current adapter displays; init() replaces it with a new one on each load.
     */
    List<MallInvistRecordBean.DataBean.RecordsBean> been = new ArrayList<>();
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_mall_invist_record);
        ButterKnife.bind(this);
    }

    @Override
    public void findViewById() {
        titleTextview.setText("邀请记录");
        lv.setDividerHeight(0);
        ref.setRefreshHeader(new BezierCircleHeader(mContext));
        ref.setPrimaryColors(getResources().getColor(R.color.gold));
        ref.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clears the list the current adapter still holds and tells the list view so.
                // init() then swaps in a fresh list and, on a non-empty result, a new adapter.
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

    @Override
    public void setListener() {

    }

    /**
     * Builds the request path from the stored user id and posts it, with the path also sent as the
     * request body, to the base URL from resources. The reply is handled asynchronously in the
     * callback below.
     */
    public void init(){
        // A fresh list means the adapter created for this load never shares a list with an earlier
        // adapter.
        been=new ArrayList<>();
        String request_para = null;
        try {

            // When no user id is stored, the query is sent as sponsor=0.
            request_para = "/api/share/share_submmit_records?sponsor="+mSharedPreferences.getString("user_id", "0");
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
                        // Ends the pull-to-refresh animation once the request has finished, so the
                        // header does not stay open.
                        ref.finishRefresh();
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Only logs the failure; the inviter details and list keep whatever they
                        // showed before.
                        System.out.println("request" + request + "|Exception" + e);
                    }

                    @Override
                    public void onResponse(String response) {
                        System.out.println("income_response=" + response);
                        // Any code other than 1 leaves every view unchanged.
                        MallInvistRecordBean bean = new Gson().fromJson(response, MallInvistRecordBean.class);
                        if(bean.getCode()==1){
                            Glide.with(MallInvistRecordActivity.this)
                                    .load(bean.getData().getParent().getAvatar())
                                    .apply(RequestOptions.bitmapTransform(new GlideCircleTransform(MallInvistRecordActivity.this)))
                                    .into(ivHead);
                            tvName.setText(bean.getData().getParent().getReal_name());
                            tvPhone.setText("电话:"+bean.getData().getParent().getMobile());
                            tvInvistTime.setText("邀请时间:"+bean.getData().getParent().getCreate_time());
                            tvLevel.setText(bean.getData().getParent().getShop_level());
                            // Colour the level badge by shop level
                            switch (bean.getData().getParent().getShop_level()){
                                // Only these three level texts restyle the badge; any other text
                                // keeps the previous colour and background.
                                case "金牌":
                                    tvLevel.setTextColor(getResources().getColor(R.color.gold_color));
                                    tvLevel.setBackground(getResources().getDrawable(R.drawable.bg_gold_stroke_corner));
                                    break;
                                case "银牌":
                                    tvLevel.setTextColor(getResources().getColor(R.color.siliver_color));
                                    tvLevel.setBackground(getResources().getDrawable(R.drawable.bg_siliver_stroke_corner));
                                    break;
                                case "无等级":
                                    tvLevel.setTextColor(getResources().getColor(R.color.gray));
                                    tvLevel.setBackground(getResources().getDrawable(R.drawable.bg_gray_stroke_corner));
                                    break;
                            }
                            // A non-empty record list shows the list and hides the empty panel. An
                            // empty one does the opposite, so the two are never visible together
                            // after a successful load.
                            if(bean.getData().getRecords().size()>0){
                                lv.setVisibility(View.VISIBLE);
                                rlDefautEmpty.setVisibility(View.GONE);
                                // Copies the records one by one into the activity's own list,
                                // which the new adapter then displays.
                                for(int i=0;i<bean.getData().getRecords().size();i++){
                                    been.add(bean.getData().getRecords().get(i));
                                }
                                // A new adapter is made on every non-empty load rather than
                                // refreshing the old one.
                                adapter = new MallInvistRecordLVAdapter(MallInvistRecordActivity.this, been);
                                lv.setAdapter(adapter);
                            }else{
                                lv.setVisibility(View.GONE);
                                rlDefautEmpty.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void inProgress(float progress) {

                    }
                });
    }

    @OnClick(R.id.title_left_btn)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void Jump_intent(Class<?> jump_activity, Bundle enterpriseDetailInfo) {

    }

    @Override
    public String getJSONObject() throws JSONException {
        // Returns null; init() builds its request content itself.
        return null;
    }
}
