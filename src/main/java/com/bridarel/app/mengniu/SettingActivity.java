/*
 * Builds the settings screen, which links to account pages and handles Alipay and WeChat binding
 * and logout. findViewById fills the labels from stored preferences, registers the shared WeChat
 * API object and starts init(), which fetches the Alipay key set into static fields. A tap on the
 * Alipay row runs authV2, which signs a request, runs the SDK on a worker thread and posts the
 * result to mHandler. On success, mHandler calls init_auth, whose callback marks the account as
 * bound in both the label and the preferences.
 */
package com.bridarel.app.mengniu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.utils.OrderInfoUtil2_0;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import me.jessyan.autosize.AutoSize;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title：SettingActivity
 * Description：设置页面
 */
public class SettingActivity extends BaseActivity{
    ImageButton title_left_btn;
    TextView title_textview;
    /**
     * Rows that open other screens or start a binding flow. setListener attaches a handler to
     * each.
     */
    RelativeLayout setting_editpass_lay,//修改密码
            setting_bindphone_lay,//绑定手机
            setting_intro_per_lay,//推荐人
            setting_bind_alipay_lay,//绑定支付宝
            setting_bind_wx_lay,//绑定微信
            setting_content_lay,//用户协议
            setting_about_lay;//关于我们

    /**
     * Value labels for the two rows that show state. Both are filled from preferences in
     * findViewById.
     */
    TextView setting_intro_per,//推荐人
            setting_bind_alipay;//绑定支付宝

    RelativeLayout rl_exit;//退出

    TextView tv_version;//版本号

    /**
     * 支付宝授权的appID、pid以及私钥，由服务端接口获取
     */
    /**
     * 用于支付宝支付业务的入参 app_id
     */
    public static String APPID = "";

    /**
     * 用于支付宝账户登录授权业务的入参 pid
     */
    public static String PID = "";

    /**
     * pkcs8 格式的商户私钥。
     * <p>
     * RSA2_PRIVATE 非空时优先使用 RSA2_PRIVATE，否则使用 RSA_PRIVATE。
     */
    public static String RSA2_PRIVATE = "";

    /**
     * Fallback key, read only when RSA2_PRIVATE is empty. MyStringCallback writes the same value
     * into both key fields.
     */
    public static String RSA_PRIVATE = "";

    /**
     * 授权的目标ID
     */
    public static String TARGET_ID = "";

    /**
     * Alipay user id taken from a successful auth result in mHandler. init_auth sends it to the
     * server.
     */
    String ali_userid;
    /**
     * Message codes for mHandler. This class only ever sends SDK_AUTH_FLAG.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        // Runs before findViewById, so every id looked up there must exist in activity_setting.
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void findViewById() {
        title_left_btn=(ImageButton)findViewById(R.id.title_left_btn);
        title_textview=(TextView)findViewById(R.id.title_textview);
        title_textview.setText("设置");
        setting_editpass_lay=(RelativeLayout)findViewById(R.id.setting_editpass_lay);
        setting_bindphone_lay=(RelativeLayout)findViewById(R.id.setting_bindphone_lay);
        setting_intro_per_lay=(RelativeLayout)findViewById(R.id.setting_intro_per_lay);
        setting_bind_alipay_lay=(RelativeLayout)findViewById(R.id.setting_bind_alipay_lay);
        setting_bind_wx_lay=(RelativeLayout)findViewById(R.id.setting_bind_wx_lay);
        setting_bind_alipay=(TextView) findViewById(R.id.setting_bind_alipay);
        setting_intro_per=(TextView) findViewById(R.id.setting_intro_per);
        tv_version=(TextView) findViewById(R.id.tv_version);
        // Shows the stored referrer name, or an empty label when none is saved.
        setting_intro_per.setText(mSharedPreferences.getString("parent_name",""));
        //是否绑定支付宝
        if("1".equals(mSharedPreferences.getString("alipay","0"))){
            // Any stored value other than "1", including the default "0", shows the row as not
            // bound.
            setting_bind_alipay.setText("已绑定");
        }else{
            setting_bind_alipay.setText("未绑定");
        }
        setting_content_lay=(RelativeLayout)findViewById(R.id.setting_content_lay);
        setting_about_lay=(RelativeLayout)findViewById(R.id.setting_about_lay);

        // The version label is fixed text here and is not read from the package.
        tv_version.setText("1.1.4");//显示版本号

        rl_exit=(RelativeLayout)findViewById(R.id.rl_exit);

        //微信api初始化
        Constants.wx_api = WXAPIFactory.createWXAPI(SettingActivity.this, "YOUR_WX_APP_ID", true);
        // Constants.wx_api is static and shared, so every visit to this screen replaces it with a
        // fresh instance.
        Constants.wx_api.registerApp("YOUR_WX_APP_ID");

        // Starts the key fetch as soon as the views are bound. Until its response arrives, the
        // Alipay fields stay empty and authV2 shows its warning dialog.
        init();
    }

    @Override
    public void setListener() {
        // Back button, guarded against repeated taps by NoDoubleClickListener.
        title_left_btn.setOnClickListener(new NoDoubleClickListener() {

            @Override
            protected void onNoDoubleClick(View v) {
                SettingActivity.this.finish();
            }
        });

        setting_editpass_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the inherited bundle, so any keys put into it by earlier taps on this
                // screen go along too.
                Jump_intent(ModifyPWActivity.class,bundle);
            }
        });

        setting_bindphone_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Jump_intent(BindPhoneActivity.class,bundle);
            }
        });

        setting_intro_per_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Jump_intent(RefereeActivity.class,bundle);
            }
        });

        setting_bind_alipay_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks whether an installed app handles the alipays scheme. resolveActivity
                // returns null when none does, and that triggers the install toast.
                Uri uri = Uri.parse("alipays://platformapi/startApp");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                ComponentName componentName = intent.resolveActivity(getPackageManager());
                if (componentName != null) {
                    //已经安装支付宝，授权操作
                    if("0".equals(mSharedPreferences.getString("alipay","0"))) {//未授权的
                        // Only starts auth while the stored flag is still "0".
                        // MyAuthStringCallback sets it to "1" after the server confirms.
                        authV2();
                    }else {
                        showToast("已绑定,无需再次绑定");
                    }
                }else {
                    showToast("未检测到支付宝客户端，请安装后重试。");
                }
            }
        });

        setting_bind_wx_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a WeChat login request with user-info scope and a fixed state value.
                // Nothing in this class receives the reply.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wx_auth";
                Constants.wx_api.sendReq(req);
            }
        });

        setting_content_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These keys stay in the shared bundle after the jump, so later jumps from this
                // screen carry them as well.
                bundle.putString("wap_title","用户协议");
                bundle.putString("wap_url", getResources().getString(R.string.new_url)+"/api/agreements/us_agreement");
                Jump_intent(DefaultDetailWapActivity.class,bundle);
            }
        });

        setting_about_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bundle.putString("wap_title","关于我们");
                bundle.putString("wap_url", getResources().getString(R.string.new_url)+"/api/agreements/us_about");
                Jump_intent(DefaultDetailWapActivity.class,bundle);
            }
        });

        rl_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout asks for confirmation first; the negative button only closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("请注意").setIcon(R.mipmap.logo_new)
                        .setMessage("确定退出登录？")
                        .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //清除缓存
                                shared_editor.putString("id", "").commit();
                                shared_editor.putString("username", "").commit();
                                shared_editor.putString("nickname", "").commit();
                                shared_editor.putString("mobile", "").commit();
                                shared_editor.putString("avatar", "").commit();

                                shared_editor.putString("score", "").commit();

                                shared_editor.putString("token", "").commit();
                                shared_editor.putString("user_id", "").commit();
                                shared_editor.putString("createtime", "").commit();
                                shared_editor.putString("expiretime", "").commit();
                                shared_editor.putString("expires_in", "").commit();

                                shared_editor.putString("real_name", "").commit();
                                shared_editor.putString("id_card", "").commit();

                                shared_editor.putString("parent_name", "").commit();
                                shared_editor.putString("parent_mobile", "").commit();

                                // Each put is committed at once, so the cleared account data is on
                                // disk before the login screen starts.
                                shared_editor.putInt("isLogin",0).commit();

                                dialog.dismiss();
                                // CLEAR_TASK together with NEW_TASK drops every activity in the
                                // task, so the back key cannot return to a logged-in screen.
                                Intent intent = new Intent(SettingActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                // Resets AutoSize density to a 400dp width base right before the dialog is built,
                // so the dialog is sized on that base.
                AutoSize.autoConvertDensity(SettingActivity.this, 400, true);
                AlertDialog dialog=builder.create();
                dialog.show();
            }
        });

    }

    @Override
    public void Jump_intent(Class<?> targetDirectActivity, Bundle bundle) {
        // A null bundle just starts the activity with no extras.
        Intent intent = new Intent(mContext, targetDirectActivity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        // Passing 0 and 0 turns off the open animation for every jump from this screen.
        overridePendingTransition(0, 0);
    }


    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread. That is why the worker thread in authV2 can hand its result here and show toasts
     * safely.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // Only the status decides the toast; resultInfo is read but never shown.
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(SettingActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SettingActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    // AuthResult wraps the map that AuthTask returned on the worker thread.
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(SettingActivity.this,"授权成功",Toast.LENGTH_SHORT).show();
                        // Stored before init_auth runs, because init_auth reads this field to
                        // build its query.
                        ali_userid=authResult.getUser_id();
                        //请求服务器进行绑定关联
                        init_auth();

                    } else {
                        // 其他状态值则为授权失败
                        showToast(authResult.getMemo());
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付宝授权
     */
    public void authV2() {
        // Requires PID, APPID and at least one private key. All of them stay empty until
        // MyStringCallback succeeds, so a tap made too early, or after a failed fetch, ends at
        // this dialog.
        if (TextUtils.isEmpty(PID) || TextUtils.isEmpty(APPID)
                || (TextUtils.isEmpty(RSA2_PRIVATE) && TextUtils.isEmpty(RSA_PRIVATE))) {
            AutoSize.autoConvertDensity(this, 400, true);
            new AlertDialog.Builder(this)
                    .setTitle("警告").setMessage("正在配置支付宝数据，请稍后再试。")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
            return;
        }
        // Because MyStringCallback fills both keys with the same value, rsa2 is true whenever any
        // key was fetched. Example: a non-empty privateKey gives rsa2 true and signs with
        // RSA2_PRIVATE.
        boolean rsa2 = (RSA2_PRIVATE.length() > 0);
        Map<String, String> authInfoMap = OrderInfoUtil2_0.buildAuthInfoMap(PID, APPID, TARGET_ID, rsa2);
        String info = OrderInfoUtil2_0.buildOrderParam(authInfoMap);
        // This choice must match the rsa2 flag given to buildAuthInfoMap and getSign, or the sign
        // type will not match the key.
        String privateKey = rsa2 ? RSA2_PRIVATE : RSA_PRIVATE;
        String sign = OrderInfoUtil2_0.getSign(authInfoMap, privateKey, rsa2);
        // The final string is the encoded parameters, then "&", then the sign string, which is the
        // form that AuthTask.authV2 is given.
        final String authInfo = info + "&" + sign;
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                // AuthTask.authV2 blocks until the Alipay flow ends, so it runs on its own thread.
                // The map it returns goes to mHandler under SDK_AUTH_FLAG.
                AuthTask authTask = new AuthTask(SettingActivity.this);
                Map<String, String> result = authTask.authV2(authInfo, true);
                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread authThread = new Thread(authRunnable);
        // The thread is not kept. A second tap before the first flow ends starts another thread.
        authThread.start();
    }

    @Override
    public String getJSONObject() throws JSONException {
        // This screen always returns null here.
        return null;
    }

    /**
     * 获取支付宝授权的相关参数
     */
    private void init() {
        String request_para=null;
        try {
            // A missing token falls back to "0", so the request is still sent without a stored
            // login.
            request_para = "/api/user/ali_key?token=" + mSharedPreferences.getString("token", "0");
            System.out.println("StartActivity_request_para" + "/api/user/ali_key");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same path and query string is both appended to the base URL and posted as the body.
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url)+request_para)
                .content(request_para)
                .build()
                .execute(new MyStringCallback());
    }

    /**
     * Handles the reply to init(). It shows the inherited progress dialog for the duration of the
     * request and stores the Alipay settings in the static fields on success.
     */
    public class MyStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            // onBefore and onAfter pair up, so the dialog closes whether the request succeeds or
            // fails.
            progress_Dialog.show();
        }

        @Override
        public void onAfter() {
            super.onAfter();
            progress_Dialog.dismiss();
        }

        @Override
        public void onError(Request request, Exception e) {
            System.out.println("request"+request+"|Exception"+e);
        }

        @Override
        public void onResponse(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Any other code, or a reply that does not parse, leaves the fields as they were.
                // authV2 then keeps showing its warning.
                if ("1".equals(jsonObject.getString("code"))) {//获取支付宝参数成功
                    JSONObject data_number=jsonObject.getJSONObject("data");
                    APPID=data_number.getString("appID");
                    PID=data_number.getString("pid");
                    //RSA2_PRIVATE和RSA_PRIVATE都使用privateKey
                    RSA2_PRIVATE=data_number.getString("privateKey");
                    RSA_PRIVATE=data_number.getString("privateKey");
                    // The target id is the current millisecond count as a decimal string, taken
                    // when the keys arrive, not when auth starts.
                    TARGET_ID= String.valueOf(System.currentTimeMillis());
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
     * Sends the token, the local user_id and the Alipay user id from the auth result so the server
     * can link the accounts. Missing preferences fall back to "0", while a null ali_userid shows
     * as "null" in the query.
     */
    private void init_auth() {
        String request_para=null;
        try {
            request_para = "/api/user/ali_info?token=" + mSharedPreferences.getString("token", "0")+
                    "&userid="+mSharedPreferences.getString("user_id", "0")+
                    "&ali_userid="+ali_userid;
            System.out.println("StartActivity_request_para" + "/api/user/ali_info");
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url)+request_para)
                .content(request_para)
                .build()
                .execute(new MyAuthStringCallback());
    }

    /**
     * Handles the reply to init_auth. Unlike MyStringCallback, it shows no progress dialog, and
     * errors are only printed.
     */
    public class MyAuthStringCallback extends StringCallback {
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
            System.out.println("response="+response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                // On code "1", both the label and the stored flag change. The flag is what the
                // Alipay row click and the next findViewById read, so later taps show the
                // already-bound toast.
                if ("1".equals(jsonObject.getString("code"))) {//绑定成功
                    setting_bind_alipay.setText("已绑定");
                    shared_editor.putString("alipay", "1").commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void inProgress(float progress) {
        }
    }

}
