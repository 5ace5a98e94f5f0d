/*
 * Shows the user's point balance in 头, a WaterFlake of claimable reward drops, and a list of gifts
 * that points can buy, with drifting-cloud and swaying-icon animations around them. setContentView
 * binds the views, so findViewById must run after it; findViewById wires the drop taps, the sway
 * and pull-to-refresh, which simply re-runs onResume. Each onResume sends two POSTs:
 * /api/score/index fills the balance and the drops, and /api/score/score_shop builds the gift
 * rows, closes the progress dialog and ends any refresh. Tapping a drop sends a sign or
 * mission_finish request, and on success the drop's value is added to the balance. The clouds
 * start once the window first gains focus and the views have sizes, then loop by starting each
 * other until onDestroy.
 */
package com.bridarel.app.mengniu;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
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
import com.bridarel.app.mengniu.model.WaterModel;
import com.bridarel.app.mengniu.tool.AntiShake;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.utils.DataTools;
import com.bridarel.app.mengniu.utils.TimeTools;
import com.bridarel.app.mengniu.widget.GlideRoundAndLineTransform;
import com.bridarel.app.mengniu.widget.WaterFlake;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInHomeActivity extends BaseActivity {

    @BindView(R.id.ll_score_gift)
    LinearLayout llScoreGift;
    /**
     * Drops for the WaterFlake; onResume resets it and every index response replaces it before it
     * is handed to customView.
     */
    private List<WaterModel> mModelList;
    /**
     * Balance parsed from the index response; it is shown in tvCount, checked by each gift's
     * exchange button, passed to ScoreDetailActivity and raised by addCount after a successful
     * sign or mission claim.
     */
    private int jifenCount = 0;
    /**
     * Value of the drop tapped most recently; it is set before the claim request goes out because
     * the success callbacks read it to update the balance.
     */
    private int addCount = 0;
    @BindView(R.id.iv_yao)
    ImageView ivYao;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.swipeRefreshLayout)
    SmartRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rl_defaut_empty)
    RelativeLayout rlDefautEmpty;
    @BindView(R.id.rl_count)
    LinearLayout rlCount;
    @BindView(R.id.iv_small_clound)
    ImageView ivSmallClound;
    @BindView(R.id.iv_big_clound)
    ImageView ivBigClound;
    @BindView(R.id.title_textview)
    TextView titleTextview;

    /**
     * Screen width and cloud view sizes are read in onWindowFocusChanged and stay 0 until then, so
     * the cloud animators must not be built earlier.
     */
    private int screenW; //屏幕尺寸
    private int smallBitmapW; //小云朵
    private int smallBitmapH;
    private int bigBitmapW; //大云朵
    private int bigBitmapH;

    /**
     * Each pair takes turns: the end of animator 1 builds and starts animator 2, and the end of 2
     * rebuilds 1, so the field always holds the newest instance.
     */
    private ObjectAnimator smallCloundAnimator1; //小云朵
    private ObjectAnimator smallCloundAnimator2;
    private ObjectAnimator bigCloundAnimator1; //大云朵
    private ObjectAnimator bigCloundAnimator2;

    /**
     * True until the first focused window; it is flipped after the clouds start so focus returning
     * from another screen does not measure again or start a second set of loops.
     */
    boolean flag = true;

    @BindView(R.id.custom_view)
    WaterFlake customView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_sign_in_home);
        ButterKnife.bind(this);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void findViewById() {
        // The title is set here because titleTextview is only usable after ButterKnife.bind in
        // setContentView.
        titleTextview.setText("牵牛豪礼");
        customView.setOnWaterItemListener(new WaterFlake.OnWaterItemListener() {
            @Override
            public void onItemClick(WaterModel model) {
                // Drops built from index data carry either "signin" or a mission id as getFrom,
                // and their reward as getCount.
                addCount = model.getCount();
                // The "signin" drop is the one added when qiandao is "0"; every other drop's from
                // value is sent as mission_id.
                if (model.getFrom().equals("signin")) {
                    init_sign();
                } else {
                    init_finish(model.getFrom());
                }
            }
        });

        // The small sway starts at once and runs forever; startBigAni temporarily replaces it
        // after a tap on ivYao.
        startSmallAni();

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setRefreshHeader(new BezierCircleHeader(mContext));
        swipeRefreshLayout.setPrimaryColors(getResources().getColor(R.color.gold));
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh reloads through onResume, so both requests run again;
                // MyScoreGiftStringCallback.onAfter calls finishRefresh to close the header.
                onResume();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new list per resume, so data from before a return to this screen is not reused.
        mModelList = new ArrayList<>();
        mModelList.clear();
        // The index request's onBefore shows progress_Dialog; only the score-shop callback
        // dismisses it, so these two calls belong together.
        init();
        init_score_gift();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // View widths are non-zero only after layout, which is done when the window gains focus;
        // with flag this block runs on the first focus only.
        if (hasFocus && flag) {
            Log.e("onWindowFocusChanged", "onWindowFocusChanged");

            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);

            screenW = metric.widthPixels; //屏幕宽度

            Log.e("screenW", screenW + "");

            smallBitmapW = ivSmallClound.getWidth(); //小云朵
            smallBitmapH = ivSmallClound.getHeight();

            bigBitmapW = ivBigClound.getWidth(); //大云朵
            bigBitmapH = ivBigClound.getHeight();

            Log.e("smallBitmapW", smallBitmapW + "");
            Log.e("smallBitmapH", smallBitmapH + "");
            Log.e("bitmapW", bigBitmapW + "");
            Log.e("bitmapH", bigBitmapH + "");

            // rlCount's X and Y are its position inside its parent, and the WaterFlake uses them
            // as the centre the drops relate to.
            customView.setTreeCenterX(rlCount.getX());
            customView.setTreeCenterY(rlCount.getY());

            // Both clouds begin at translationX 0, their place in the layout, and move right
            // first.
            smallCloundLeftToRight();
            bigCloundLeftToRight();

            flag = !flag;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cloud animators start each other when they end, and cancel() ends them too, so
        // their listeners go first.
        for (ObjectAnimator animator : new ObjectAnimator[]{smallCloundAnimator1, smallCloundAnimator2,
                bigCloundAnimator1, bigCloundAnimator2}) {
            // The animators stay null if the window never gained focus, since only
            // onWindowFocusChanged starts the chains.
            if (animator != null) {
                animator.removeAllListeners();
                animator.cancel();
            }
        }
    }

    /**
     * Returns the input unchanged, which makes translation linear in time; e.g. halfway through a
     * 30000 ms run the cloud has covered half of its distance.
     */
    class MyInterpolator implements TimeInterpolator {

        MyInterpolator() {

        }

        @Override
        public float getInterpolation(float input) {
            return input;
        }
    }

    private void initData() {
        customView.setModelList(mModelList);
    }

    /**
     * The token and user_id come from shared preferences, with "0" when missing; the same path and
     * query string is appended to the new_url resource and also sent as the POST body.
     */
    private void init() {
        String request_para = null;
        try {
            request_para = "/api/score/index?token=" + mSharedPreferences.getString("token", "0") +
                    "&userid=" + mSharedPreferences.getString("user_id", "0");
            System.out.println("SignInActivity_request_para" + "/api/score/index");
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + request_para)
                .content(request_para)
                .build()
                .execute(new MyStringCallback());
    }

    /**
     * Only the token is sent; the answer fills llScoreGift through MyScoreGiftStringCallback.
     */
    private void init_score_gift() {
        String request_para = null;
        try {
            request_para = "/api/score/score_shop?token=" + mSharedPreferences.getString("token", "0");
            System.out.println("SignInActivity_request_para_score_shop" + "/api/score/score_shop");
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + request_para)
                .content(request_para)
                .build()
                .execute(new MyScoreGiftStringCallback());
    }

    /**
     * Claims the sign-in drop; MySignStringCallback adds addCount to the balance when the reply
     * has code "1".
     */
    private void init_sign() {
        String request_para = null;
        try {
            request_para = "/api/score/sign?token=" + mSharedPreferences.getString("token", "0") +
                    "&userid=" + mSharedPreferences.getString("user_id", "0");
            System.out.println("SignInActivity_request_para" + "/api/score/sign");
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + request_para)
                .content(request_para)
                .build()
                .execute(new MySignStringCallback());
    }

    /**
     * fromid is the getFrom value of the tapped drop, i.e. the mission id placed there by
     * MyStringCallback.
     */
    private void init_finish(String fromid) {
        String request_para = null;
        try {
            request_para = "/api/score/mission_finish?token=" + mSharedPreferences.getString("token", "0") +
                    "&userid=" + mSharedPreferences.getString("user_id", "0") + "&mission_id=" + fromid;
            System.out.println("SignInActivity_request_para" + "/api/score/mission_finish?mission_id=" + fromid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + request_para)
                .content(request_para)
                .build()
                .execute(new MyFinishStringCallback());
    }

    /**
     * Opens the target screen with the optional extras and no transition animation, because both
     * animation resources passed are 0.
     */
    @Override
    public void Jump_intent(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mContext, cls);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Handles /api/score/index; its onBefore shows the progress dialog, which stays up until the
     * score-shop request finishes.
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
        }

        @Override
        public void onError(Request request, Exception e) {
            System.out.println("request" + request + "|Exception" + e);
        }

        @Override
        public void onResponse(String response) {
            System.out.println("SignInActivity_response=" + response);
            try {
                JSONObject object = new JSONObject(response);
                mModelList = new ArrayList<>();
                // code "1" marks success; any other code shows the server's msg and leaves the
                // balance and drops as they were.
                if ("1".equals(object.getString("code"))) {
                    JSONObject jsonObject = object.getJSONObject("data");
                    tvCount.setText(jsonObject.getString("score") + "头");
                    jifenCount = jsonObject.getInt("score");
                    // When qiandao is "0", a sign-in drop worth the tomorrow value is added first,
                    // with "signin" as its from.
                    if ("0".equals(jsonObject.getString("qiandao"))) {
                        mModelList.add(new WaterModel("牵牛\n" + jsonObject.getString("tomorrow") + "头", "signin", jsonObject.getInt("tomorrow")));
                    }
                    // optJSONArray gives null when mission is absent; jsonArray.length() then
                    // throws, the catch below prints it, and setModelList is skipped, so the
                    // widget keeps its previous drops.
                    JSONArray jsonArray = jsonObject.optJSONArray("mission");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Missions with lingqu "0" and finish "1" add nothing; any mission with
                        // lingqu "1" adds a drop worth score × mission_log_s, e.g. score 5 and
                        // mission_log_s 3 make label "牵牛\n15头", count 15 and the mission id as
                        // from; all other combinations are skipped.
                        if ("0".equals(jsonArray.getJSONObject(i).getString("lingqu"))
                                && "1".equals(jsonArray.getJSONObject(i).getString("finish"))) {

                        } else if ("1".equals(jsonArray.getJSONObject(i).getString("lingqu"))) {
                            mModelList.add(new WaterModel("牵牛\n"
                                    + jsonArray.getJSONObject(i).getInt("score") * jsonArray.getJSONObject(i).getInt("mission_log_s") + "头"
                                    , jsonArray.getJSONObject(i).getString("id")
                                    , jsonArray.getJSONObject(i).getInt("score") * jsonArray.getJSONObject(i).getInt("mission_log_s")));
                        }
                    }
                    // The widget gets a list only on success, so a failed reply leaves the old
                    // drops on screen.
                    customView.setModelList(mModelList);
                } else {
                    showToast(object.getString("msg"));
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
     * Handles /api/score/score_shop; onAfter closes the dialog opened by the index request and
     * ends pull-to-refresh.
     */
    public class MyScoreGiftStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            progress_Dialog.dismiss();
            swipeRefreshLayout.finishRefresh();
        }

        @Override
        public void onError(Request request, Exception e) {
            System.out.println("request" + request + "|Exception" + e);
        }

        @Override
        public void onResponse(String response) {
            System.out.println("SignInActivity_response_score_shop=" + response);
            try {
                JSONObject object = new JSONObject(response);
                if ("1".equals(object.getString("code"))) {
                    JSONArray jsonArray = object.getJSONArray("data");
                    // A non-empty list replaces all earlier rows; an empty list only shows the
                    // placeholder, so rows from an earlier load remain beneath it.
                    if (jsonArray.length() > 0) {
                        rlDefautEmpty.setVisibility(View.GONE);
                        llScoreGift.removeAllViews();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            final View viewItem = View.inflate(SignInHomeActivity.this, R.layout.integral_layout_item, null);
                            ImageView iv_pic = viewItem.findViewById(R.id.iv_pic);
                            ImageView iv_hot = viewItem.findViewById(R.id.iv_hot);
                            GlideRoundAndLineTransform glideRoundAndLineTransform = new GlideRoundAndLineTransform(SignInHomeActivity.this, 10);
                            glideRoundAndLineTransform.setExceptCorner(false, false, true, true);
                            Glide.with(mContext).load(jsonArray.getJSONObject(i).getString("thumb")).apply(RequestOptions.bitmapTransform(glideRoundAndLineTransform)).into(iv_pic);
                            TextView tv_name = viewItem.findViewById(R.id.tv_name);
                            TextView tv_time = viewItem.findViewById(R.id.tv1);
                            TextView tv_tou = viewItem.findViewById(R.id.tv_tou);
                            TextView tv_duihuan = viewItem.findViewById(R.id.tv_duihuan);

                            TextView tv_dead_time = viewItem.findViewById(R.id.tv_dead_time);

                            // The hot badge is shown only when ishot is exactly "1".
                            if (jsonArray.getJSONObject(i).getString("ishot").equals("1")) {
                                iv_hot.setVisibility(View.VISIBLE);
                            } else {
                                iv_hot.setVisibility(View.GONE);
                            }
                            tv_name.setText(jsonArray.getJSONObject(i).getString("name"));
                            tv_tou.setText(jsonArray.getJSONObject(i).getString("scoreprice") + "头");
                            final int jifenNeed = jsonArray.getJSONObject(i).getInt("scoreprice");
                            // lasttime, firsttime and stock arrive as strings; a non-numeric value
                            // makes Integer.valueOf throw, which stops the loop, keeping only the
                            // rows already added.
                            final int deadTime = Integer.valueOf(jsonArray.getJSONObject(i).getString("lasttime"));
                            final int openTime = Integer.valueOf(jsonArray.getJSONObject(i).getString("firsttime"));
                            final int stock = Integer.valueOf(jsonArray.getJSONObject(i).getString("stock"));
                            // Before firsttime the row shows the opening time to the minute; from
                            // then on it shows lasttime as a date only, even when that date has
                            // passed.
                            if (Integer.valueOf(TimeTools.getTimeStamp()) < openTime) {
                                tv_time.setText("开放时间: ");
                                tv_dead_time.setText(DataTools.timeStamp2Date(jsonArray.getJSONObject(i).getString("firsttime"), "yyyy-MM-dd HH:mm"));
                            } else {
                                tv_time.setText("过期时间: ");
                                tv_dead_time.setText(DataTools.timeStamp2Date(jsonArray.getJSONObject(i).getString("lasttime"), "yyyy-MM-dd"));
                            }
                            final String id = jsonArray.getJSONObject(i).getString("id");
                            final String finalid = jsonArray.getJSONObject(i).getString("id");
                            // Tapping the row opens the detail screen; jifenCount is read at tap
                            // time, so claims made after the list loaded are included.
                            viewItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    bundle.putString("good_id", id);
                                    bundle.putInt("score", jifenCount);
                                    bundle.putInt("scoreNeed", jifenNeed);
                                    bundle.putInt("openTime", openTime);
                                    bundle.putInt("deadTime", deadTime);
                                    bundle.putInt("stock", stock);
                                    Jump_intent(ScoreDetailActivity.class, bundle);

                                }
                            });
                            // Checks run in order (expired, not yet open, out of stock, balance
                            // too low) and only the first failure is shown; e.g. stock 0 with a
                            // low balance shows only "库存不足".
                            tv_duihuan.setOnClickListener(new NoDoubleClickListener() {
                                @Override
                                protected void onNoDoubleClick(View v) {
                                    if (Integer.valueOf(TimeTools.getTimeStamp()) > deadTime) {
                                        showToast("该活动已过期");
                                        return;
                                    }
                                    if (Integer.valueOf(TimeTools.getTimeStamp()) < openTime) {
                                        showToast("即将开放,敬请期待");
                                        return;
                                    }
                                    if (stock < 1) {
                                        showToast("库存不足");
                                        return;
                                    }
                                    if (jifenCount < jifenNeed) {
                                        showToast("您的牛数不足");
                                        return;
                                    }
                                    // Only the goods id and quantity "1" are set here; the order
                                    // screen gets the rest from the same bundle object.
                                    bundle.putString("good_id", finalid);
                                    bundle.putString("buy_num", "1");
                                    Jump_intent(ScoreOrderActivity.class, bundle);
                                }
                            });
                            llScoreGift.addView(viewItem);
                        }
                    } else {
                        rlDefautEmpty.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(SignInHomeActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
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
     * Handles /api/score/sign; success updates the balance locally from addCount without reloading
     * the index data.
     */
    public class MySignStringCallback extends StringCallback {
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
            System.out.println("SignInActivity_response_sign=" + response);
            try {
                JSONObject object = new JSONObject(response);
                if ("1".equals(object.getString("code"))) {
                    // The shown text is computed before the field changes, so both match; e.g.
                    // balance 120 and drop 10 display "130头" and store 130.
                    tvCount.setText(jifenCount + addCount + "头");
                    jifenCount = jifenCount + addCount;
                } else {
                    showToast(object.getString("msg"));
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
     * Handles /api/score/mission_finish with the same balance arithmetic as the sign callback.
     */
    public class MyFinishStringCallback extends StringCallback {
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
                JSONObject object = new JSONObject(response);
                if ("1".equals(object.getString("code"))) {
                    tvCount.setText(jifenCount + addCount + "头");
                    jifenCount = jifenCount + addCount;
                } else {
                    showToast(object.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void inProgress(float progress) {

        }
    }

    //小云朵
    public void smallCloundLeftToRight() { //沿X轴向右运动
        // Moves from translationX 0 to screen width minus dip2px(100) over 30 s; e.g. screenW 1080
        // and a dip2px result of 300 give an end of 780.
        smallCloundAnimator1 = ObjectAnimator.ofFloat(ivSmallClound, "translationX", 0, (screenW - DataTools.dip2px(this, 100)));
        smallCloundAnimator1.setDuration(30000); // 变换的时间
        smallCloundAnimator1.setInterpolator(new MyInterpolator());
        smallCloundAnimator1.start();
        // The listener is added right after start(), before the first frame can end the run, so
        // the hand-off to smallCloundStartToRight still fires.
        smallCloundAnimator1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                smallCloundStartToRight();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    public void smallCloundStartToRight() { //沿X轴从左向右运动
        // Starts left of the view's layout position by dip2px(100) plus the cloud's measured width
        // and returns to 0 in 20 s, then smallCloundLeftToRight runs again.
        smallCloundAnimator2 = ObjectAnimator.ofFloat(ivSmallClound, "translationX", -DataTools.dip2px(this, 100) - (smallBitmapW), 0);
        smallCloundAnimator2.setDuration(20000); // 变换的时间
        smallCloundAnimator2.setInterpolator(new MyInterpolator());
        smallCloundAnimator2.start();
        smallCloundAnimator2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                smallCloundLeftToRight();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    //大云朵
    public void bigCloundLeftToRight() { //沿X轴向右运动
        // Same chain as the small cloud with a dip2px(50) margin and slower runs: 50 s to the
        // right, then 30 s in from the left.
        bigCloundAnimator1 = ObjectAnimator.ofFloat(ivBigClound, "translationX", 0, (screenW - DataTools.dip2px(this, 50)));
        bigCloundAnimator1.setDuration(50000); // 变换的时间
        bigCloundAnimator1.setInterpolator(new MyInterpolator());
        bigCloundAnimator1.start();
        bigCloundAnimator1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bigCloundStartToRight();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    public void bigCloundStartToRight() { //沿X轴从左向右运动
        // The starting offset uses bigBitmapW, which is 0 unless onWindowFocusChanged has already
        // measured ivBigClound.
        bigCloundAnimator2 = ObjectAnimator.ofFloat(ivBigClound, "translationX", -DataTools.dip2px(this, 50) - (bigBitmapW), 0);
        bigCloundAnimator2.setDuration(30000); // 变换的时间
        bigCloundAnimator2.setInterpolator(new MyInterpolator());
        bigCloundAnimator2.start();
        bigCloundAnimator2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bigCloundLeftToRight();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    public void startSmallAni() {
        // The pivot is the horizontal centre and 1.1 times the height, just below the icon's
        // bottom edge, so the top swings from 20° to -20° and back.
        RotateAnimation rotateAnimation = new RotateAnimation(20, -20, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1.1f);
        rotateAnimation.setDuration(1000);
        // INFINITE with REVERSE gives a steady one-second swing each way until startBigAni
        // replaces it.
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        rotateAnimation.setFillBefore(true);
        rotateAnimation.setInterpolator(new LinearInterpolator());//设置摇摆的频率
        ivYao.startAnimation(rotateAnimation);
    }

    public void startBigAni() {
        // A wider ±30° swing at 500 ms a pass; repeatCount 2 gives three passes, -30→30→-30→30,
        // 1.5 s in all.
        RotateAnimation rotateAnimation = new RotateAnimation(-30, 30, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1.1f);
        rotateAnimation.setDuration(500);
        rotateAnimation.setRepeatCount(2);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        rotateAnimation.setFillBefore(true);
        rotateAnimation.setInterpolator(new LinearInterpolator());//设置摇摆的频率
        ivYao.startAnimation(rotateAnimation);
        // When the three passes end, the endless small sway resumes, so a tap gives a short burst
        // and then returns to rest motion.
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startSmallAni();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @OnClick({R.id.title_left_btn, R.id.iv_yao, R.id.rl_renwu, R.id.rl_yundong, R.id.rl_count, R.id.rl_wenda, R.id.rl_neirong})
    public void onViewClicked(View view) {
        // 防抖动
        if (AntiShake.check(view.getId())) {
            return;
        }

        switch (view.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.iv_yao:
                startBigAni();
                break;
            case R.id.rl_renwu:
                startActivity(new Intent(this, SignInActivity.class));
                break;
            case R.id.rl_count:
                startActivity(new Intent(this, JifenDetailActivity.class));
                break;
            // Three entries only show the same "coming soon" toast and open nothing.
            case R.id.rl_yundong:
                showToast("即将开放 敬请期待");
                break;
            case R.id.rl_wenda:
                showToast("即将开放 敬请期待");
                break;
            case R.id.rl_neirong:
                showToast("即将开放 敬请期待");
                break;
            default:
                break;
        }
    }

    @Override
    public String getJSONObject() throws JSONException {
        // This screen builds its request bodies inside init and the other request methods, so the
        // base hook returns null.
        return null;
    }
}
