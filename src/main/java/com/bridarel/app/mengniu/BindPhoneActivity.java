/*
 * Lets a logged-in user change the bound mobile number, showing the stored number masked at the
 * top. Tapping the code button asks the server to text a code to the typed number, and only a
 * success answer starts the 60-second countdown on that button. The submit button checks the three
 * fields, then posts password, new number and code along with the stored token. On success every
 * stored account value is blanked, the login flag is cleared, the login screen is opened and the
 * application's exit is called; the countdown state is shared between the UI thread and a worker
 * thread.
 */
package com.bridarel.app.mengniu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.utils.ApplicationClass;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

public class BindPhoneActivity extends BaseActivity {
    ImageButton title_left_btn;
    TextView title_textview;
    TextView tv_phone_nember;
    TextView get_code;
    RelativeLayout rl_button;
    EditText et_old_pass;
    EditText et_phone;
    EditText et_ma;
    /**
     * Countdown state used by codeState's worker thread: flag keeps the loop running and time
     * holds the seconds shown; both are reset to true and 60 after each countdown ends.
     */
    private boolean flag = true;
    private int time = 60;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_bind_phone);
    }

    @Override
    public void findViewById() {
        title_left_btn = (ImageButton) findViewById(R.id.title_left_btn);
        title_textview = (TextView) findViewById(R.id.title_textview);
        title_textview.setText("更换手机号");
        tv_phone_nember = (TextView) findViewById(R.id.tv_phone_nember);
        // An 11-digit number such as 13812345678 becomes 138****5678; text without eleven digits
        // in a row is shown unchanged, and a missing number shows nothing.
        tv_phone_nember.setText(mSharedPreferences.getString("mobile", "").replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2"));
        get_code = (TextView) findViewById(R.id.get_code);
        et_old_pass = (EditText) findViewById(R.id.et_old_pass);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_ma = (EditText) findViewById(R.id.et_ma);
        rl_button = (RelativeLayout) findViewById(R.id.rl_button);

    }

    @Override
    public void setListener() {
        title_left_btn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        get_code.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SMS request goes out on every tap; only the countdown started by a success
                // answer makes the button unclickable.
                init_send();
            }
        });
        rl_button.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Fields are checked in on-screen order and only the first empty one is reported;
                // whitespace-only text counts as filled here, although it is trimmed when the
                // request is built.
                if (TextUtils.isEmpty(et_old_pass.getText())) {
                    showToast("密码不能为空");
                } else if (TextUtils.isEmpty(et_phone.getText())) {
                    showToast("手机号不能为空");
                } else if (TextUtils.isEmpty(et_ma.getText())) {
                    showToast("验证码不能为空");
                } else {
                    init_code();
                }
            }
        });
    }

    private void init_code() {
        String code_request_para = null;
        try {
            // A form-style body sent with the JSON media type: only the password is URL-encoded,
            // the password and code are trimmed, the number is sent as typed, and a missing token
            // becomes "0".
            code_request_para = "token=" + mSharedPreferences.getString("token","0")+"&password=" + URLEncoder.encode(et_old_pass.getText().toString().trim(), "UTF-8")+"&mobile=" + et_phone.getText()+"&captcha=" + et_ma.getText().toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + "/api/user/changemobile")
                .content(code_request_para)
                .build()
                .execute(new MyCodeStringCallback());
    }

    private void init_send() {
        String send_request_para = null;
        try {
            // The path and query become both the URL suffix and the request body; an empty number
            // is still sent.
            send_request_para = "/api/sms/send?mobile=" + et_phone.getText()+"&event=changemobile";
            System.out.println("send_request_para" + send_request_para);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + send_request_para)
                .content(send_request_para)
                .build()
                .execute(new MySendStringCallback());
    }


    /**
     * Handles the change-number answer; the progress dialog is shown from inProgress and dismissed
     * in onAfter after every request, successful or not.
     */
    public class MyCodeStringCallback extends StringCallback {

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            progress_Dialog.dismiss();
        }

        @Override
        public void onError(Request request, Exception e) {
            // Failures are only printed, so the user gets no toast, though onAfter still hides the
            // dialog.
            System.out.println("request"+request+"|Exception"+e);
        }

        @Override
        public void onResponse(String response) {
            System.out.println("code_response="+response);
            try {
                JSONObject object = new JSONObject(response);
                // Only code "1" counts as success; a body without "code" or "msg" throws, which is
                // caught and printed with no message to the user.
                if ("1".equals(object.getString("code"))) {
                    showToast("更换成功,请重新登录");
                    // Each key is committed on its own, so every blanked value is written before
                    // the login screen is started.
                    shared_editor.putString("id","").commit();
                    shared_editor.putString("username","").commit();
                    shared_editor.putString("nickname","").commit();
                    shared_editor.putString("mobile","").commit();
                    shared_editor.putString("avatar","").commit();
                    shared_editor.putString("score","").commit();
                    shared_editor.putString("token","").commit();
                    shared_editor.putString("user_id","").commit();
                    shared_editor.putString("createtime","").commit();
                    shared_editor.putString("expiretime","").commit();
                    shared_editor.putString("expires_in","").commit();
                    shared_editor.putString("real_name","").commit();
                    shared_editor.putString("id_card","").commit();
                    shared_editor.putString("parent_name","").commit();
                    shared_editor.putString("parent_mobile","").commit();
                    shared_editor.putInt("isLogin",0).commit();
                    startActivity(new Intent(BindPhoneActivity.this,LoginActivity.class));
                    ApplicationClass.getInstance().exit();

                } else {
                    showToast(object.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void inProgress(float progress) {
            progress_Dialog.show();
        }
    }

    /**
     * Handles the SMS-send answer and decides whether the countdown starts.
     */
    public class MySendStringCallback extends StringCallback {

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
            System.out.println("request"+request+"|Exception"+e);
        }

        @Override
        public void onResponse(String response) {
            System.out.println("send_response="+response);
            try {
                JSONObject object = new JSONObject(response);
                if ("1".equals(object.getString("code"))) {
                    showToast(object.getString("msg"));
                    // The server's message is shown either way; only success starts the countdown.
                    codeState();
                } else {
                    showToast(object.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                // Runs after every parsed or failed response; setEnabled is separate from the
                // clickable state that the countdown controls.
                get_code.setEnabled(true);
            }
        }

        @Override
        public void inProgress(float progress) {
        }
    }




    public void codeState() {
        // Only one countdown runs: a second code answer within its first second finds the button
        // already unclickable and leaves the running countdown alone.
        if (!get_code.isClickable()) {
            return;
        }
        get_code.setClickable(false);
        // The loop sleeps on a worker thread, and every label change goes through get_code.post
        // because views may only be changed on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (flag) {//从执行到这里，按钮就会一直循环下去
                    // time drops before the one-second sleep, so the first label after a second
                    // reads 59s; when it reaches 1 the loop ends and the button returns to its
                    // normal text and becomes clickable again.
                    time--;
                    try {
                        Thread.sleep(1000);
                        get_code.post(new Runnable() {
                            @Override
                            public void run() {
                                get_code.setText(time+"s后重新发送");
                                // Repeated on every tick so the button stays unclickable until the
                                // last post puts it back.
                                get_code.setClickable(false);
                            }
                        });
                        if (time <= 1) {
                            flag = false;
                            get_code.post(new Runnable() {
                                @Override
                                public void run() {
                                    get_code.setText("获取验证码");
                                    get_code.setClickable(true);
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                flag=true;//再次进来就是true，从新开始
                time=60;//再次进来是60，从新开始
            }
        }).start();
    }

    @Override
    public void Jump_intent(Class<?> cla, Bundle bundle) {

    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }
}
