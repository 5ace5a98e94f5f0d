/*
 * Lets a user reset a password by phone: one button asks the server to text a verification code,
 * and another submits the phone, code and new password. Both buttons check the phone with
 * StringUtil.isMobile before any request is sent. The code button goes through initGetCode and
 * SendCodeStringCallback, which on success starts the codeState countdown. The confirm button also
 * needs a non-empty code and a password of at least six characters before initSure and
 * SureStringCallback run. The countdown thread and the code button share the flag and time fields.
 */
package com.bridarel.app.mengniu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridarel.app.mengniu.img.StringUtil;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

public class ForgetPWActivity extends BaseActivity {
    ImageButton title_left_btn;
    TextView title_textview;
    private EditText et_phone, et_ma, et_pass;
    private RelativeLayout rl_sure;
    private TextView tv_get_code;
    /**
     * Loop switch for the countdown thread in codeState, read and written from that background
     * thread.
     */
    private boolean flag = true;
    /**
     * Seconds left on the resend countdown, decremented on the background thread and read by the
     * UI updates it posts.
     */
    private int time = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_forget_pw);
    }

    @Override
    public void findViewById() {
        title_left_btn = (ImageButton) findViewById(R.id.title_left_btn);
        title_textview = (TextView) findViewById(R.id.title_textview);
        title_textview.setText("忘记密码");
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_ma = (EditText) findViewById(R.id.et_ma);
        et_pass = (EditText) findViewById(R.id.et_pass);
        tv_get_code = (TextView) findViewById(R.id.get_code);
        rl_sure = (RelativeLayout) findViewById(R.id.rl_sure);
        // The phone must pass StringUtil.isMobile before any code request is sent; otherwise only
        // a toast appears.
        tv_get_code.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                String phone = et_phone.getText().toString();
                if (!StringUtil.isMobile(phone)) {
                    showToast("手机号格式不正确");
                    return;
                } else {
                    initGetCode();
                }
            }
        });
        // Checks run in order and stop at the first failure: phone format, non-empty code,
        // non-empty password, then length. A five-character password such as "abcde" fails the
        // last check, while six characters go on to initSure.
        rl_sure.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                String phone = et_phone.getText().toString();
                if (!StringUtil.isMobile(phone)) {
                    showToast("手机号格式不正确");
                    return;
                } else if (TextUtils.isEmpty(et_ma.getText().toString())) {
                    showToast("请输入验证码");
                    return;
                } else if (TextUtils.isEmpty(et_pass.getText().toString())) {
                    showToast("请输入新密码");
                    return;
                } else if (et_pass.getText().toString().length()<6) {
                    showToast("密码长度必须大于6位");
                    return;
                } else {
                    initSure();
                }
            }
        });
    }

    /**
     * Builds a form-style body from phone, password and code. The password and code are
     * URL-encoded so characters such as & or = in them cannot split the fields, while the phone is
     * appended as typed after passing the mobile check.
     */
    private void initSure() {
        String request_para = null;
        try {
            request_para = "mobile=" + et_phone.getText()
                    + "&newpassword=" + URLEncoder.encode(et_pass.getText().toString(), "UTF-8")
                    + "&captcha=" + URLEncoder.encode(et_ma.getText().toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posts to the resetpwd path under the new_url string resource with the Constants.jsonReq
        // media type; SureStringCallback handles the reply.
        OkHttpUtils.postString().mediaType(Constants.jsonReq).url(getResources().getString(R.string.new_url) + "/api/user/resetpwd")
                .content(request_para)
                .build()
                .execute(new SureStringCallback());
    }

    private void initGetCode() {
        String send_request_para = null;
        try {
            // The same query string is used twice: it is appended to the base URL and also sent as
            // the request body, so mobile and event reach the server in both places.
            send_request_para = "/api/sms/send?mobile=" + et_phone.getText() + "&event=resetpwd";
            System.out.println("send_request_para" + send_request_para);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().mediaType(Constants.jsonReq).url(getResources().getString(R.string.new_url) + send_request_para)
                .content(send_request_para)
                .build()
                .execute(new SendCodeStringCallback());
    }

    @Override
    public void setListener() {
        // The title bar's back button only closes this screen.
        title_left_btn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void Jump_intent(Class<?> cls, Bundle bundle) {

    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    /**
     * Handles the reset reply: a code of "1" shows the server's msg and closes the screen, while
     * any other code shows msg and keeps the form open for another try.
     */
    public class SureStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            // Runs after every request, success or failure, so the progress dialog opened in
            // inProgress is closed each time.
            progress_Dialog.dismiss();
        }

        @Override
        public void onError(Request request, Exception e) {
            System.out.println("request" + request + "|Exception" + e);
        }

        @Override
        public void onResponse(String response) {
            System.out.println("send_response=" + response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                // getString coerces a numeric code to text, so both 1 and "1" match. A missing
                // code or a malformed body throws and is caught below, and no toast is shown.
                String code = jsonObject.getString("code");
                if ("1".equals(code)) {
                    Toast.makeText(ForgetPWActivity.this.getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(ForgetPWActivity.this.getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void inProgress(float progress) {
            // Shows the inherited progress dialog on each progress report; onAfter is what hides
            // it.
            progress_Dialog.show();
        }
    }

    public class SendCodeStringCallback extends StringCallback {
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
            System.out.println("request" + request + "|Exception" + e);
        }

        @Override
        public void onResponse(String response) {
            System.out.println("send_response=" + response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                String code = jsonObject.getString("code");
                // Only a success code starts the resend countdown; a failure shows msg and leaves
                // the button usable at once.
                if ("1".equals(code)) {
                    Toast.makeText(ForgetPWActivity.this.getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    codeState();
                } else {
                    Toast.makeText(ForgetPWActivity.this.getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even when parsing fails. Enabled and clickable are separate flags: the
                // countdown only changes clickable, so re-enabling here does not end a running
                // countdown early.
                tv_get_code.setEnabled(true);
            }
        }

        @Override
        public void inProgress(float progress) {
            progress_Dialog.show();
        }
    }

    /**
     * 验证码重新发送倒计时
     */
    public void codeState() {
        // Only one countdown runs: a second code answer within its first second finds the button
        // already unclickable and leaves the running countdown alone.
        if (!tv_get_code.isClickable()) {
            return;
        }
        // Set before the thread starts, so a tap in the first second, before any post has run, is
        // already ignored.
        tv_get_code.setClickable(false);
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                while (flag) {
                    // Worked run: time goes from 60 to 59, the thread sleeps a second, then it
                    // posts "59s后重新发送". This repeats down to 1, about 59 seconds in all.
                    time--;
                    try {
                        Thread.sleep(1000);
                        // The loop runs off the main thread, so every view change is posted to the
                        // view's UI-thread queue.
                        tv_get_code.post(new Runnable() {
                            @Override
                            public void run() {
                                tv_get_code.setText(time + "s后重新发送");
                                tv_get_code.setClickable(false);
                            }
                        });
                        // When time reaches 1, both posts are queued in order, so the view shows
                        // the 1s text briefly and then the original label, clickable again.
                        if (time <= 1) {
                            flag = false;
                            tv_get_code.post(new Runnable() {
                                @Override
                                public void run() {
                                    tv_get_code.setText("获取验证码");
                                    tv_get_code.setClickable(true);
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Restores the shared fields after the loop ends, so the next countdown again
                // starts from 60.
                flag = true;
                time = 60;
            }
        };
        // The one-second sleeps run on their own thread, so the UI thread is never blocked while
        // counting.
        new Thread(runnable).start();
    }

}
