/*
 * Shows a screen of activities: a list whose header holds an image banner and a scrolling text
 * marquee, all filled from one server request. setContentView binds the views, and findViewById
 * builds the header, the click handlers and pull-to-refresh. Each onResume swaps in a fresh empty
 * list and adapter and calls initData, which posts the request. DataStringCallback then parses the
 * JSON reply into ActivityBean and fills the banner, marquee and list, or shows the empty
 * placeholder instead. A refresh gesture reuses the same onResume path, and the marquee flips only
 * between onStart and onStop.
 */
package com.bridarel.app.mengniu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.bridarel.app.mengniu.adapter.ActivityAreaLVAdapter;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.ActivityBean;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.sunfusheng.marqueeview.MarqueeView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * mContext, mSharedPreferences, progress_Dialog and showToast are not declared here, so they come
 * from BaseActivity.
 */
public class ActivityAreaActivity extends BaseActivity {

    @BindView(R.id.title_textview)
    TextView titleTextview;
    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.swipeRefreshLayout)
    SmartRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rl_defaut_empty)
    RelativeLayout rlDefautEmpty;

    /**
     * Banner and marquee live inside the inflated list header, so they are found from that header
     * view rather than bound by ButterKnife.
     */
    private Banner banner;
    private MarqueeView marqueeView;
    /**
     * Reused across replies and cleared before each fill, so marquee lines from an earlier load do
     * not pile up.
     */
    private ArrayList<String> titleList= new ArrayList<>();

    /**
     * Backing list shared with the adapter; list row p maps to been.get(p - 1) because the header
     * takes row 0. onResume replaces it with a new list.
     */
    private List<ActivityBean.DataBean.ListBean> been = new ArrayList<>();

    private ActivityAreaLVAdapter adapter;

    /**
     * Starting value stays in use until a successful non-empty reply overwrites it, and is then
     * handed to the adapter.
     */
    private int group_id = 6;

    @Override
    public void setListener() {

    }

    @Override
    public void Jump_intent(Class<?> pClass, Bundle pBundle) {
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_activity_area);
        // Binding must come after the layout is set, or the annotated views cannot be found.
        ButterKnife.bind(this);

    }

    /**
     * 第二步查找控件
     *
     */
    @Override
    public void findViewById() {
        titleTextview.setText("活动专区");

        View header = LayoutInflater.from(this).inflate(R.layout.header_activity_area_lv, null);
        banner = header.findViewById(R.id.banner);
        marqueeView = header.findViewById(R.id.marqueeView);


        //设置banner样式
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR_TITLE_INSIDE);
       //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置是否自动轮播
        banner.isAutoPlay(true);
        //设置指示器位置
        banner.setIndicatorGravity(BannerConfig.RIGHT);


        // The header is attached here, before onResume sets any adapter on the list.
        lv.addHeaderView(header);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 位置0是列表头部
                if (position < 1) {
                    return;
                }
                // Example: tapping row 1 opens been.get(0), and its id is passed as a string extra
                // named "id".
                startActivity(new Intent(ActivityAreaActivity.this,ActivityDetailActivity.class).putExtra("id",been.get(position-1).getId()+""));
            }
        });

        // Looks up the same view ButterKnife already bound, so the field keeps pointing at that
        // layout's refresh view.
        swipeRefreshLayout = (SmartRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setRefreshHeader(new BezierCircleHeader(mContext));
        swipeRefreshLayout.setPrimaryColors(getResources().getColor(R.color.gold));

        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh rebuilds the adapter and re-sends the request; finishRefresh in
                // DataStringCallback.onAfter stops the animation.
                onResume();
            }
        });

    }

    public class GlideImageLoader extends ImageLoader{

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // The path is whatever banner.setImages received, here the thumb strings from the
            // reply.
            Glide.with(context).load(path).into(imageView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new empty list and adapter are installed on every resume, so old rows disappear until
        // the new reply arrives.
        been=new ArrayList<>();
        adapter=new ActivityAreaLVAdapter(been,this);
        lv.setAdapter(adapter);

        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // marqueeView is assigned in findViewById, which must have run before onStart, or this
        // call fails on null.
        marqueeView.startFlipping();

    }

    @Override
    public void onStop() {
        super.onStop();
        marqueeView.stopFlipping();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        String request_para = null;
        try {
            // The user id comes from shared preferences and falls back to "0" when none is stored.
            request_para = "/api/active/index"+"?userid=" + mSharedPreferences.getString("user_id","0");
            System.out.println("StartActivity_request_para"+request_para);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // The same path string is appended to the base URL and also sent as the body with the
        // Constants.jsonReq media type; the reply goes to DataStringCallback.
        OkHttpUtils.postString().mediaType(Constants.jsonReq).url(getResources().getString(R.string.new_url) + request_para)
                .content(request_para)
                .build()
                .execute(new DataStringCallback());
    }


    @OnClick(R.id.title_left_btn)
    public void onViewClicked() {
        finish();
    }

    // 请求活动数据
    public class DataStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            // Paired with the dismiss in onAfter, so the dialog covers the whole request.
            progress_Dialog.show();
        }
        @Override
        public void onAfter() {
            super.onAfter();
            progress_Dialog.dismiss();
            swipeRefreshLayout.finishRefresh();
        }
        @Override
        public void inProgress(float progress) {

        }
        @Override
        public void onError(Request request, Exception e) {
            System.out.println("request"+request+ "|" +"Exception"+e);
        }

        @Override
        public void onResponse(final String response) {
            System.out.println("banner_response="+response);
            try {
                try {
                    ActivityBean bean = new Gson().fromJson(response, ActivityBean.class);
                    // Code 1 means success; any other code only shows the server's message as a
                    // toast.
                    if (bean.getCode() == 1) {
                        // Banner and marquee are refreshed only when the list is non-empty; an
                        // empty list leaves them showing their earlier content.
                        if(bean.getData().getList().size()>0) {
                            lv.setVisibility(View.VISIBLE);
                            rlDefautEmpty.setVisibility(View.GONE);
                            group_id=bean.getData().getGroup_id();
                        ArrayList<String> images = new ArrayList<>();
                        ArrayList<String> banner_title = new ArrayList<>();
                        ArrayList<String> banner_duration = new ArrayList<>();
                        ArrayList<String> banner_level = new ArrayList<>();
                        // The lists are parallel by index, so image i and title i describe the
                        // same banner entry.
                        for (int i = 0; i < bean.getData().getBanner().size(); i++) {
                            images.add(bean.getData().getBanner().get(i).getThumb());
                            banner_title.add(bean.getData().getBanner().get(i).getName());
                            banner_duration.add(bean.getData().getBanner().get(i).getDeadline());
                            banner_level.add(bean.getData().getBanner().get(i).getLevel());
                        }
                            banner.setImages(images);
                            //设置图片标题
                            banner.setBannerTitles(banner_title);
                        //设置点击事件
                        banner.setOnBannerListener(new OnBannerListener() {
                            @Override
                            public void OnBannerClick(int position) {
                                // position indexes this reply's banner list, captured through
                                // bean, so a click opens the entry whose image was shown.
                                startActivity(new Intent(mContext,ActivityDetailActivity.class).putExtra("id",bean.getData().getBanner().get(position).getId()+""));
                            }
                        });
                        banner.start();
                            titleList.clear();
                            for (int i = 0; i <bean.getData().getTop().size() ; i++) {
                                titleList.add(bean.getData().getTop().get(i));
                            }


                            marqueeView.startWithList(titleList);
                        // Cleared first so two answers on their way at once (resume and refresh) do not both add their rows.
                        been.clear();
                        for (int i = 0; i < bean.getData().getList().size(); i++) {
                            been.add(bean.getData().getList().get(i));
                        }
                        // group_id is set before the notify, so the redrawn rows already use the
                        // new value.
                        adapter.setGroup_id(group_id);
                        adapter.notifyDataSetChanged();
                    }else {
                            // An empty list hides the list and shows the empty placeholder.
                            lv.setVisibility(View.GONE);
                            rlDefautEmpty.setVisibility(View.VISIBLE);
                        }
                    } else {
                        showToast(bean.getMsg());
                    }
                }catch (Exception e) {
                    // A malformed reply or a null data field throws here and is only printed,
                    // leaving the screen as it was.
                    e.printStackTrace();
                }
            } finally {
            }
        }
    }

}
