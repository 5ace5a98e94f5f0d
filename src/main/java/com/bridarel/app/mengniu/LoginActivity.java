/*
 * Drives a login screen with two modes: account plus password, or phone plus SMS code. Once the
 * server accepts the user, it routes them onward. Click listeners check the fields of the visible
 * panel and the agreement radio button, then fire one of three OkHttp posts, whose callbacks parse
 * a JSON reply where code "1" means success. Both login callbacks copy the returned userinfo into
 * shared preferences and set isLogin. They then call init_status, whose reply chooses MainActivity
 * or SureInfoActivity before the screen finishes. The SMS request starts a countdown on the send
 * button, and the back key must be pressed twice within two seconds to exit the application.
 */
package com.bridarel.app.mengniu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.InfoBean;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.utils.ApplicationClass;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * setContentView, findViewById and setListener are overrides of hooks declared by BaseActivity.
 * bundle, mSharedPreferences, shared_editor, progress_Dialog and showToast are also used here
 * without being declared in this class.
 */
public class LoginActivity extends BaseActivity {
    TextView tv_1, tv_2,tv_xieyi;
    LinearLayout ll_1, ll_2;
    /**
     * True while ll_1 (the password panel) is shown and false while ll_2 (the SMS panel) is shown.
     * The login button reads it to pick which fields to check and which request to send.
     */
    boolean is_ll_1 = true;

    EditText et_phone1, et_pass;
    ImageView iv_2, iv_4;
    /**
     * Tracks whether et_pass currently shows plain text, so that iv_4 knows which way to flip.
     */
    boolean is_show = false;

    EditText et_phone2, et_ma;
    TextView iv_6;

    RelativeLayout rl_button;
    RelativeLayout rl_rb;
    RadioButton rb;
    /**
     * Mirrors the agreement radio button and starts true to match rb.setChecked(true). Login is
     * refused while it is false.
     */
    boolean rb_status = true;
    /**
     * Keeps the countdown thread looping. The thread sets it false at the end of a countdown and
     * back to true once the loop exits.
     */
    private boolean flag = true;
    /**
     * Seconds left on the SMS countdown. It is decremented before each one-second sleep, so the
     * button first shows 59, not 60.
     */
    private int time = 60;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and hides the status bar for this screen only.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void findViewById() {
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_xieyi=(TextView)findViewById(R.id.tv_xieyi);
        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        ll_2 = (LinearLayout) findViewById(R.id.ll_2);

        et_phone1=(EditText)findViewById(R.id.et_phone1);
        et_pass=(EditText)findViewById(R.id.et_pass);
        iv_2 = (ImageView) findViewById(R.id.iv_2);
        iv_4=(ImageView)findViewById(R.id.iv_4);

        et_phone2=(EditText)findViewById(R.id.et_phone2);
        et_ma=(EditText)findViewById(R.id.et_ma);
        iv_6 = (TextView) findViewById(R.id.iv_6);


        rl_button = (RelativeLayout) findViewById(R.id.rl_button);
        rl_rb = (RelativeLayout) findViewById(R.id.rl_rb);
        rb = (RadioButton) findViewById(R.id.rb);
        rb.setChecked(true);

        // A RadioButton cannot be unchecked by clicking it, so the state is kept in rb_status and
        // pushed back with setChecked. Each click then really toggles: true, false, true.
        rb.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                rb_status = !rb_status;
                rb.setChecked(rb_status);
            }
        });

    }

    @Override
    public void setListener() {
        tv_1.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Passes the shared bundle field. If tv_xieyi was tapped earlier, the bundle may
                // still carry the title and URL it wrote.
                Jump_intent(ForgetPWActivity.class,bundle);
            }
        });

        // Swaps the two panels and relabels the switch with the name of the other mode. The label
        // reads "account password login" while the SMS panel is up, and "phone number verification
        // login" while the password panel is up.
        tv_2.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                if(is_ll_1){
                    ll_1.setVisibility(View.GONE);
                    ll_2.setVisibility(View.VISIBLE);
                    tv_2.setText("账号密码登录");
                    is_ll_1=false;
                }else {
                    ll_1.setVisibility(View.VISIBLE);
                    ll_2.setVisibility(View.GONE);
                    tv_2.setText("手机号码验证登录");
                    is_ll_1=true;
                }
            }
        });

        // Clears only the account field of the password panel; the SMS panel's phone field is left
        // as it is.
        iv_2.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                et_phone1.setText("");
            }
        });

        // Switching the TransformationMethod between hidden-return and password masking changes
        // only how the text is shown, not its content. The icon follows the new state.
        iv_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!is_show){ //显示
                    et_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                    iv_4.setBackgroundResource(R.mipmap.input_ico_show);
                    is_show=true;
                }else {
                    et_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_4.setBackgroundResource(R.mipmap.input_ico_hide);
                    is_show=false;
                }
            }
        });

        // Requests an SMS code for the number in et_phone2 without checking that the field is
        // filled in.
        iv_6.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                init_send();
            }
        });

        rl_button.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The order of checks is: agreement first, then one empty-field check per field in
                // the active panel. The first failure shows a toast and returns, so no request is
                // sent.
                if (rb_status) {
                    if (is_ll_1) {
                        if (TextUtils.isEmpty(et_phone1.getText().toString())) {
                            showToast("请输入手机号");
                            return;
                        }
                        if (TextUtils.isEmpty(et_pass.getText().toString())) {
                            showToast("请输入密码");
                            return;
                        }
                        init();
                    } else {
                        if (TextUtils.isEmpty(et_phone2.getText().toString())) {
                            showToast("请输入手机号");
                            return;
                        }
                        if (TextUtils.isEmpty(et_ma.getText().toString())) {
                            showToast("请输入验证码");
                            return;
                        }

                        init_code();
                    }
                } else {
                    showToast("请先阅读并同意《用户协议》");
                }
            }
        });
        tv_xieyi.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Writes into the shared bundle field, which other jumps in this class also pass
                // along.
                bundle.putString("wap_title","用户协议");
                bundle.putString("wap_url",getResources().getString(R.string.new_url)+"/api/agreements/us_agreement");
                Jump_intent(DefaultDetailWapActivity.class,bundle);
            }
        });
    }
    /**
     * Sends the SMS request for the login event. The number and event go into the query string,
     * and the same path-and-query string is also sent as the post body.
     */
    private void init_send() {
        String request_para = null;
        try {
            // The phone number is appended exactly as typed, with no trimming or URL encoding.
            request_para = "/api/sms/send?mobile=" + et_phone2.getText() + "&event=" + "mobilelogin";
            System.out.println("send_request_para"+request_para);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // MySendStringCallback starts the countdown only when the reply code is "1".
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url)+request_para)
                .content(request_para)
                .build()
                .execute(new MySendStringCallback());

    }

    /**
     * Sends the SMS-code login as a form-style body of mobile and captcha. Both values are
     * trimmed, so surrounding spaces never reach the server.
     */
    private void init_code() {
        String request_para = null;
        try {
            request_para = "mobile=" +et_phone2.getText().toString().trim() +"&captcha="
                    +et_ma.getText().toString().trim();
            System.out.println("code_request_para"+request_para);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reply is handled by MyCodeStringCallback, which stores the user data and then chains
        // into init_status.
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url)+"/api/user/mobilelogin")
                .content(request_para)
                .build()
                .execute(new MyCodeStringCallback());

    }

    /**
     * Sends the password login. Only the password is URL-encoded, so characters such as & or = in
     * it cannot break the body. For example, a&b is sent as a%26b.
     */
    private void init() {
        String request_para = null;
        try {
            // URLEncoder.encode with "UTF-8" declares a checked exception. If it were thrown,
            // request_para would stay null and the post would still be sent with that content.
            request_para = "account=" +et_phone1.getText() +"&password="
                    +URLEncoder.encode(et_pass.getText().toString(), "UTF-8");
            // 日志中不输出密码
            System.out.println("StartActivity_request_para"+"/api/user/login?account=" +et_phone1.getText());
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url)+"/api/user/login")
                .content(request_para)
                .build()
                .execute(new MyStringCallback());

    }
    /**
     * Asks the server for the logged-in user's group and identity data, using the token and
     * user_id just saved by a login callback. Either value falls back to "0" if it is missing from
     * preferences.
     */
    private void init_status(){
        String request_para = null;
        try {
            request_para = "/index/goods/judge?token=" +mSharedPreferences.getString("token","0")
                    +"&userid="+mSharedPreferences.getString("user_id","0");
            // 日志中不输出token
            System.out.println("share_request_para"+"/index/goods/judge?userid="+mSharedPreferences.getString("user_id","0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reply goes to MystatusStringCallback, which always leaves this screen through a
        // jump.
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url)+request_para)
                .content(request_para)
                .build()
                .execute(new MystatusStringCallback());

    }


    /**
     * Builds its JSON from constant values rather than from the input fields.
     */
    @Override
    public String getJSONObject() throws JSONException {
        //创建一个JSONObject对象
        JSONObject jsonObject = new JSONObject();
        //填写JSONObject中要存储的数据
        jsonObject.put("account", "test");
        jsonObject.put("password", "123456");
        //返回填写完成的JSONObject
        return jsonObject.toString();
    }

    /**
     * Copies the bundle into the intent only when it is non-null. overridePendingTransition(0, 0)
     * right after startActivity turns off the switch animation for that jump.
     */
    @Override
    public void Jump_intent(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /*
 *  验证码发送成功后的倒数更新，
 *  在线程中计时，通过View.post（Runnable runable）方法更新按钮
 * */
    public void codeState() {
        // Only one countdown runs: a second code answer within its first second finds the button
        // already unclickable and leaves the running countdown alone.
        if (!iv_6.isClickable()) {
            return;
        }
        iv_6.setClickable(false);
        // The countdown runs on a plain thread and touches iv_6 only through post, so every text
        // and clickable change happens on the UI thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (flag) {
                    // Trace: 60 becomes 59, then there is a sleep and 59s is posted. When time
                    // reaches 1, "1s" is posted and then the reset posts, so the button is locked
                    // for about 59 seconds.
                    time--;
                    try {
                        Thread.sleep(1000);
                        iv_6.post(new Runnable() {

                            @Override
                            public void run() {
                                iv_6.setText(time + "s后重新发送");
                                iv_6.setClickable(false);
                            }
                        });
                        // The reset is posted after the last countdown text, and View.post runs in
                        // order, so the final label always ends up as the reset text.
                        if (time <= 1) {
                            flag = false;
                            iv_6.post(new Runnable() {

                                @Override
                                public void run() {
                                    iv_6.setText("获取验证码");
                                    iv_6.setClickable(true);
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // 恢复默认值
                flag = true;
                // Resetting after the loop lets the next successful SMS reply start a fresh
                // 60-second countdown.
                time = 60;
            }
        }).start();
    }

    /**
     * Set on the first back press and cleared by the handler's timer thread two seconds later.
     */
    boolean isExit = false;// 退出

    /**
     * Created when the activity object is built, so it is bound to the main looper. Message 8
     * starts a thread that sleeps 2000 ms and then clears isExit.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 8) {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(2000);
                            isExit = false;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
            super.handleMessage(msg);
        }
    };

    // 通过系统监听返回键以退出应用
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key leads to exit(). The method returns false for every key and never
        // calls super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        }
        return false;
    }

    // 退出应用
    public void exit() {
        // 两秒内按两次返回键则退出应用，否则显示toast
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_LONG).show();
            Message msg = new Message();
            msg.what = 8;
            // The message is delivered through the handler, which starts the two-second window
            // after which a back press counts as a first press again.
            handler.sendMessage(msg);
        } else {
            System.out.println("++MainActivity++exit");
            ApplicationClass application = (ApplicationClass) getApplication();
            // application.exit() is called before System.exit(0), so the application class gets
            // its turn before the process ends.
            application.exit();
            System.exit(0);
        }
    }
    /**
     * Handles the SMS send reply. It is the only callback here that drives progress_Dialog,
     * showing it during progress and dismissing it in onAfter.
     */
    public class MySendStringCallback extends StringCallback {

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
        public void inProgress(float progress) {

            // Called on each progress update, so show may run many times before onAfter dismisses
            // the dialog.
            progress_Dialog.show();
        }

        @Override
        public void onResponse(String response) {
            System.out.println("send_response=" + response);
            try {
                JSONObject json = new JSONObject(response);
                // The server's msg is shown as a toast on both outcomes. Only code "1" starts the
                // countdown.
                if ("1".equals(json.getString("code"))) {
                    Toast.makeText(getApplicationContext(), json.getString("msg"), Toast.LENGTH_SHORT).show();
                    codeState();
                } else {
                    Toast.makeText(getApplicationContext(), json.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                // Runs even if the reply fails to parse. It changes enabled, not clickable, so it
                // does not undo the countdown lock.
                iv_6.setEnabled(true);
            }
        }
    }
    /**
     * Handles the SMS-code login reply. Its success path stores a different set of userinfo keys
     * than MyStringCallback does.
     */
    public class MyCodeStringCallback extends StringCallback {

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
        public void inProgress(float progress) {

        }

        @Override
        public void onResponse(String response) {
            System.out.println("code_response=" + response);
            try {
                JSONObject json = new JSONObject(response);
                // On code "1" the toast appears first; the stores below then read data.userinfo.
                if ("1".equals(json.getString("code"))) {
                    Toast.makeText(getApplicationContext(), json.getString("msg"), Toast.LENGTH_SHORT).show();

                    JSONObject data = json.getJSONObject("data");

                    JSONObject userinfo=data.getJSONObject("userinfo");

                    // Each put is followed by commit, so every key is written before the next
                    // lookup. If a later getString finds a field missing, it throws. Keys already
                    // committed stay, while isLogin and init_status are skipped.
                    shared_editor.putString("id",userinfo.getString("id")).commit();
                    shared_editor.putString("username",userinfo.getString("username")).commit();
                    shared_editor.putString("nickname",userinfo.getString("nickname")).commit();
                    shared_editor.putString("mobile",userinfo.getString("mobile")).commit();
                    shared_editor.putString("avatar",userinfo.getString("avatar")).commit();
                    shared_editor.putString("score",userinfo.getString("score")).commit();
                    shared_editor.putString("token",userinfo.getString("token")).commit();
                    shared_editor.putString("user_id",userinfo.getString("user_id")).commit();
                    shared_editor.putString("createtime",userinfo.getString("createtime")).commit();
                    shared_editor.putString("expiretime",userinfo.getString("expiretime")).commit();
                    shared_editor.putString("expires_in",userinfo.getString("expires_in")).commit();
                    // isLogin is set to 1 only after all eleven fields were read and stored.
                    shared_editor.putInt("isLogin",1).commit();

                    init_status();

                } else {
                    showToast(json.getString("msg"));
                    // A rejected code login sets isLogin to 0 and stays on this screen.
                    shared_editor.putInt("isLogin",0).commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Handles the password login reply. It stores profile fields such as alipay, education and
     * real_name, which the SMS-code path does not store.
     */
    public class MyStringCallback extends StringCallback {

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
        public void inProgress(float progress) {

        }

        @Override
        public void onResponse(String response) {
            System.out.println("login_response=" + response);
            try {
                JSONObject json = new JSONObject(response);
                if ("1".equals(json.getString("code"))) {
                    Toast.makeText(getApplicationContext(), json.getString("msg"), Toast.LENGTH_SHORT).show();

                    JSONObject data = json.getJSONObject("data");

                    JSONObject userinfo = data.getJSONObject("userinfo");

                    shared_editor.putString("id", userinfo.getString("id")).commit();
                    shared_editor.putString("token", userinfo.getString("token")).commit();
                    shared_editor.putString("user_id", userinfo.getString("user_id")).commit();
                    shared_editor.putString("alipay", userinfo.getString("alipay")).commit();
                    shared_editor.putString("avatar", userinfo.getString("avatar")).commit();
                    shared_editor.putString("nickname", userinfo.getString("nickname")).commit();
                    shared_editor.putString("location", userinfo.getString("location")).commit();
                    shared_editor.putString("education", userinfo.getString("education")).commit();
                    shared_editor.putString("profession", userinfo.getString("profession")).commit();
                    shared_editor.putString("birthday", userinfo.getString("birthday")).commit();
                    shared_editor.putString("gender", userinfo.getString("gender")).commit();
                    // The server field idcard is stored under the key id_card.
                    shared_editor.putString("id_card", userinfo.getString("idcard")).commit();
                    shared_editor.putString("real_name", userinfo.getString("real_name")).commit();
                    shared_editor.putString("mobile", userinfo.getString("mobile")).commit();
                    // isLogin is committed after the profile fields, and init_status is then
                    // called to pick the next screen.
                    shared_editor.putInt("isLogin", 1).commit();

                    init_status();


                } else {
                    // On failure the server message is toasted and isLogin is set to 0. The user
                    // stays here to try again.
                    showToast(json.getString("msg"));
                    shared_editor.putInt("isLogin", 0).commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Routes the user after a login using the judge reply. Every success path ends in finish(), so
     * this screen is gone once routing is done.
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

            // On a network error the user still goes to MainActivity, but this path skips
            // finish(), so the login screen stays in the back stack.
            Jump_intent(MainActivity.class,bundle);
        }

        @Override
        public void inProgress(float progress) {

        }

        @Override
        public void onResponse(String response) {
            System.out.println("sharelist_response=" + response);

            // Parsed with Gson into InfoBean, unlike the other callbacks, which use JSONObject.
            // Here code is compared as a number, 1.
            InfoBean bean = new Gson().fromJson(response, InfoBean.class);

            if (bean.getCode() == 1) {

                int status=bean.getData().getGroup_id();

                // group_id below 4 goes straight to MainActivity. For example, a user with group 2
                // skips all identity checks.
                if (status<4){
                    Jump_intent(MainActivity.class,bundle);
                }else if (status==5||status==4) {
                    if (TextUtils.isEmpty(bean.getData().getReal_name())
                            ||TextUtils.isEmpty(bean.getData().getIdcard())
                            ||TextUtils.isEmpty(bean.getData().getWxnum())
                            ||TextUtils.isEmpty(bean.getData().getPhoto_idcard_front())
                            ||TextUtils.isEmpty(bean.getData().getPhoto_idcard_back())){
                        startActivity(new Intent(LoginActivity.this, SureInfoActivity.class)
                                .putExtra("name",bean.getData().getReal_name())
                                .putExtra("id_card",bean.getData().getIdcard())
                                .putExtra("wx_num",bean.getData().getWxnum())
                                .putExtra("font",bean.getData().getPhoto_idcard_front())
                                .putExtra("back",bean.getData().getPhoto_idcard_back())
                                .putExtra("dakuan", bean.getData().getPhoto_money())
                                .putExtra("zhizhao",bean.getData().getPhoto_licence())
                                .putExtra("group_id","" + bean.getData().getGroup_id()));
                    }else {
                        Jump_intent(MainActivity.class,bundle);
                    }
                } else {
                    // Groups above 5 also need photo_money; when it is empty, they too go to
                    // SureInfoActivity with the same extras.
                    if (TextUtils.isEmpty(bean.getData().getReal_name())
                            ||TextUtils.isEmpty(bean.getData().getIdcard())
                            ||TextUtils.isEmpty(bean.getData().getWxnum())
                            ||TextUtils.isEmpty(bean.getData().getPhoto_idcard_front())
                            ||TextUtils.isEmpty(bean.getData().getPhoto_idcard_back())
                            ||TextUtils.isEmpty(bean.getData().getPhoto_money())){
                        startActivity(new Intent(LoginActivity.this, SureInfoActivity.class)
                                .putExtra("name",bean.getData().getReal_name())
                                .putExtra("id_card",bean.getData().getIdcard())
                                .putExtra("wx_num",bean.getData().getWxnum())
                                .putExtra("font",bean.getData().getPhoto_idcard_front())
                                .putExtra("back",bean.getData().getPhoto_idcard_back())
                                .putExtra("dakuan", bean.getData().getPhoto_money())
                                .putExtra("zhizhao",bean.getData().getPhoto_licence())
                                .putExtra("group_id","" + bean.getData().getGroup_id()));
                    }else {
                        Jump_intent(MainActivity.class,bundle);
                    }
                }
            } else {

                Jump_intent(MainActivity.class,bundle);
            }

            // Runs after every branch of the judge reply, including a non-1 code, so the login
            // screen always closes once it has a reply.
            finish();
        }
    }
}
