/*
 * Shows an order-confirmation web page in a WebView and sends the page's payment links to native
 * handlers. The page URL is built from the goods id, the quantity and the stored user id.
 * Intercepted links are handled by type: WeChat links post to the link and pass the returned
 * fields to a PayReq, zhihuan links post and open the order list on success, and other links go to
 * an installed Alipay client under request code 1. When that client returns, a timer polls the
 * order-query endpoint until a response code decides the outcome or the count runs out. The page
 * calls log through the "console" bridge to open the address picker, and a broadcast on the
 * callback action closes the screen with RESULT_OK.
 */
package com.bridarel.app.mengniu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.utils.ApplicationClass;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Timer;
import java.util.TimerTask;

import me.jessyan.autosize.AutoSize;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherGoodsSureOrderWebActivity extends  BaseActivity{
    public WebView mWebView;
    /**
     * Holds the last payment link caught in shouldOverrideUrlLoading; init and initDuihuan post to
     * it, so it must be set before either one runs.
     */
    String url_pay;
    private BroadcastReceiver receiver;
    RelativeLayout rl_1;
    /**
     * URL that webview loads. It is built in findViewById and rebuilt with an address when the
     * address picker returns one.
     */
    String wap_url;
    String good_id;
    String buy_num;
    /**
     * Polling schedule started after returning from request 1. It is cancelled before a new one is
     * made, when a result arrives, on message 17, and in onDestroy.
     */
    private Timer timer;
    private TimerTask timerTask;
    public ImageButton leftBtn;
    public TextView title_tv;
    String address_id;
    String other;
    /**
     * Becomes 1 once a link without www=1 reaches the Alipay branch; while it is 1, log does not
     * open the address list. A www=1 link resets it to 0.
     */
    int alipaystatus=0;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the Alipay client launched from shouldOverrideUrlLoading, so the dialog is
        // shown and polling starts whatever result code comes back.
        if (requestCode == 1) {
            if (progress_Dialog != null)
                progress_Dialog.show();
            // Old tasks are cancelled first so a second return does not leave two pollers querying
            // at once.
            if (timerTask != null) {
                timerTask.cancel();
            }
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // count is shared between runs and reset to 3 only in the handler. Starting
                    // from 3, the run at 500 ms takes it to 2 and queries, the run at 3500 ms
                    // takes it to 1 and queries, and the run at 6500 ms reaches 0 and sends 17, so
                    // there are two queries at most.
                    count--;
                    if (count > 0) {
                        queryOrderInfo();
                    } else {
                        // The task runs on the Timer's own thread, so the dismissal and activity
                        // start go through the handler instead of being done here.
                        handler.sendEmptyMessage(17);
                    }
                }
            };
            timer.schedule(timerTask, 500, 3000);
        }
        // Only the result code is checked here, so a request-1 return with result 0
        // (RESULT_CANCELED) also reloads the page while polling goes on. Without data, the current
        // wap_url is reloaded unchanged.
        if (resultCode == 0)
        {if(data != null){
            address_id=data.getStringExtra("address_id");
                // For example, goods 12 with quantity 2 gives
                // …index_pay?goods_id=12&userid=<id>&goods_num=2&other=notest&address_id=<id>&new_pay=1.
                wap_url = getResources().getString(R.string.new_url)+"/index/order/index_pay?goods_id="+good_id+"&userid="+mSharedPreferences.getString("user_id","0")+"&goods_num="+buy_num+"&other=notest&address_id="+address_id+"&new_pay=1";
                webview("");
            }
            else
            {
                webview("");
            }
    }}
    /**
     * Polling budget. It is decremented before it is tested, so 3 allows two queries before
     * message 17.
     */
    private int count = 3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webview("");
        init_status();
    }

    @Override
    public void setContentView() {
         setContentView(R.layout.activity_goods_order);
    }

    @Override
    public void findViewById() {
        mContext=this;
        bundle=getIntent().getExtras();
        good_id=bundle.getString("good_id");
        buy_num=bundle.getString("buy_num");
        wap_url = getResources().getString(R.string.new_url)+"/index/order/index_pay?goods_id="+good_id+"&userid="+mSharedPreferences.getString("user_id","0")+"&goods_num="+buy_num+"&new_pay=1";
        System.out.print("order_wap_url="+wap_url);
        leftBtn = (ImageButton)findViewById(R.id.title_left_btn);
        title_tv = (TextView)findViewById(R.id.title_textview);
        title_tv.setText("确认订单");
        mWebView = (WebView) findViewById(R.id.wv);
        iv_1 = (LinearLayout) findViewById(R.id.iv_1);
        rl_1= (RelativeLayout) findViewById(R.id.rl_1_1);

       // Registered in onStart. On the callback action it reports RESULT_OK to the caller and
       // closes this screen.
       receiver = new BroadcastReceiver() {
           @Override
           public void onReceive(Context context, Intent intent) {
               if (intent.getAction().equals("com.zjg.app.zjzs.activity.action.callback")) {
                   OtherGoodsSureOrderWebActivity.this.setResult(RESULT_OK);
                   finish();
               }}
       };
        progress_Dialog.setTitile("查询支付结果");
        // Registered under "other_goods" so the handler's destoryActivity("other_goods") closes
        // this screen together with any others under that key.
        ApplicationClass.addDestoryActivity(OtherGoodsSureOrderWebActivity.this,"other_goods");
    }
    LinearLayout iv_1;

    @SuppressLint("NewApi")
    public WebView webview(String data) {
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setSavePassword(false);//保存密码
        mWebSettings.setSaveFormData(false);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);//支持本地储存
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setSupportZoom(true); //支持缩放
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Blocks mixed content on API 21 and above; older versions do not have this setting.
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.requestFocus();
        // The view is blanked with an empty document before wap_url is loaded further down.
        mWebView.loadData("", "text/html", "UTF-8");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        // Downloads are not saved. The URL is handed to whichever app handles ACTION_VIEW for it.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            // 重写 shouldOverrideUrlLoading 方法：
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("url",url);
                if (!url.contains("www=1")) {
                    if (url.contains("paytype=wechat") ||url.contains("paytype=wechat")) {
                        url_pay=url;
                        System.out.print("wechat_url"+url);
                        init();
                        return true;
                    } else if(url.contains("paytype=zhihuan")){
                       url_pay=url;
                       initDuihuan();
                       return true;
                    } else{
                        url_pay=url;
                        // This is set for every link in this branch, including ordinary pages, so
                        // address picking stays off until a www=1 link clears it.
                        alipaystatus=1;
                        Uri uri = Uri.parse("alipays://platformapi/startApp");
                        Intent alipayIntent = new Intent(Intent.ACTION_VIEW, uri);
                        ComponentName componentName = alipayIntent.resolveActivity(getPackageManager());
                        // 支付宝客户端已安装时才交给它处理
                        if (componentName != null) {
                            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                                startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)),1);
                                return true;
                            }} else {
                            AutoSize.autoConvertDensity(OtherGoodsSureOrderWebActivity.this, 400, true);
                            new AlertDialog.Builder(mContext)
                                    .setMessage("未检测到支付宝客户端，请安装后重试。")
                                    .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                            mContext.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining the install closes the order screen.
                                    finish();
                                }
                            }).show();
                        }
                    }
                }else {
                    // A www=1 link turns address picking back on through log.
                    alipaystatus=0;
                }
                view.loadUrl(url);
                System.out.print("_url"+url);
                return false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                System.out.println("++++++");
                mWebView.setVisibility(View.GONE);
                iv_1.setVisibility(View.VISIBLE);
                rl_1.setEnabled(true);
                rl_1.setClickable(true);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 默认实现会取消加载
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

        });
        mWebView.loadUrl(wap_url);
        System.out.println("wap_url"+wap_url);
        // The page reaches log and info as console.log(...) and console.info(...).
        mWebView.addJavascriptInterface(this, "console");
        return mWebView;
    }

    @JavascriptInterface
    @NotProguard
    public void log(String fileUrl) {
        System.out.println("fileUrl="+fileUrl);
        if(alipaystatus!=1){
            startActivityForResult(new Intent(this,AddressListActivity.class).putExtra("type","1"),0);
        }
    }

    @JavascriptInterface
    @NotProguard
    public void info(String fileUrl) {
        System.out.println("fileUrl="+fileUrl);

    }




    /**
     * Posts the literal body "para" to url_pay. Code "1" shows msg, opens the order list and
     * finishes; any other code only shows msg. A missing key is printed as a JSONException, and
     * transport errors are ignored.
     */
    private  void initDuihuan() {
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(url_pay)
                .content("para")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if(object.getString("code").equals("1")){
                                showToast(object.getString("msg"));
                                Intent intent =new Intent();
                                intent.setClass(OtherGoodsSureOrderWebActivity.this, MyOrderListActivity.class);
                                startActivity(intent);
                                finish();
                            }else{
                                showToast(object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                });
    }
@Override
public void setListener() {
    leftBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
           finish();
        }
    });

    rl_1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    });
   }




    /**
     * Posts "para" to the WeChat payment link. MyStringCallback turns the reply into a payment
     * request.
     */
    private void init() {
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(url_pay)
                .content("para")
                .build()
                .execute(new MyStringCallback());
    }


    @Override
    public void Jump_intent(Class<?> className, Bundle bundle) {
        Intent intent = new Intent(mContext, className);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Same as Jump_intent, but the result comes back to onActivityResult under requestcode.
     */
    public void Jump_intent_result(Class<?> className, Bundle bundle, int requestcode) {
        Intent intent = new Intent(mContext, className);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivityForResult(intent, requestcode);
    }
    /**
     * para is used both as the URL path and as the body, with token and user id defaulting to "0".
     * The reply is handled by MystatusStringCallback.
     */
    private void init_status() {
        String para = null;
        try {
            para="/api/share/category?token="+mSharedPreferences.getString("token", "0")+"&userid="+mSharedPreferences.getString("user_id","0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url)+para)
                .content(para)
                .build()
                .execute(new MystatusStringCallback());
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }
    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter("com.zjg.app.zjzs.activity.action.callback");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (timerTask != null)
            timerTask.cancel();
        if (timer != null)
            timer.cancel();
        if (progress_Dialog != null)
            progress_Dialog.dismiss();
    }

    /**
     * Created on the main thread, so messages from the Timer thread are handled there. Message 17
     * means the polls ran out: count is reset to 3, the order list opens, and all "other_goods"
     * screens close.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 17) {
                if (progress_Dialog != null)
                    progress_Dialog.dismiss();
                if (timerTask != null)
                    timerTask.cancel();
                if (timer != null)
                    timer.cancel();
                count = 3;
                Intent intent =new Intent();
                intent.setClass(OtherGoodsSureOrderWebActivity.this, MyOrderListActivity.class);
                startActivity(intent);
                setResult(RESULT_OK);
                ApplicationClass.destoryActivity("other_goods");
                finish();
            }
        }
    };

    /**
     * The query sends only the user id, no order id. QueryOrderCallBack decides whether polling
     * stops.
     */
    private  void queryOrderInfo() {
        String para = null;
        try {
            para="/index/order/query?userid="+mSharedPreferences.getString("user_id", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url)+para)
                .content(para)
                .build()
                .execute(new QueryOrderCallBack());
    }
    /**
     * Code "1" stops polling, opens the order list and closes "order_list" screens. Code "0" opens
     * PayResultActivity with result 0 inside a nested "bundle" extra. Code "2" and any other code
     * do nothing, so polling continues until count runs out. Parse errors are only printed.
     */
    public class QueryOrderCallBack extends StringCallback {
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
            System.out.println("request" + request + "|" + "Exception" + e);
        }

        @Override
        public void onResponse(String response) {
            System.out.println("response=" + response);
            String responsecode;
            try {
                JSONObject result_json = new JSONObject(response);
                responsecode = result_json.getString("code");
                if ("1".equals(responsecode)) {
                    if (progress_Dialog != null)
                        progress_Dialog.dismiss();
                    if (timerTask != null)
                        timerTask.cancel();
                    if (timer != null)
                        timer.cancel();
                    Intent intent =new Intent();
                    intent.setClass(OtherGoodsSureOrderWebActivity.this, MyOrderListActivity.class);
                    startActivity(intent);
                    ApplicationClass.destoryActivity("order_list");
                    setResult(RESULT_OK);
                    finish();
                } else if ("0".equals(responsecode)) {
                    if (progress_Dialog != null)
                        progress_Dialog.dismiss();
                    if (timerTask != null)
                        timerTask.cancel();
                    if (timer != null)
                        timer.cancel();
                    Intent intent =new Intent();
                    Bundle bundle=new Bundle();
                    bundle.putInt("result",0);
                    intent.putExtra("bundle", bundle);
                    intent.setClass(OtherGoodsSureOrderWebActivity.this, PayResultActivity.class);
                    startActivity(intent);
                    setResult(RESULT_OK);
                    finish();
                } else if ("2".equals(responsecode)) {

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * On code "1", the reply's status is saved as shareStatus. commit writes it synchronously.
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
        public void inProgress(float progress) {
        }

        @Override
        public void onError(Request request, Exception e) {
            System.out.println("request" + request + "|" + "Exception" + e);
        }

        @Override
        public void onResponse(String response) {
            System.out.println("sharelist_response=" + response);
            String responsecode;
            try {
                JSONObject result_json = new JSONObject(response);
                responsecode = result_json.getString("code");
                if ("1".equals(responsecode)) {
                    shared_editor.putString("shareStatus", result_json.getString("status")).commit();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Builds a PayReq from appid, partnerid, prepayid, noncestr, timestamp and sign, with the
     * package fixed to "Sign=WXPay". A missing field throws before sendReq, so nothing is sent.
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
        public void inProgress(float progress) {
        }

        @Override
        public void onError(Request request, Exception e) {
            System.out.println("request" + request + "|" + "Exception" + e);
        }

        @Override
        public void onResponse(String response) {
            System.out.println("pay_response=" + response);
            try {
                JSONObject json_object = new JSONObject(response);
                // A reply without appid fails here, before pay_loc is written.
                json_object.getString("appid");
                // pay_loc is set to "other_goods" before the request is sent.
                shared_editor.putString("pay_loc", "other_goods").commit();
                PayReq req = new PayReq();
                req.appId = json_object.getString("appid");
                req.partnerId = json_object.getString("partnerid");
                req.prepayId = json_object.getString("prepayid");
                req.packageValue = "Sign=WXPay";
                req.nonceStr = json_object.getString("noncestr");
                req.timeStamp = json_object.getString("timestamp");
                req.sign = json_object.getString("sign");
                ApplicationClass.msgApi.sendReq(req);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
