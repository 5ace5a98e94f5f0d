/*
 * Shows the logistics tracking page for one order. findViewById() reads the order_id extra and
 * calls initWuliu(), which posts that id to the luyou endpoint. On success the callback hands the
 * returned address to webview(), which sets up the WebView and its clients and then loads the
 * page. The base activity's progress dialog is shown while the request runs and is dismissed by
 * the request callbacks or when the page finishes. A reply code other than 1 only shows the server
 * message as a toast.
 */
package com.bridarel.app.mengniu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.MyOrderWuliuBean;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;

public class MyOrderWuliuActivity extends BaseActivity {

    @BindView(R.id.title_textview)
    TextView titleTextview;
    @BindView(R.id.webview)
    WebView mWebView;
    /**
     * Filled from the "order_id" extra in findViewById(); when that extra is absent it becomes
     * null and is sent as the text "null".
     */
    private String order_id="";

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_my_order_wuliu);
        ButterKnife.bind(this);
    }

    @Override
    public void Jump_intent(Class<?> clz, Bundle bundle) {

    }

    @Override
    public void findViewById() {
        titleTextview.setText("查看物流");
        order_id=getIntent().getStringExtra("order_id");
        initWuliu();
    }

    private void initWuliu() {
        String postParam = null;
        try {
            // The path with its query serves as both URL suffix and request body: for order_id
            // "123" the URL is new_url + "/api/demo/luyou?id=123", and the body is that same path
            // string, sent with the JSON media type.
            postParam = "/api/demo/luyou"+"?id="+order_id;
            System.out.println("StartActivity_request_para" + postParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + postParam)
                .content(postParam)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response",response);
                        MyOrderWuliuBean model = new Gson().fromJson(response, MyOrderWuliuBean.class);
                        // Code 1 means success and data.lu_address is the page to show; the dialog
                        // is shown again for the page load, and onPageFinished dismisses it if it
                        // is still up.
                        if (model.getCode()==1) {
                            progress_Dialog.show();
                            String url=model.getData().getLu_address();
                            webview(url);
                        } else {
                            // Any other code shows the server's msg text and leaves the WebView
                            // empty.
                            showToast(model.getMsg());
                            progress_Dialog.dismiss();
                        }
                    }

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
                    public void onError(Request request, Exception e) {
                        progress_Dialog.dismiss();
                    }
                });
    }

    @SuppressLint({"NewApi", "JavascriptInterface"})
    public WebView webview(String url) {
        // Settings are applied again on each call. JavaScript and DOM storage let the tracking
        // page run scripts and keep local storage, and wide viewport plus overview mode fit the
        // page to the screen width.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true); // 开启 DOM storage
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // setMixedContentMode exists only from Lollipop on; compatibility mode lets an HTTPS page
        // load some HTTP subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.requestFocus();
        mWebView.setWebChromeClient(new WebChromeClient() {
            /**
             * 处理 消息框
             */
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        /**
         * 点击下载链接时，交给系统打开该链接
         */
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            @SuppressLint("NewApi")
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link with any scheme other than http or https, such as "tel:", is dropped:
                // returning true stops the WebView and nothing else opens it.
                if (!isWebScheme(url)) {
                    return true;
                }
                // Web links load in this same WebView instead of an external browser; returning
                // true marks the navigation as handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Ends the dialog shown for the page load; the check skips a dialog the request
                // callbacks already closed.
                if (progress_Dialog.isShowing()) {
                    progress_Dialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
                System.out.println("++++++");
                // This overload also reports failed subresource requests (an image, a script);
                // only a failed main page hides the whole WebView.
                if (!request.isForMainFrame()) {
                    return;
                }
                // Nothing in this class sets the WebView visible again.
                mWebView.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The base handler cancels the load on a certificate error, so such a page is not
                // shown.
                super.onReceivedSslError(view, handler, error);
            }
        });
        mWebView.loadUrl(url);
        return mWebView;
    }

    private static boolean isWebScheme(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    public void setListener() {

    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound here and also in setContentView(); each bind looks the views up in the
        // content view current at that moment.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.title_left_btn)
    public void onViewClicked() {
        finish();
    }
}
