/*
 * Shows one promotional product and lets the user share it. The id extra drives a request whose
 * reply fills a banner, price and quota labels, an invite list and an HTML body. The same reply
 * stores the deadline, required level, group id, remaining quota, name and thumbnail in fields.
 * The share button checks those fields before it opens a bottom sheet that shares a product link.
 * Pull-to-refresh reruns the same request, and the banner auto-plays only between onStart and
 * onStop.
 */
package com.bridarel.app.mengniu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.tool.AntiShake;
import com.bridarel.app.mengniu.tool.LevelTool;
import com.bridarel.app.mengniu.utils.TimeTools;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import me.shaohui.bottomdialog.BottomDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YinliuGoodsDetailActivity extends BaseActivity {

    @BindView(R.id.title_textview)
    TextView titleTextview;
    @BindView(R.id.ref)
    SmartRefreshLayout ref;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_youfei)
    TextView tvYoufei;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_yuanjia)
    TextView tvYuanjia;
    @BindView(R.id.tv_yiushou)
    TextView tvYiushou;
    @BindView(R.id.tv_shengyu)
    TextView tvShengyu;
    @BindView(R.id.tv_yitui)
    TextView tvYitui;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.web)
    WebView web;
    @BindView(R.id.tv_share)
    TextView tvShare;
    @BindView(R.id.tv_more)
    TextView tvMore;
    @BindView(R.id.ll_invist)
    LinearLayout llInvist;
    /**
     * Product id from the "id" intent extra. It is used in the info request, the invite-list
     * screen and the shared link.
     */
    private String id = "";
    private List<String> imgs = new ArrayList<>();
    /**
     * Level that the reply says sharing requires. It is compared against group_id when share is
     * tapped.
     */
    private int level = 6;
    /**
     * Group id taken from the reply. Sharing is refused while level is greater than this value.
     */
    private int group_id = 1;
    /**
     * Deadline as an integer timestamp. It stays 0 until a reply arrives, so a share tap before
     * then is treated as expired, because any positive current timestamp is greater than 0.
     */
    private int deadTime = 0;
    /**
     * Remaining promotion slots for the day. Below 1, sharing is refused.
     */
    private int sheng = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_yinliu_goods_detail);
        // Binding right after the layout is set gives the @BindView fields their views before
        // findViewById uses them.
        ButterKnife.bind(this);
    }


    @Override
    public void findViewById() {
        titleTextview.setText("商品详情");
        // getStringExtra returns null when the extra is absent. The id is then concatenated as
        // "null" into the request and the share link.
        id = getIntent().getStringExtra("id");
        //设置banner样式
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(BannerConfig.CENTER);

        //设置下拉刷新
        ref.setRefreshHeader(new BezierCircleHeader(mContext));
        // The header's primary colour is the gold colour resource.
        ref.setPrimaryColors(getResources().getColor(R.color.gold));
        // A pull gesture simply repeats initData. The callback then rebuilds every view from the
        // new reply.
        ref.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                initData();
            }
        });
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        //开始轮播
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        //结束轮播
        banner.stopAutoPlay();
    }

    //图片加载类
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Glide loads whatever path object the banner passes in, here the URL strings from the
            // pics array, into the slide's ImageView.
            Glide.with(context).load(path)
                    .into(imageView);
        }

    }

    @Override
    public void Jump_intent(Class<?> cls, Bundle bundle) {

    }

    @Override
    public void setListener() {


    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    private void initData() {
        String request_para = null;
        try {
            // The query carries the product id, the stored user_id and token, each falling back to
            // "0" when not stored.
            request_para = "/api/Spreadgoods/getGoodInfo?id=" + id + "&uid=" + mSharedPreferences.getString("user_id", "0") + "&token=" + mSharedPreferences.getString("token", "0");
            System.out.println("StartActivity_request_para" + request_para);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posts to new_url + request_para, with the same string as the JSON-typed body.
        // DataStringCallback handles the reply.
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + request_para)
                .content(request_para)
                .build()
                .execute(new DataStringCallback());
    }


    private void initDetail() {
        String request_para = null;
        try {
            // Fetches the general banner list without any query parameters. DetailStringCallback
            // handles the reply.
            request_para = "/api/goods/banner";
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
                .execute(new DetailStringCallback());
    }

    public class DataStringCallback extends StringCallback {

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            progress_Dialog.show();
        }

        @Override
        public void onAfter() {
            super.onAfter();
            progress_Dialog.dismiss();
            // Ends the pull-to-refresh animation together with the progress dialog once the
            // request completes.
            ref.finishRefresh();
        }

        @Override
        public void onError(Request request, Exception e) {
            System.out.println("request" + request + "|Exception" + e);
        }


        @Override
        public void onResponse(String response) {
            System.out.println("banner_response=" + response);
            try {
                JSONObject jsonobject = new JSONObject(response);
                // Only code "1" fills the screen. Any other code shows the server's msg and leaves
                // the previous contents and share fields unchanged.
                if ("1".equals(jsonobject.getString("code"))) {
                    JSONObject data = jsonobject.getJSONObject("data");
                    List<String> images = new ArrayList<>();

                    List<String> titles = new ArrayList<>();
                    JSONArray jsonArray = data.optJSONArray("pics");

                    // Each entry of pics becomes one banner slide, in array order.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        images.add(jsonArray.getString(i));
                    }
                    banner.setImages(images);
                    banner.start();

                    tvName.setText(data.getString("name"));
                    // Name and thumbnail are kept in fields because the share dialog needs them
                    // later as the link title and thumbnail image.
                    title = data.getString("name");
                    pic = data.getString("thumb");
                    tvYoufei.setText("邮费: ¥ " + data.getString("postage"));
                    tvMoney.setText("¥" + data.getString("money"));
                    tvYuanjia.setText("原价: ¥ " + data.getString("original"));
                    // Strikes through the original price so it reads as the price before discount.
                    tvYuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tvYiushou.setText("已售" + data.getString("sale_fake") + "件");
                    tvShengyu.setText("当日剩余推广名额:  " + data.getString("geshu")+"人");
                    tvYitui.setText(data.getString("ytnum") + "人");
                    tvTime.setText(TimeTools.dateDiff(data.getString("deadline")));
                    tvDesc.setText(data.getString("levelup"));
                    level = data.getInt("level");
                    group_id = data.getInt("group_id");
                    // deadline is read as an integer here, while the line above passes its string
                    // form to TimeTools.dateDiff for display.
                    deadTime = data.getInt("deadline");
                    sheng = data.getInt("geshu");
                    // An expired deadline turns the share button gray. For example, if
                    // getTimeStamp gives 2000 and deadline is 1500, the gray background is used;
                    // at 1000 it stays gold. The background only signals the state, and the click
                    // handler checks the deadline again.
                    if (Integer.valueOf(TimeTools.getTimeStamp()) > deadTime) {
                        tvShare.setBackgroundResource(R.drawable.bg_gray1_big_corner);
                    } else {
                        tvShare.setBackgroundResource(R.drawable.bg_gold_big_corner);
                    }

                    // Clearing first keeps a refresh from appending a second copy of the invite
                    // rows.
                    llInvist.removeAllViews();
                    {
                        // One item_invist_list_lv row per spread entry, showing its title and
                        // time.
                        for (int i = 0; i < data.getJSONArray("spread").length(); i++) {
                            View view = LayoutInflater.from(YinliuGoodsDetailActivity.this).inflate(R.layout.item_invist_list_lv, null);
                            TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
                            TextView tvDate = (TextView) view.findViewById(R.id.tv_date);
                            tvContent.setText(data.getJSONArray("spread").getJSONObject(i).getString("title"));
                            tvDate.setText(data.getJSONArray("spread").getJSONObject(i).getString("time"));
                            llInvist.addView(view);
                        }
                    }
                    String html =data.getString("body");
                    // The body is HTML text rather than a URL, so it is loaded with no base URL as
                    // UTF-8 text/html.
                    web.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

                } else {
                    showToast(jsonobject.getString("msg"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void inProgress(float progress) {

        }
    }

    public class DetailStringCallback extends StringCallback {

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
            System.out.println("banner_response=" + response);
            try {
                JSONObject jsonobject = new JSONObject(response);
                if ("1".equals(jsonobject.getString("code"))) {
                    List<String> images = new ArrayList<>();
                    List<String> titles = new ArrayList<>();
                    // Each element of data supplies a thumb for one slide. The same array is
                    // captured so a tap can look up that slide's name and path_url.
                    JSONArray jsonArray = jsonobject.optJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject temp_obj = jsonArray.optJSONObject(i);

                        images.add(temp_obj.optString("thumb"));
                    }
                    banner.setImages(images);
                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            JSONObject temp_obj = jsonArray.optJSONObject(position);
                            // Tapping a slide opens DefaultWapActivity with the slide's name and
                            // path_url, but only when path_url is non-empty. Slides without a link
                            // do nothing.
                            if (!temp_obj.optString("path_url").equals("")) {
                                startActivity(new Intent(mContext, DefaultWapActivity.class)
                                        .putExtra("wap_title", temp_obj.optString("name"))
                                        .putExtra("wap_url", temp_obj.optString("path_url"))
                                );
                            }
                        }
                    });
                    banner.start();

                } else {
                    showToast(jsonobject.getString("msg"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void inProgress(float progress) {

        }
    }

    /**
     * Both start empty and are filled by DataStringCallback. A share before the first successful
     * reply is still blocked by the deadline check, because deadTime is 0.
     */
    private String title = "";
    private String pic = "";

    @OnClick({R.id.title_left_btn, R.id.tv_share,R.id.tv_more})
    public void onViewClicked(View view) {
        // When AntiShake.check returns true for this view id, the click is ignored.
        if (AntiShake.check(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.title_left_btn:
                finish();
                break;

            case R.id.tv_more:
                startActivity(new Intent(this, InvistListActivity.class).putExtra("id", id));
                break;

            case R.id.tv_share:
                // The checks run in a fixed order and only the first failing one is reported:
                // expired deadline, then insufficient level, then no remaining slots. Only when
                // all three pass does the share sheet open.
                if (Integer.valueOf(TimeTools.getTimeStamp()) > deadTime) {
                    showToast("该活动已过期");
                }  else if (level > group_id) {
                    {
                        // The toast names the level text that LevelTool returns for the required
                        // level.
                        showToast("您的等级不足,暂不能分享,需成为" + new LevelTool().getLevel("" + level));
                    }
                } else if (sheng < 1) {
                    showToast("当日剩余推广名额已不足");
                } else {
                    showShareDialog(id, title, pic);
                }
                break;
        }
    }

    /**
     * Shared by both share targets. Success, failure and cancel each show a toast, while onStart
     * only writes a log line.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.e("wxwxwxwxwx", "hahahahaha");

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(YinliuGoodsDetailActivity.this, "成功了", Toast.LENGTH_LONG).show();
            Log.e("wxwxwxwxwx", "222222222");
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // String.valueOf keeps the log call from receiving a null message.
            Toast.makeText(YinliuGoodsDetailActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
            Log.e("失败", String.valueOf(t.getMessage()));
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(YinliuGoodsDetailActivity.this, "取消了", Toast.LENGTH_LONG).show();
            Log.e("wxwxwxwxwx", "33333333");


        }
    };
    /**
     * Builds a bottom sheet from dialog_yinliu_share with two targets. Both share the same web
     * link: new_url + /index/h5buy/video with the goods id and the stored user_id as parentid,
     * titled with the product name and carrying the thumbnail. The only difference is the
     * platform: WEIXIN for rl_wechat and WEIXIN_CIRCLE for rl_moments.
     */
    private void showShareDialog(final String id, final String title,final String picUrl) {
        final BottomDialog bottomDialog;
        bottomDialog = BottomDialog.create(getSupportFragmentManager());
        bottomDialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                RelativeLayout rl_wechat = v.findViewById(R.id.rl_wechat);
                RelativeLayout rl_moments = v.findViewById(R.id.rl_moments);
                rl_wechat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The sheet is dismissed before the share starts, so it does not stay open
                        // behind the share screen.
                        bottomDialog.dismiss();
                        UMImage image = new UMImage(YinliuGoodsDetailActivity.this, picUrl);
                        UMWeb web = new UMWeb(getResources().getString(R.string.new_url) + "/index/h5buy/video?goods_id=" + id + "&parentid=" + mSharedPreferences.getString("user_id", "0"));
                        web.setTitle(title);
                        web.setDescription("示例商城");
                        web.setThumb(image);
                        new ShareAction(YinliuGoodsDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                .withText("示例商城")
                                .withMedia(web)
                                .setCallback(umShareListener)
                                .share();
                    }
                });
                rl_moments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomDialog.dismiss();
                        UMImage image = new UMImage(YinliuGoodsDetailActivity.this, picUrl);
                        UMWeb web = new UMWeb(getResources().getString(R.string.new_url) + "/index/h5buy/video?goods_id=" + id + "&parentid=" + mSharedPreferences.getString("user_id", "0"));
                        web.setTitle(title);
                        web.setDescription("示例商城");
                        web.setThumb(image);
                        new ShareAction(YinliuGoodsDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .withText("示例商城")
                                .withMedia(web)
                                .setCallback(umShareListener)
                                .share();
                    }
                });
            }
        }).setLayoutRes(R.layout.dialog_yinliu_share)
                .setDimAmount(0.15f)
                .setCancelOutside(true)
                .setTag("BottomDialog")
                .show();
    }
}
