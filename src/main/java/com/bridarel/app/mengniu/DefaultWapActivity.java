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

import com.bridarel.app.mengniu.utils.NetworkAvailable;

import org.json.JSONException;

/**
 * Web page of a banner or pop-up link (and, as DefaultDetailWapActivity, of the app's own texts):
 * shows the absolute extra wap_url under the title wap_title. Links to other apps (non-http
 * schemes) are handed to the system.
 */
public class DefaultWapActivity extends BaseActivity {
    LinearLayout iv_1;
    RelativeLayout rl_1;
    public WebView mWebView;
    public ImageButton leftBtn;
    public TextView title_tv;

    String wap_url, wap_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webview(wap_url);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_default_wap);
    }

    @Override
    public void findViewById() {
        mContext = this;
        wap_url = getIntent().getStringExtra("wap_url");
        wap_title = getIntent().getStringExtra("wap_title");
        System.out.println("wap_url" + wap_url);
        leftBtn = (ImageButton) findViewById(R.id.title_left_btn);
        title_tv = (TextView) findViewById(R.id.title_textview);
        if (!"".equals(wap_title) && wap_title != null) {
            title_tv.setText(wap_title);
        } else {
            title_tv.setText("详情");
        }
        mWebView = (WebView) findViewById(R.id.wv);
        iv_1 = (LinearLayout) findViewById(R.id.iv_1);
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1_1);
    }

    public WebView webview(String url) {
        WebSettings wSet = mWebView.getSettings();
        wSet.setSavePassword(false);
        wSet.setSaveFormData(false);
        wSet.setJavaScriptEnabled(true);
        wSet.setDomStorageEnabled(true);
        wSet.setJavaScriptCanOpenWindowsAutomatically(true);
        wSet.setSupportZoom(true);
        wSet.setUseWideViewPort(true);
        wSet.setBuiltInZoomControls(false);
        wSet.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wSet.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.requestFocus();

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web links open in this page; any other scheme goes to the app that handles it.
                if (url.startsWith("http") || url.startsWith("https")) {
                    view.loadUrl(url);
                    return true;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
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
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });
        mWebView.loadUrl(url);
        mWebView.addJavascriptInterface(this, "wst");
        return mWebView;
    }

    /**
     * Page script calls this as wst.JumpPay(url). It only logs the argument.
     */
    @JavascriptInterface
    @NotProguard
    public void JumpPay(String fileUrl) {
        System.out.println("fileUrl=" + fileUrl);
    }

    @Override
    public void setListener() {
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        iv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
        rl_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
    }

    private void retry() {
        if (NetworkAvailable.isNetworkAvailable(mContext)) {
            mWebView.setVisibility(View.VISIBLE);
            iv_1.setVisibility(View.GONE);
            webview(wap_url);
        } else {
            showToast("网络连接失败，请检查。");
        }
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }
}
