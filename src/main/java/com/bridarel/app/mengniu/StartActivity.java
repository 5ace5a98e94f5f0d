/*
 * Fades in the launch screen over 1.5 seconds and then runs two chained requests that decide where
 * the user goes next. The first request is sent when the fade ends and goes to the machine
 * endpoint. Code "1", a parse failure or a network error all continue, while any other code shows
 * a blocking dialog whose only button exits the process. Continuing opens LoginActivity when the
 * stored isLogin flag is 0. Otherwise a second request sends the stored token and user id, and its
 * reply routes to SplashActivity, or to SureInfoActivity when profile fields are empty.
 */
package com.bridarel.app.mengniu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.InfoBean;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import me.jessyan.autosize.AutoSize;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends BaseActivity {
    public Context mContext;
    /**
     * Opened on the private "data" preferences file; this screen reads isLogin, token and user_id
     * from it.
     */
    public SharedPreferences mSharedPreferences;
    public SharedPreferences.Editor shared_editor;
    private RelativeLayout rl_start;
    public Bundle bundle;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout is set directly here, which is why the setContentView override below has no
        // body.
        setContentView(R.layout.activity_start);
        mContext = this;
        bundle = new Bundle();
        mSharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        shared_editor = getSharedPreferences("data", Context.MODE_PRIVATE)
                .edit();
        rl_start = (RelativeLayout) findViewById(R.id.rl_start);
        startAnim();
        // When the app is already running and the launcher icon is tapped again, Android can
        // create this activity on top of the existing task; finishing here returns the user to
        // that task instead of running the start flow again.
        if (!this.isTaskRoot()) {
            Intent mainIntent = getIntent();
            if (mainIntent != null) {
                String action = mainIntent.getAction();
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
    }

    /**
     * Called only when the fade ends, so the machine check starts after the screen is fully
     * visible.
     */
    private void initServer() {
        String request_para = null;
        try {
            request_para = "/api/spreadgoods/machine";
            System.out.println("share_request_para" + request_para);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The path is both appended to the new_url string resource and sent as the body, the same
        // as in init_status.
        OkHttpUtils.postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + request_para)
                .content(request_para)
                .build().execute(new ServerCallBack());
    }

    private void init_status() {
        String request_para = null;
        try {
            // Missing preferences fall back to the string "0". For example, token abc and user id
            // 42 give /index/goods/judge?token=abc&userid=42.
            request_para = "/index/goods/judge" +
                    "?token=" + mSharedPreferences.getString("token", "0")
                    + "&userid=" + mSharedPreferences.getString("user_id", "0");
            System.out.println("share_request_para" + request_para);
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttpUtils.postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + request_para)
                .content(request_para)
                .build().execute(new MystatusStringCallback());
    }

    public void setContentView() {

    }

    private void startAnim() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f); // 从完全透明变成完全不透明。
        alphaAnimation.setDuration(1500); // 设定动画时间
        // fillAfter为true的话，让动画停留在结束状态
        alphaAnimation.setFillAfter(true);
        // The first request waits for the end of the fade, so the whole 1500 ms animation plays
        // before any network call.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {// 设置监听
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                initServer();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rl_start.startAnimation(alphaAnimation);
    }

    public void findViewById() {

    }

    public String getJSONObject() throws JSONException {
        return null;
    }

    public void setListener() {

    }

    public void Jump_intent(Class<?> cls, Bundle bundle) {
        // Starts the target with no transition and finishes this screen; the callbacks below start
        // their activities directly instead of calling this.
        Intent intent = new Intent(getApplicationContext(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Handles the machine check. A network error, code "1" and a parse failure all continue the
     * same way; only a parsed reply with another code stops at the dialog.
     */
    public class ServerCallBack extends StringCallback {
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
            // An isLogin of 0, which is also the value when it was never stored, sends the user to
            // log in; any other value goes on to the status request.
            if (mSharedPreferences.getInt("isLogin", 0) == 0) {
                startActivity(new Intent(StartActivity.this, LoginActivity.class));
                finish();
            } else {
                init_status();
            }
        }

        @Override
        public void onResponse(String response) {
            System.out.println("sharelist_response=" + response);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response);
                if ("1".equals(jsonObject.getString("code"))) {

                    // The login decision is posted to the UI thread from a new thread, and it
                    // reads the same flag as onError.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mSharedPreferences.getInt("isLogin", 0) == 0) {

                                        startActivity(new Intent(StartActivity.this, LoginActivity.class));
                                        finish();
                                    } else {
                                        init_status();
                                    }
                                }
                            });
                        }
                    }).start();

                } else {
                    showNoServer();
                }
            } catch (Exception e) {
                // This also catches a missing code key, so an unreadable reply is treated like
                // code "1" rather than showing the dialog.
                e.printStackTrace();
                if (mSharedPreferences.getInt("isLogin", 0) == 0) {

                    startActivity(new Intent(StartActivity.this, LoginActivity.class));
                    finish();
                } else {
                    init_status();
                }
            }
        }

        @Override
        public void inProgress(float progress) {

        }
    }

    /**
     * Neither back nor a tap outside closes the dialog, so the button is the only way out, and it
     * finishes the screen and ends the process.
     */
    private void showNoServer() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_no_server, null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setView(view);

        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                System.exit(0);
            }
        });
        // Density is adapted to a 400 dp design width right before showing, so AutoSize scales the
        // dialog layout.
        AutoSize.autoConvertDensity(this, 400, true);
        dialog.show();
    }

    /**
     * Routes the user by the account status reply; each branch below starts one activity and then
     * this screen is finished.
     */
    public class MystatusStringCallback extends StringCallback {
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
            startActivity(new Intent(StartActivity.this, SplashActivity.class));
            finish();
        }

        @Override
        public void onResponse(String response) {
            System.out.println("sharelist_response=" + response);
            Gson gson = new Gson();
            // The reply is parsed with Gson into InfoBean, and code and group_id are compared as
            // numbers.
            InfoBean infoBean = gson.fromJson(response, InfoBean.class);
            if (infoBean.getCode() == 1) {
                // A group_id below 4 goes straight to SplashActivity, 4 and 5 need five profile
                // fields filled, and any higher value also needs photo_money. For example,
                // group_id 6 with every field filled except photo_money opens SureInfoActivity,
                // while the same data with group_id 5 opens SplashActivity.
                if (infoBean.getData().getGroup_id() < 4) {
                    startActivity(new Intent(StartActivity.this, SplashActivity.class));
                } else if (infoBean.getData().getGroup_id() == 5 || infoBean.getData().getGroup_id() == 4) {
                        // 资料不全时先去补全资料
                        if (TextUtils.isEmpty(infoBean.getData().getReal_name())
                                || TextUtils.isEmpty(infoBean.getData().getIdcard())
                                || TextUtils.isEmpty(infoBean.getData().getWxnum())
                                || TextUtils.isEmpty(infoBean.getData().getPhoto_idcard_front())
                                || TextUtils.isEmpty(infoBean.getData().getPhoto_idcard_back())
                                ) {
                            // All seven profile values are passed whether filled or not, and
                            // group_id is sent as a string by appending an empty string.
                            startActivity(new Intent(StartActivity.this, SureInfoActivity.class)
                                    .putExtra("name", infoBean.getData().getReal_name())
                                    .putExtra("id_card", infoBean.getData().getIdcard())
                                    .putExtra("wx_num", infoBean.getData().getWxnum())
                                    .putExtra("font", infoBean.getData().getPhoto_idcard_front())
                                    .putExtra("back", infoBean.getData().getPhoto_idcard_back())
                                    .putExtra("dakuan", infoBean.getData().getPhoto_money())
                                    .putExtra("zhizhao", infoBean.getData().getPhoto_licence())
                                    .putExtra("group_id", infoBean.getData().getGroup_id() + ""));
                        } else {
                            startActivity(new Intent(StartActivity.this, SplashActivity.class));
                        }
                }else{
                    // This is the same check as the group 4 and 5 branch plus photo_money;
                    // photo_licence is passed along but is not checked.
                    if (TextUtils.isEmpty(infoBean.getData().getReal_name())
                            || TextUtils.isEmpty(infoBean.getData().getIdcard())
                            || TextUtils.isEmpty(infoBean.getData().getWxnum())
                            || TextUtils.isEmpty(infoBean.getData().getPhoto_idcard_front())
                            || TextUtils.isEmpty(infoBean.getData().getPhoto_idcard_back())
                            || TextUtils.isEmpty(infoBean.getData().getPhoto_money())
                            ) {
                        Log.e("sssssssssss",String.valueOf(infoBean.getData().getPhoto_idcard_front()));
                        startActivity(new Intent(StartActivity.this, SureInfoActivity.class)
                                .putExtra("name", infoBean.getData().getReal_name())
                                .putExtra("id_card", infoBean.getData().getIdcard())
                                .putExtra("wx_num", infoBean.getData().getWxnum())
                                .putExtra("font", infoBean.getData().getPhoto_idcard_front())
                                .putExtra("back", infoBean.getData().getPhoto_idcard_back())
                                .putExtra("dakuan", infoBean.getData().getPhoto_money())
                                .putExtra("zhizhao", infoBean.getData().getPhoto_licence())
                                .putExtra("group_id", infoBean.getData().getGroup_id() + ""));
                    } else {
                        startActivity(new Intent(StartActivity.this, SplashActivity.class));
                    }
                }

            } else {
                // A code other than 1 still continues to the splash instead of blocking.
                startActivity(new Intent(StartActivity.this, SplashActivity.class));
            }
            // Finishing after whichever activity was started takes this screen off the back stack.
            finish();
        }

        @Override
        public void inProgress(float progress) {

        }
    }
}
