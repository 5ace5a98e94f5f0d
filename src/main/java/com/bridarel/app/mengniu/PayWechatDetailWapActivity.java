/*
 * Opens a web-based payment screen and hands a payment request to the WeChat SDK. findViewById
 * reads wap_url and wap_title from the launching Intent, titles the screen and calls init, which
 * posts wap_url to the new_url base address. MyStringCallback parses the JSON reply into a PayReq,
 * sends it through ApplicationClass.msgApi and closes the activity; any failure shows a toast and
 * also closes it. The webview method is a separate path: it configures mWebView, routes navigation
 * through its own WebViewClient and loads a URL, and it runs only when one of the retry views iv_1
 * or rl_1 is tapped, passing the data field.
 */
package com.bridarel.app.mengniu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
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
import android.widget.Toast;

import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.utils.ApplicationClass;
import com.bridarel.app.mengniu.utils.NetworkAvailable;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import me.jessyan.autosize.AutoSize;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity supplies the BaseActivity hooks setContentView, findViewById and setListener;
 * findViewById needs the layout from setContentView to be in place before it looks up views.
 */
public class PayWechatDetailWapActivity extends BaseActivity {
    LinearLayout iv_1;
    RelativeLayout rl_1;
    public WebView mWebView;
    public ImageButton leftBtn;
    public TextView title_tv;

    /**
     * URL that the retry views pass to webview.
     */
    String data;
    /**
     * wap_url serves as both the request path suffix and the request body; wap_title sets the
     * screen title.
     */
    String wap_url,wap_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_default_detail_wap);
    }

    @Override
    public void findViewById() {
        mContext = this;
        // A missing extra leaves wap_url null, and string concatenation in init then appends the
        // literal text "null" to the base URL.
        wap_url = getIntent().getStringExtra("wap_url");
        wap_title = getIntent().getStringExtra("wap_title");
        System.out.println("wap_url"+wap_url);
        leftBtn = (ImageButton) findViewById(R.id.title_left_btn);
        title_tv = (TextView) findViewById(R.id.title_textview);
        // The title falls back to 详情 when the extra is absent or empty; "".equals(null) is false,
        // so the null case is caught by the second test.
        if(!"".equals(wap_title) && wap_title != null) {
            title_tv.setText(wap_title);
        }else{
            title_tv.setText("详情");
        }
        mWebView = (WebView) findViewById(R.id.wv);
        iv_1 = (LinearLayout) findViewById(R.id.iv_1);
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1_1);
        init();
    }

    private void init() {
        String request_para = null;
        try {
            request_para = wap_url;
            System.out.println("StartActivity_request_para" + request_para);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The target is the new_url string resource followed by wap_url. For example, a base of
        // "B" and wap_url "/api/pay?id=5" posts to "B/api/pay?id=5" with the same path as a body
        // typed Constants.jsonReq.
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + request_para)
                .content(request_para)
                .build()
                .execute(new MyStringCallback());

    }

    /**
     * Each call reapplies the settings and installs new chrome, download and navigation clients,
     * replacing those from an earlier call, and it returns the same mWebView instance.
     */
    public WebView webview(String pay_url) {

        //设置settings，判断版本
        WebSettings wSet = mWebView.getSettings();
        wSet.setSavePassword(false);
        wSet.setSaveFormData(false);
        // Page scripts need JavaScript and DOM storage, and they may open windows without a user
        // gesture.
        wSet.setJavaScriptEnabled(true);
        wSet.setDomStorageEnabled(true);
        wSet.setJavaScriptCanOpenWindowsAutomatically(true);

        wSet.setSupportZoom(true); //支持缩放
        wSet.setUseWideViewPort(true);
        wSet.setBuiltInZoomControls(false); //关闭内置缩放控件
        wSet.setUseWideViewPort(true);
        // Together with the wide viewport, overview mode scales the page to fit the screen width.
        wSet.setLoadWithOverviewMode(true);
        // setMixedContentMode exists only from API 21; NEVER_ALLOW stops an https page from
        // loading http subresources.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            wSet.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.requestFocus();
        // Loading an empty document clears any earlier page before the loadUrl call at the end.
        mWebView.loadData("", "text/html", "UTF-8");

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

        });

        // Downloads are not handled in the view; each one is passed to whatever app handles
        // ACTION_VIEW for that URL.
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        //webViewClient帮助WebView去处理一些页面控制和请求通知
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Uri uri = Uri.parse("alipays://platformapi/startApp");
                Intent alipayIntent = new Intent(Intent.ACTION_VIEW, uri);
                if (alipayIntent.resolveActivity(getPackageManager()) == null) {
                    // 说明未安装支付宝客户端
                    AutoSize.autoConvertDensity(PayWechatDetailWapActivity.this, 400, true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                    mContext.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel closes the whole activity, not just the dialog.
                                    finish();
                                }
                            }).show();
                } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivityForResult(intent, 1);
                    return true;
                }

                // A prefix of "http" already matches "https" URLs.
                if (url.startsWith("http") || url.startsWith("https")) {
                    view.loadUrl(url);
                    return true;
                }
                return true;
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
                // Deferring to super keeps the default behaviour, which cancels the load on a
                // certificate error.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });
        System.out.print("pay_url=" + pay_url);
        mWebView.loadUrl(pay_url);
        // Page scripts can reach this activity as wst, and only methods annotated with
        // @JavascriptInterface, such as JumpPay, are callable.
        mWebView.addJavascriptInterface(this, "wst");
        return mWebView;
    }

    @JavascriptInterface
    @NotProguard
    public void JumpPay(String fileUrl){
        System.out.println("fileUrl="+fileUrl);
    }

    @Override
    public void setListener() {
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Both retry views run the same steps. Without a network they show a toast; with one they
        // show the web view again and reload it through webview(data).
        iv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkAvailable.isNetworkAvailable(mContext)) {
                    mWebView.setVisibility(View.VISIBLE);
                    iv_1.setVisibility(View.GONE);
                    webview(data);
                } else {
                    showToast("网络连接失败，请检查。");
                }
            }
        });
        rl_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkAvailable.isNetworkAvailable(mContext)) {
                    mWebView.setVisibility(View.VISIBLE);
                    iv_1.setVisibility(View.GONE);
                    webview(data);
                } else {
                    showToast("网络连接失败，请检查。");
                }
            }
        });
    }

    @Override
    public void Jump_intent(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mContext, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    //设置回退
    //覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through the web view's history first; when there is no history, the default
        // handling closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();//返回上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only onResponse acts; onError only logs, so a network failure leaves the activity open with
     * no message.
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
        public void onResponse(String response) {
            System.out.println("response=" + response);
            try {
                // The reply must be a flat object with the keys appid, partnerid, prepayid,
                // noncestr, timestamp and sign. A missing key makes getString throw a
                // JSONException, which is caught below.
                JSONObject result = new JSONObject(response);
                result.getString("appid");
                //调起微信支付
                PayReq request = new PayReq();
                request.appId = result.getString("appid");
                request.partnerId = result.getString("partnerid");
                request.prepayId= result.getString("prepayid");
                // The package value is a fixed literal, not a value read from the reply.
                request.packageValue = "Sign=WXPay";
                request.nonceStr= result.getString("noncestr");
                request.timeStamp= result.getString("timestamp");
                request.sign = result.getString("sign");
                // The activity finishes as soon as the request is handed to the SDK, so the
                // payment outcome is not received here.
                ApplicationClass.msgApi.sendReq(request);
                finish();
            }catch (Exception e){
                // Malformed JSON, a missing key or any exception from sendReq all end here: a
                // toast is shown and the screen closes.
                Toast.makeText(getApplicationContext(), "未知错误，请重试", Toast.LENGTH_SHORT).show();
                PayWechatDetailWapActivity.this.finish();
                e.printStackTrace(); }

        }

        @Override
        public void inProgress(float progress) {
        }
    }
    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }
}
