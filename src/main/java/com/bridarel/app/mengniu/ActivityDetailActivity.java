/*
 * Shows one promotional activity. It requests the activity's details from the server using the
 * stored token, the user id and the intent's "id" extra. From the response it fills a banner, a
 * progress bar with a percentage, a list of mission rows, an HTML body, a deadline text and a join
 * button. MyStringCallback handles that response, showing the progress dialog and then ending the
 * pull-to-refresh; pulling down calls init again and rebuilds everything. The join button checks
 * the fetched data before posting a join request, and JoinStringCallback then marks the button as
 * joined and replaces its click listener.
 */
package com.bridarel.app.mengniu;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.tool.AntiShake;
import com.bridarel.app.mengniu.tool.LevelTool;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.utils.TimeTools;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDetailActivity extends BaseActivity {

    @BindView(R.id.title_textview)
    TextView titleTextview;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.tv_percent)
    TextView tvPercent;
    @BindView(R.id.progress1)
    ProgressBar progress1;
    @BindView(R.id.ll_mission)
    LinearLayout llMission;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_join)
    TextView tvJoin;
    @BindView(R.id.web)
    WebView web;
    /**
     * Declared but not read or written anywhere in this class.
     */
    private String mission_id;
    /**
     * Assigned in findViewById rather than bound by ButterKnife; MyStringCallback.onAfter calls
     * finishRefresh on it after every detail request.
     */
    public SmartRefreshLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setContentView() {
        // The layout must be inflated before ButterKnife.bind, because binding looks up every
        // @BindView id in the inflated view tree.
        setContentView(R.layout.activity_activity_detail);
        ButterKnife.bind(this);
    }

    @Override
    public void Jump_intent(Class<?> activity, Bundle bundle) {

    }

    @Override
    public void findViewById() {
        titleTextview.setText("活动详情");
        // Banner setup must happen before any response arrives, because onResponse only supplies
        // images and calls start.
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        banner.setImageLoader(new GlideImageLoader());
        banner.setBannerAnimation(Transformer.Default);
        banner.isAutoPlay(true);
        banner.setIndicatorGravity(BannerConfig.RIGHT);
        // Fetches the details once when the screen opens; the refresh listener below repeats the
        // same request.
        init();
        layout = (SmartRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        layout.setRefreshHeader(new BezierCircleHeader(mContext));
        layout.setPrimaryColors(getResources().getColor(R.color.gold));
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                // A pull-to-refresh re-sends the same request; onAfter in MyStringCallback then
                // stops the refresh animation.
                init();
            }
        });
    }

    @Override
    public void setListener() {

    }

    @OnClick(R.id.title_left_btn)
    public void onViewClicked(View view) {
        // Returns early when AntiShake.check returns true for this view id, so a rapid repeat tap
        // does not finish the activity twice.
        if (AntiShake.check(view.getId()))
            return;
        switch (view.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
        }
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

    /**
     * Builds the path with the token and user id read from shared preferences, falling back to "0"
     * when they are missing. The same string is used as the URL suffix after the new_url resource
     * and as the posted body, with the JSON media type from Constants.
     */
    private void init() {
        String request_para = null;
        try {
            request_para = "/api/active/info" +
                    "?token=" + mSharedPreferences.getString("token", "0") +
                    "&userid=" + mSharedPreferences.getString("user_id", "0") +
                    "&active_id=" + getIntent().getStringExtra("id");
            // The log line shows only the path and active id, not the token or user id.
            System.out.println("SignInActivity_request_para" + "/api/active/info?active_id=" + getIntent().getStringExtra("id"));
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

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    /**
     * Handles the detail response; its onResponse reads the keys code, msg and data, plus pics,
     * progress, progress_max, mission, body, deadline, id, join and level inside data.
     */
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
            // Runs when the request completes, so both the progress dialog and the refresh spinner
            // are cleared.
            layout.finishRefresh(); // 不传时间则立即停止
        }

        @Override
        public void onError(Request request, Exception e) {
            System.out.println("request" + request + "|Exception" + e);
        }

        @Override
        public void onResponse(String response) {
            System.out.println("SignInActivity_response=" + response);
            try {
                JSONObject json = new JSONObject(response);
                // Only code "1" fills the screen; any other code shows the server's msg text
                // instead. A missing key or a malformed body throws, and the catch below only
                // prints the stack trace.
                if ("1".equals(json.getString("code"))) {
                    final JSONObject data = json.getJSONObject("data");
                    List<String> imageList = new ArrayList<>();
                    JSONArray pics = data.getJSONArray("pics");
                    for (int i = 0; i < pics.length(); i++) {
                        imageList.add(pics.getString(i));
                    }
                    banner.setImages(imageList);
                    banner.start();
                    progress1.setMax(data.getInt("progress_max"));
                    progress1.setProgress(data.getInt("progress"));
                    // Computes the percentage in double arithmetic before rounding; for example,
                    // progress 3 and progress_max 8 give 3 * 100 / 8 = 37.5, which rounds to 38
                    // and shows "38%".
                    tvPercent.setText(Math.round(data.getDouble("progress") * 100 / data.getDouble("progress_max")) + "%");
                    JSONArray mission = data.getJSONArray("mission");
                    // Clears the rows from the previous load, so a refresh does not append
                    // duplicate mission rows.
                    llMission.removeAllViews();
                    for (int i = 0; i < mission.length(); i++) {
                        View missionView = LayoutInflater.from(ActivityDetailActivity.this).inflate(R.layout.ll_signin_mission, null);
                        ImageView iv_mission_pic = (ImageView) missionView.findViewById(R.id.iv_mission_pic);
                        TextView tv_mission_name = (TextView) missionView.findViewById(R.id.tv_mission_name);
                        TextView tv_mission_desc = (TextView) missionView.findViewById(R.id.tv_mission_desc);
                        TextView tv_mission_score = (TextView) missionView.findViewById(R.id.tv_mission_score);
                        TextView tv_finish_count = (TextView) missionView.findViewById(R.id.tv_finish_count);
                        TextView tv_get = (TextView) missionView.findViewById(R.id.tv_get);
                        // Mission types 1 to 6 and 8 get the first icon; every other type, such as
                        // "7" or an unknown value, gets the second.
                        if(mission.getJSONObject(i).getString("type").equals("1")||mission.getJSONObject(i).getString("type").equals("2")||
                                mission.getJSONObject(i).getString("type").equals("3")||mission.getJSONObject(i).getString("type").equals("4")||
                                mission.getJSONObject(i).getString("type").equals("5")||mission.getJSONObject(i).getString("type").equals("6")||
                                mission.getJSONObject(i).getString("type").equals("8")){
                            iv_mission_pic.setBackgroundResource(R.mipmap.img_mission_one_new);
                        }else {
                            iv_mission_pic.setBackgroundResource(R.mipmap.img_mission_two_new);
                        }
                        tv_mission_name.setText(mission.getJSONObject(i).getString("title"));
                        tv_mission_score.setVisibility(View.GONE);
                        tv_mission_desc.setText(mission.getJSONObject(i).getString("name"));
                        // For example, num 2 and max 5 show "(2/5)".
                        tv_finish_count.setText("(" + mission.getJSONObject(i).getString("num") + "/" + mission.getJSONObject(i).getString("max") + ")");
                        // Compares num and max as integers, so num 5 with max 5 counts as finished
                        // and gets the gold-outline "done" style.
                        if (mission.getJSONObject(i).getInt("num") >= mission.getJSONObject(i).getInt("max")) {
                            tv_get.setText("已完成");
                            tv_get.setTextColor(getResources().getColor(R.color.new_color));
                            tv_get.setBackgroundResource(R.drawable.bg_gold_stroke_big_corner);
                            tv_finish_count.setTextColor(getResources().getColor(R.color.light_gray));
                        } else {
                            tv_get.setText("进行中");
                            tv_get.setTextColor(getResources().getColor(R.color.white));
                            tv_get.setBackgroundResource(R.drawable.bg_gold_big_corner);
                            tv_finish_count.setTextColor(getResources().getColor(R.color.blue));
                        }
                        llMission.addView(missionView);
                    }
                    // Renders the body string as HTML with no base URL.
                    web.loadDataWithBaseURL(null, data.getString("body"), "text/html", "UTF-8", null);
                    tvTime.setText(TimeTools.dateDiff(data.getString("deadline")));
                    final String id = data.getString("id");
                    // Join "0" means not joined and "1" means joined; any other value is shown as
                    // completed.
                    if (data.getString("join").equals("0")) {
                        tvJoin.setText("参与");
                    } else if (data.getString("join").equals("1")){
                        tvJoin.setText("已参与");
                    }else {
                        tvJoin.setText("已完成");
                    }
                    // Compares deadline, read as an int, with the value from
                    // TimeTools.getTimeStamp parsed as an Integer; a past deadline gets the gray
                    // background, but the label above is kept.
                    if(data.getInt("deadline") < Integer.valueOf(TimeTools.getTimeStamp())){
                        tvJoin.setBackgroundResource(R.drawable.bg_gray1_big_corner);
                    }else {
                        tvJoin.setBackgroundResource(R.drawable.bg_gold_big_corner);
                    }
                    // The listener captures this response's data object, so its checks use the
                    // values from this load until a refresh or a successful join replaces it.
                    tvJoin.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        protected void onNoDoubleClick(View v) {
                            try {
                                if(data.getInt("deadline") < Integer.valueOf(TimeTools.getTimeStamp())){
                                    showToast("该活动已过期");
                                }else {
                                    if(data.getString("join").equals("0")){
                                        // A join request is sent only when level is not greater
                                        // than group_id; otherwise the toast names the required
                                        // level through LevelTool.
                                        if(data.getInt("level") > data.getInt("group_id")){
                                            showToast("您的等级不足,无法参加 需成为" + new LevelTool().getLevel(data.getString("level")));
                                        }else {
                                            initJoin(id);
                                        }
                                    }else if (data.getString("join").equals("1")){
                                        showToast("您已参与该活动");
                                    }else {
                                        showToast("您已完成该活动");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } else {
                    showToast(json.getString("msg"));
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
     * Posts the join request in the same format as init, with the given active id, and lets
     * JoinStringCallback handle the reply.
     */
    private void initJoin(String id) {
        String request_para = null;
        try {
            request_para = "/api/active/join" +
                    "?token=" + mSharedPreferences.getString("token", "0") +
                    "&userid=" + mSharedPreferences.getString("user_id", "0") +
                    "&active_id=" + id;
            System.out.println("SignInActivity_request_para" + "/api/active/join?active_id=" + id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + request_para)
                .content(request_para)
                .build()
                .execute(new JoinStringCallback());
    }

    /**
     * Unlike MyStringCallback, this callback does not show or dismiss the progress dialog or touch
     * the refresh layout.
     */
    public class JoinStringCallback extends StringCallback {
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

            System.out.println("SignInActivity_response_finish=" + response);
            try {
                JSONObject json = new JSONObject(response);
                // On success the button is switched to "joined" locally, without reloading the
                // details.
                if ("1".equals(json.getString("code"))) {
                    showToast(json.getString("msg"));
                    tvJoin.setText("已参与");
                    // Replaces the listener set in onResponse, whose captured data still says "not
                    // joined", so further taps only show the already-joined toast.
                    tvJoin.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        protected void onNoDoubleClick(View v) {
                            showToast("您已参与该活动");
                        }
                    });
                } else {
                    showToast(json.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void inProgress(float progress) {
        }
    }

    //glide加载图片
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    }
}
