/*
 * Shows a product page whose price is paid in score inside a WebView, and lets the user go on to
 * order the product. findViewById reads the product id from the launching intent's extras and
 * builds the page address, and webview then loads that address. Those fields must therefore be set
 * before webview runs. The exit area's click handler checks the open time, close time, stock and
 * score passed in the same extras. Only when all of them pass does it forward the extras to
 * ScoreOrderActivity and close this screen. Back presses step through the page history before
 * leaving.
 */
package com.bridarel.app.mengniu;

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

import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.utils.TimeTools;

import org.json.JSONException;

public class ScoreDetailActivity extends BaseActivity {

    public ImageButton leftBtn;
    public WebView mWebView;
    public TextView title_tv;
    RelativeLayout rl_1, rl_exit;
    LinearLayout iv_1;
    /**
     * Product id from the extras; it is appended to the page address and later put back into the
     * extras for the order screen.
     */
    String good_id;
    String wap_url;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webview("");
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_score_detail);
    }

    //适用于加载WebView的一些数据
    @Override
    public void findViewById() {
        mContext = this;
        bundle = getIntent().getExtras();
        good_id = bundle.getString("good_id");
        // If the extras carry no good_id, string concatenation writes the text "null" into the
        // query.
        wap_url = getResources().getString(R.string.new_url) + "/index/product/details_score?goods_id=" + good_id;
        System.out.println("wap_url" + wap_url);
        leftBtn = (ImageButton) findViewById(R.id.title_left_btn);
        title_tv = (TextView) findViewById(R.id.title_textview);
        title_tv.setText("商品详情");
        mWebView = (WebView) findViewById(R.id.wv);
        iv_1 = (LinearLayout) findViewById(R.id.iv_1);
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1_1);
        rl_exit = (RelativeLayout) findViewById(R.id.rl_exit);
    }

    /**
     * The argument is never read. The method uses mWebView and wap_url, so findViewById must
     * already have run, or the first settings call fails on a null view.
     */
    public WebView webview(String unused) {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, HTTP resources inside an HTTPS page are blocked; older
            // versions keep their default behaviour.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url,
                                     java.lang.String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        // Downloads are not saved here; the link is handed to whatever app handles viewing that
        // address.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

            }
        });
        // 设置WebView不直接调用外部浏览器打开网页
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);

            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 这个也可以自己加载url，类似可以加载其他网页，这样就不会跳转到系统浏览器了。

                view.loadUrl(url);
                return false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                System.out.println("++++++");
                // Only a failed page shows the retry view, not a failed picture of the page.
                if (request.isForMainFrame()) {
                    mWebView.setVisibility(View.GONE);
                    iv_1.setVisibility(View.VISIBLE);
                    rl_1.setEnabled(true);
                    rl_1.setClickable(true);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时取消加载
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

        });
        mWebView.loadUrl(wap_url);
        /* 设置供JS调用的接口 */
        mWebView.addJavascriptInterface(this, "wst");
        return mWebView;
    }

    // JS的回调接口
    @NotProguard
    @JavascriptInterface
    public void JumpPay(String fileUrl) {
        // Page script calls this as wst.JumpPay. It runs on a WebView thread, not the UI thread,
        // so any view work added here must be posted to the UI thread; for now it only logs the
        // value.
        System.out.println("fileUrl=" + fileUrl);
    }


    //所有监听器在这里
    @Override
    public void setListener() {
        leftBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        iv_1.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {

            }
        });
        rl_1.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {

            }
        });
        rl_exit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The checks run in order and the first that fails shows its toast. For example,
                // with openTime 100, deadTime 200, the current stamp 150, stock 3, score 40 and
                // scoreNeed 50, the first three checks pass and the score check fails. getInt
                // returns 0 for a missing key. A missing stock therefore reads as out of stock,
                // and a missing deadTime makes any positive stamp count as expired.
                if (Integer.valueOf(TimeTools.getTimeStamp()) < bundle.getInt("openTime")) {
                    showToast("即将开放,敬请期待");
                } else if (Integer.valueOf(TimeTools.getTimeStamp()) > bundle.getInt("deadTime")) {
                    showToast("该活动已过期");
                } else if (bundle.getInt("stock")<1){
                    showToast("库存不足");
                } else if (bundle.getInt("score",0) < bundle.getInt("scoreNeed",0)) {
                    showToast("您的牛数不足");
                } else {
                    // The incoming extras object is reused, so the order screen receives every
                    // original key plus the id and a fixed quantity of one.
                    bundle.putString("good_id",good_id);
                    bundle.putString("buy_num","1");
                    Jump_intent(ScoreOrderActivity.class, bundle);
                    // Closing after the launch means backing out of the order screen does not
                    // return to this page.
                    finish();
                }

            }
        });
    }

    @Override
    public void Jump_intent(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mContext, cls);
        // With a null bundle the intent is started with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through the pages visited in the WebView first. Only when there is no history
        // does the activity handle the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getJSONObject() throws JSONException {
        // This screen builds no JSON body and always returns null.
        return null;
    }
}
