/*
 * Shows a promotional goods screen with a banner carousel above a list of goods rows. findViewById
 * sets up the banner and pull-to-refresh, then sends two POST requests: one for banner slides and
 * one for goods. MyBannerStringCallback loads slide images, titles and goods ids into the banner
 * and starts it. GoodsStringCallback rebuilds the rows in llYinliu; each row's share button checks
 * the deadline, the user's level and the remaining quota before opening a bottom dialog that
 * shares a link to WeChat or Moments. Only the goods callback ends the refresh spinner and the
 * progress dialog, and banner autoplay follows onStart and onStop.
 */
package com.bridarel.app.mengniu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.tool.AntiShake;
import com.bridarel.app.mengniu.tool.IsNetWork;
import com.bridarel.app.mengniu.tool.LevelTool;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.utils.TimeTools;
import com.bridarel.app.mengniu.widget.GlideRoundTransform;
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

/**
 * Uses members inherited from BaseActivity: mContext, mSharedPreferences, progress_Dialog, bundle
 * and showToast.
 */
public class DrainageAreaActivity extends BaseActivity {

    @BindView(R.id.title_textview)
    TextView titleTextview;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.ll_yinliu)
    LinearLayout llYinliu;
    @BindView(R.id.title_right_btn)
    TextView titleRightBtn;
    @BindView(R.id.swipeRefreshLayout)
    SmartRefreshLayout swipeRefreshLayout;

    /**
     * The goods loop declares a local group_id of its own, so the share-level check reads each
     * item's value, not this field.
     */
    private int group_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_drainage_area);
        // Binding must follow setContentView, because the views are looked up in the layout it
        // inflates; before that every annotated field is null.
        ButterKnife.bind(this);
    }

    @Override
    public void findViewById() {
        // Relies on the fields bound in setContentView, so it must run after that method.
        titleTextview.setText("引流专区");
        titleRightBtn.setText("引流规则");

        //设置banner样式
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR_TITLE_INSIDE);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(BannerConfig.RIGHT);
        // The banner style, loader and animation are set before the request, so the banner
        // callback only has to supply images, titles and the click listener before calling
        // start().
        initbanner();
        initGoods();

        swipeRefreshLayout.setRefreshHeader(new BezierCircleHeader(mContext));
        swipeRefreshLayout.setPrimaryColors(getResources().getColor(R.color.gold));
        // Offline, the spinner is stopped here because no request runs whose onAfter would stop
        // it; online, GoodsStringCallback.onAfter ends the refresh, and the banner request never
        // does.
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                if (!IsNetWork.isNetWork(mContext)) {
                    showToast("请检查网络连接");
                    swipeRefreshLayout.finishRefresh();
                } else {

                    initbanner();
                    initGoods();
                }
            }
        });

    }

    /**
     * Posts to the host in the new_url resource plus the banner path, with the path string itself
     * as the JSON-typed body; the reply goes to MyBannerStringCallback.
     */
    private void initbanner() {
        String banner_request_url = null;
        try {
            banner_request_url = "/api/Spreadgoods/spreadGoodsBanner";
            System.out.println("StartActivity_request_para" + banner_request_url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + banner_request_url)
                .content(banner_request_url)
                .build()
                .execute(new MyBannerStringCallback());
    }
    /**
     * Shared by both share targets in showShareDialog; it logs on start and shows a toast on
     * success, error or cancel.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.e("wxwxwxwxwx", "hahahahaha");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(DrainageAreaActivity.this, "成功了", Toast.LENGTH_LONG).show();
            Log.e("wxwxwxwxwx", "222222222");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(DrainageAreaActivity.this, "失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
            Log.e("失败", throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(DrainageAreaActivity.this, "取消了", Toast.LENGTH_LONG).show();
            Log.e("wxwxwxwxwx", "33333333");
        }
};

    /**
     * The uid query parameter comes from the stored "user_id", or "0" when none is stored, and the
     * reply goes to GoodsStringCallback.
     */
    private void initGoods(){
        String goods_request_url = null;
        try {
            goods_request_url = "/api/Spreadgoods/spreadGoodsList?uid="+mSharedPreferences.getString("user_id", "0");
            System.out.println("StartActivity_request_para" + goods_request_url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + goods_request_url)
                .content(goods_request_url)
                .build()
                .execute(new GoodsStringCallback());
    }
    /**
     * Both options dismiss the dialog first, then share the same web link with the goods title and
     * the pic image as its thumbnail; they differ only in the target platform.
     */
    private void showShareDialog(final String id, final String title, final String pic){
       final BottomDialog bottomDialog = BottomDialog.create(getSupportFragmentManager());
        bottomDialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                RelativeLayout rl_wechat = v.findViewById(R.id.rl_wechat);
                RelativeLayout rl_moments = v.findViewById(R.id.rl_moments);
                rl_wechat.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        bottomDialog.dismiss();
                        //分享
                        UMImage thumb = new UMImage(DrainageAreaActivity.this, pic);
                        // With id "12" and stored user_id "34", the link is new_url +
                        // "/index/h5buy/video?goods_id=12&parentid=34".
                        UMWeb web = new UMWeb(getResources().getString(R.string.new_url)+"/index/h5buy/video?goods_id="+id+"&parentid="+mSharedPreferences.getString("user_id", "0"));
                        web.setTitle(title);//标题
                        web.setDescription("南客觅品");//描述
                        web.setThumb(thumb);  //缩略图
                        new ShareAction(DrainageAreaActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                .withText("南客觅品")
                                .withMedia(web)
                                .setCallback(umShareListener)
                                .share();
                    }
                });
                rl_moments.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        bottomDialog.dismiss();
                        //分享
                        UMImage thumb = new UMImage(DrainageAreaActivity.this, pic);
                        UMWeb web = new UMWeb(getResources().getString(R.string.new_url)+"/index/h5buy/video?goods_id="+id+"&parentid="+mSharedPreferences.getString("user_id", "0"));//连接地址
                        web.setTitle(title);//标题
                        web.setDescription("南客觅品");//描述
                        web.setThumb(thumb);  //缩略图
                        new ShareAction(DrainageAreaActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .withText("南客觅品")
                                .withMedia(web)
                                .setCallback(umShareListener)
                                .share();
                    }
                });
            }
        })
                .setLayoutRes(R.layout.dialog_yinliu_share)
                .setDimAmount(0.15f)
                .setCancelOutside(true)
                .setTag("BottomDialog")
                .show();
    }
    /**
     * Receives each entry the banner got from setImages, which is an image URL string here, and
     * hands it straight to Glide.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    }

    @Override
    public void setListener() {
    }
    /**
     * Autoplay runs only while the activity is visible, so the carousel does not cycle in the
     * background.
     */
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
    /**
     * A null bundle starts the activity with no extras.
     */
    @Override
    public void Jump_intent(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getApplicationContext(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);//启动Activity跳转
        overridePendingTransition(0, 0);//禁用切换动画
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    public class MyBannerStringCallback extends StringCallback {

        public MyBannerStringCallback() {
        }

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


        /**
         * A reply counts as a success only when "code" is the string "1". A missing key or a
         * missing "data" array throws, and the catch below only prints the error. The three lists
         * are filled in one pass and stay index-aligned, so a slide position maps straight to its
         * goods id.
         */
        @Override
        public void onResponse(String response) {
            System.out.println("banner_response=" + response);
            try {
                JSONObject res = new JSONObject(response);
                if ("1".equals(res.getString("code"))) {
                    List<String> images = new ArrayList<String>();
                    List<String> title = new ArrayList<String>();
                    final List<String> ids = new ArrayList<String>();
                    JSONArray array = res.optJSONArray("data");
                    for (int i = 0; i<array.length(); i++) {
                        JSONObject businessJSON = array.optJSONObject(i);
                        images.add(businessJSON.optString("image"));
                        title.add(businessJSON.optString("name"));
                        ids.add(businessJSON.optString("goods_id"));
                    }
                    banner.setImages(images);
                    banner.setBannerTitles(title);
                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            // Clicking the second slide gives position 1, so ids.get(1) is passed
                            // as the "id" extra.
                            startActivity(new Intent(mContext,YinliuGoodsDetailActivity.class).putExtra("id",ids.get(position)+""));
                        }
                    });
                    //banner设置方法全部调用完毕时最后调用
                    banner.start();
                } else {
                    showToast(res.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Its onBefore shows the progress dialog and its onAfter dismisses it and ends
     * pull-to-refresh, so this request alone drives both indicators.
     */
    public class GoodsStringCallback extends StringCallback {

        public GoodsStringCallback() {
        }

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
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
            System.out.println("request" + request + "|Exception" + e);
        }


        /**
         * Rows are removed before the rebuild, so a refresh replaces the list rather than
         * appending to it. Every field is read with getString or getInt, so a missing key throws
         * midway; rows added before that point stay, and the exception is only printed.
         */
        @Override
        public void onResponse(String response) {
            System.out.println("banner_response=" + response);
            try {
                JSONObject res = new JSONObject(response);
                if ("1".equals(res.getString("code"))) {
                    JSONArray array = res.optJSONArray("data");
                    llYinliu.removeAllViews();
                    for (int i = 0; i < array.length(); i++) {
                    JSONObject arrayJSONObject = array.optJSONObject(i);
                    View itemView = LayoutInflater.from(DrainageAreaActivity.this).inflate(R.layout.ll_drainage_area, null);
                    TextView tv_name = itemView.findViewById(R.id.tv_name);
                    TextView tv_money = itemView.findViewById(R.id.tv_money);
                    TextView tv_yuanjia = itemView.findViewById(R.id.tv_yuanjia);
                    TextView tv_time = itemView.findViewById(R.id.tv_time);
                    TextView tv_share = itemView.findViewById(R.id.tv_share);
                    ImageView iv = itemView.findViewById(R.id.iv);
                    final String thumb = arrayJSONObject.getString("thumb");
                     // The thumbnail is drawn with rounded corners, using GlideRoundTransform with
                     // a value of 10.
                     Glide.with(DrainageAreaActivity.this) .load(thumb) .apply(RequestOptions.bitmapTransform(new GlideRoundTransform(DrainageAreaActivity.this,10))) .into(iv);
                    tv_name.setText(arrayJSONObject.getString("name"));
                    tv_money.setText("¥ " + arrayJSONObject.getString("money"));
                    tv_time.setText(TimeTools.dateDiff(arrayJSONObject.getString("deadline")));
                        tv_yuanjia.setText("原价: ¥"+arrayJSONObject.getString("original"));
                        // Strikes through the original price, so it reads as the old price beside
                        // tv_money.
                        tv_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    final String id = arrayJSONObject.getString("id");
                        final String name = arrayJSONObject.getString("name");
                       final int group_id = arrayJSONObject.getInt("group_id");
                        final int level = arrayJSONObject.getInt("level");
                        // "deadline" is read as an int here for the time comparison, and as a
                        // string above for the remaining-time text.
                        final int deadtime = arrayJSONObject.getInt("deadline");
                        final int geshu = arrayJSONObject.getInt("geshu");
                        final int time = Integer.valueOf(TimeTools.getTimeStamp());
                        // Both sides are compared as int timestamps; with deadline 1000 and now
                        // 1001, the button turns gray. The colour only reflects the state when the
                        // row was built.
                        if (time>deadtime){
                            tv_share.setBackgroundResource(R.drawable.bg_gray1_big_corner);
                        }else {
                            tv_share.setBackgroundResource(R.drawable.bg_gold_big_corner);
                        }
                        tv_share.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            protected void onNoDoubleClick(View v) {
                                Log.e("aaaaa",TimeTools.getTimeStamp());
                                Log.e("bbbbbb",deadtime+"");
                                // The time is taken again on each click, so a row that expires
                                // while the screen stays open is still refused, even if its button
                                // is gold.
                                if (Integer.valueOf(TimeTools.getTimeStamp())>deadtime){
                                    showToast("该活动已过期");
                                }else {
                                    // Sharing needs the item's level to be no higher than its
                                    // group_id; level 3 with group_id 2 is refused, with a message
                                    // naming the required level from LevelTool.
                                    if (level>group_id){
                                        showToast("您的等级不足,暂不能分享 需成为"+ new LevelTool().getLevel(level+""));
                                        return;
                                    }
                                    // A remaining count (geshu) of zero or less blocks sharing for
                                    // the day.
                                    if (geshu<1){
                                        showToast("当日剩余推广名额已不足");
                                        return;
                                    }
                                    showShareDialog(id,name,thumb);
                                }
                            }
                        });
                    // Tapping anywhere else on the row opens the goods detail screen with this
                    // item's id.
                    itemView.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        protected void onNoDoubleClick(View v) {
                            startActivity(new Intent(DrainageAreaActivity.this,YinliuGoodsDetailActivity.class).putExtra("id",id));
                        }
                    });
                    llYinliu.addView(itemView);
                    }
                } else {
                    showToast(res.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }




    @OnClick({R.id.title_left_btn, R.id.title_right_btn})
    public void onViewClicked(View view) {
        // Ignores the click when AntiShake.check reports it as a repeat of a recent click on the
        // same view id.
        if (AntiShake.check(view.getId())) {
            return;//判断是否多次点击
        }
        switch (view.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.title_right_btn:
                // Puts the page title and the rules URL into the inherited bundle, which
                // DefaultDetailWapActivity receives as extras through Jump_intent.
                bundle.putString("wap_title", "引流规则");
                bundle.putString("wap_url", getResources().getString(R.string.new_url)+"/api/agreements/spread_rules");
                Jump_intent(DefaultDetailWapActivity.class, bundle);
                break;
        }
    }
}
