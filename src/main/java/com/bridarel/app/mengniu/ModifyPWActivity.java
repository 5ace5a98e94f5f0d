/*
 * Changes the logged-in user's password using an SMS code. findViewById reads the stored mobile
 * and shows it masked. tv_get_code posts /api/sms/send, and when the code is "1", codeState runs a
 * background countdown that relabels the button every second. tv_sure checks the fields locally,
 * then posts /api/user/resetpwd and closes the screen on success. The countdown thread shares the
 * flag and time fields with onDestroy.
 */
package com.bridarel.app.mengniu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码 for the logged-in phone number (pref "mobile"): an SMS code (event resetpwd) and the new
 * password twice, sent to /api/user/resetpwd. The next password login needs the new password.
 */
public class ModifyPWActivity extends BaseActivity {
    ImageButton title_left_btn;
    TextView title_textview;
    private TextView tv_phone;
    private EditText et_code, et_new_pass, et_sure_pass;
    private TextView tv_get_code, tv_sure;
    private String mobile = "";
    /**
     * While true, the countdown loop keeps running; onDestroy sets it to false to end the thread.
     */
    private boolean flag = true;
    /**
     * Seconds left in the resend countdown; it counts down from 60 and is set back to 60 when the
     * loop ends.
     */
    private int time = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_modify_pw);
    }

    @Override
    public void findViewById() {
        title_left_btn = (ImageButton) findViewById(R.id.title_left_btn);
        title_textview = (TextView) findViewById(R.id.title_textview);
        title_textview.setText("修改密码");
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_new_pass = (EditText) findViewById(R.id.et_new_pass);
        et_sure_pass = (EditText) findViewById(R.id.et_sure_pass);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        mobile = mSharedPreferences.getString("mobile", "");
        // Shown masked, e.g. 138****5678.
        if (mobile.length() == 11) {
            // Only an 11-character number is masked, keeping the first three and last four
            // characters; any other length is shown whole.
            tv_phone.setText("当前手机号: " + mobile.substring(0, 3) + "****" + mobile.substring(7));
        } else {
            tv_phone.setText("当前手机号: " + mobile);
        }
    }

    @Override
    public void setListener() {
        title_left_btn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        tv_get_code.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (TextUtils.isEmpty(mobile)) {
                    showToast("未获取到手机号,请重新登录");
                } else {
                    // Disabled before the request so a second send can't start. Every failure path
                    // in SendCodeStringCallback enables it again, and on success the countdown
                    // does.
                    tv_get_code.setEnabled(false);
                    initGetCode();
                }
            }
        });
        tv_sure.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The checks run in order and only the first failure is shown; for example, a
                // 5-character password that matches its repeat still fails on length.
                String pass = et_new_pass.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    showToast("未获取到手机号,请重新登录");
                } else if (TextUtils.isEmpty(et_code.getText().toString())) {
                    showToast("请输入验证码");
                } else if (TextUtils.isEmpty(pass)) {
                    showToast("请输入新密码");
                } else if (pass.length() < 6) {
                    showToast("密码长度不能少于6位");
                } else if (!pass.equals(et_sure_pass.getText().toString())) {
                    showToast("两次输入的密码不一致");
                } else {
                    initSure();
                }
            }
        });
    }

    private void initGetCode() {
        String para = null;
        try {
            // The mobile and event are sent in the query string, which also serves as the body.
            para = "/api/sms/send?mobile=" + mobile + "&event=resetpwd";
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().mediaType(Constants.jsonReq).url(getResources().getString(R.string.new_url) + para)
                .content(para)
                .build()
                .execute(new SendCodeStringCallback());
    }

    private void initSure() {
        String para = null;
        try {
            // The password and code are URL-encoded, so characters such as & or = can't split the
            // fields; the mobile is inserted as stored.
            para = "mobile=" + mobile
                    + "&newpassword=" + URLEncoder.encode(et_new_pass.getText().toString(), "UTF-8")
                    + "&captcha=" + URLEncoder.encode(et_code.getText().toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().mediaType(Constants.jsonReq).url(getResources().getString(R.string.new_url) + "/api/user/resetpwd")
                .content(para)
                .build()
                .execute(new SureStringCallback());
    }

    public class SendCodeStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            // onBefore and onAfter bracket the request with the progress dialog, which stays up
            // until the reply or error is handled.
            progress_Dialog.show();
        }

        @Override
        public void onAfter() {
            super.onAfter();
            progress_Dialog.dismiss();
        }

        @Override
        public void inProgress(float progress) {
        }

        @Override
        public void onError(Request request, Exception e) {
            System.out.println("request" + request + "|Exception" + e);
            tv_get_code.setEnabled(true);
        }

        @Override
        public void onResponse(String response) {
            System.out.println("send_response=" + response);
            try {
                JSONObject json = new JSONObject(response);
                // The server's msg is shown whatever the code. Only "1" starts the countdown, and
                // then the button stays disabled until the countdown ends.
                showToast(json.getString("msg"));
                if ("1".equals(json.getString("code"))) {
                    codeState();
                } else {
                    tv_get_code.setEnabled(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                tv_get_code.setEnabled(true);
            }
        }
    }

    public class SureStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            progress_Dialog.show();
        }

        @Override
        public void onAfter() {
            super.onAfter();
            progress_Dialog.dismiss();
        }

        @Override
        public void inProgress(float progress) {
        }

        @Override
        public void onError(Request request, Exception e) {
            System.out.println("request" + request + "|Exception" + e);
        }

        @Override
        public void onResponse(String response) {
            System.out.println("modify_pw_response=" + response);
            try {
                JSONObject json = new JSONObject(response);
                showToast(json.getString("msg"));
                if ("1".equals(json.getString("code"))) {
                    // Only a success closes the screen; otherwise the fields stay filled so the
                    // user can try again.
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 验证码重新发送倒计时; the button is enabled again at the end.
     */
    public void codeState() {
        // Each pass subtracts one, sleeps a second, then posts the label through the view, because
        // views can only be changed on the UI thread. From 60, the first label reads 59s; the pass
        // that brings time to 1 posts 1s, then the reset label, and ends the loop.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (flag) {
                    time--;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    tv_get_code.post(new Runnable() {
                        @Override
                        public void run() {
                            tv_get_code.setText(time + "s后重新发送");
                        }
                    });
                    if (time <= 1) {
                        flag = false;
                        tv_get_code.post(new Runnable() {
                            @Override
                            public void run() {
                                tv_get_code.setText("获取验证码");
                                tv_get_code.setEnabled(true);
                            }
                        });
                    }
                }
                // Both are reset so that the next successful send starts a fresh 60-second
                // countdown.
                flag = true;
                time = 60;
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Ends the countdown thread.
        flag = false;
        super.onDestroy();
    }

    @Override
    public void Jump_intent(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mContext, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }
}
