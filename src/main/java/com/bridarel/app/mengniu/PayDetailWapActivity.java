/*
 * Runs the Alipay checkout for one existing order in a WebView, then asks the server whether the
 * order was paid. findViewById reads order_id, wap_url and wap_title from the intent, and onCreate
 * loads new_url + wap_url. shouldOverrideUrlLoading hands alipays/alipay links to the Alipay app
 * with request code 1. When that app returns, onActivityResult starts a chain on handler.
 * queryRunnable, queryOrderInfo, QueryOrderCallBack and nextQuery share count and repeat the query
 * until the server says paid or failed, or the tries run out. Every exit removes queryRunnable, so
 * no query fires after the screen has gone.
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
import android.os.Handler;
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

import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.utils.ApplicationClass;
import com.bridarel.app.mengniu.utils.NetworkAvailable;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import me.jessyan.autosize.AutoSize;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Alipay payment of a pending order (立即支付 of an alipay order in the order list): shows the
 * payment page new_url + wap_url and hands its alipays: link to the Alipay app. Back from Alipay,
 * the order's state is asked of /index/order/query and the order list is opened again.
 */
public class PayDetailWapActivity extends BaseActivity {
    /**
     * Error view shown in place of the WebView when the page itself fails to load; tapping it
     * calls retry().
     */
    LinearLayout iv_1;
    /**
     * Second tappable part of the error view; onReceivedError enables it, and it also calls
     * retry().
     */
    RelativeLayout rl_1;
    public WebView mWebView;
    public ImageButton leftBtn;
    public TextView title_tv;

    String wap_url, wap_title, order_id;
    /**
     * Number of order queries left after returning from Alipay.
     */
    private int count = 3;
    /**
     * Created with the activity on the main thread, so queryRunnable runs there and may use the
     * dialog and views.
     */
    private Handler handler = new Handler();
    /**
     * Each run uses up one try before querying, so nextQuery sees the tries left after this one.
     * Starting from 3, queries go out at about 0.5 s and then about 3 s after each unsettled
     * answer, three in all; the third unsettled answer ends the chain with count at 0.
     */
    private Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            count--;
            queryOrderInfo();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1: back from the Alipay app, whatever it reports; the server knows whether it was paid.
        if (requestCode == 1) {
            progress_Dialog.setTitile("查询支付结果");
            progress_Dialog.show();
            // Reset so that every return from Alipay gets three fresh tries.
            count = 3;
            // Dropping a pending run first keeps a single query chain alive if this result arrives
            // while an earlier chain is still waiting.
            handler.removeCallbacks(queryRunnable);
            handler.postDelayed(queryRunnable, 500);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mWebView and wap_url are set in findViewById, which must have run by now; wap_url is
        // relative, so it is joined after new_url.
        webview(getResources().getString(R.string.new_url) + wap_url);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_pay_detail_wap);
    }

    @Override
    public void findViewById() {
        mContext = this;
        // order_id is used only by the order query after Alipay returns.
        order_id = getIntent().getStringExtra("order_id");
        // wap_url is relative ("/api/order/pay?token=..&order_id=..&new_pay=1").
        wap_url = getIntent().getStringExtra("wap_url");
        wap_title = getIntent().getStringExtra("wap_title");
        System.out.println("wap_url" + wap_url);
        leftBtn = (ImageButton) findViewById(R.id.title_left_btn);
        title_tv = (TextView) findViewById(R.id.title_textview);
        // A null or empty title falls back to 立即支付.
        if (!"".equals(wap_title) && wap_title != null) {
            title_tv.setText(wap_title);
        } else {
            title_tv.setText("立即支付");
        }
        mWebView = (WebView) findViewById(R.id.wv);
        iv_1 = (LinearLayout) findViewById(R.id.iv_1);
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1_1);
    }

    /**
     * Configures mWebView, installs its clients and loads pay_url. retry() calls it again, which
     * replaces the clients and registers this activity as the wst script object once more.
     */
    public WebView webview(String pay_url) {
        WebSettings wSet = mWebView.getSettings();
        // Nothing typed on the payment pages is kept by the WebView.
        wSet.setSavePassword(false);
        wSet.setSaveFormData(false);
        // Script must run for the page to reach the wst object registered below.
        wSet.setJavaScriptEnabled(true);
        wSet.setDomStorageEnabled(true);
        wSet.setJavaScriptCanOpenWindowsAutomatically(true);
        wSet.setSupportZoom(true);
        // Wide viewport with overview mode fits the page's own width to the screen; pinch zoom
        // works without the on-screen buttons.
        wSet.setUseWideViewPort(true);
        wSet.setBuiltInZoomControls(false);
        wSet.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Android 5.0 on, an https payment page may not load plain-http resources.
            wSet.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.requestFocus();

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        // A download started by the page is handed to whatever app handles its URL; the WebView
        // itself never downloads.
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
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    Uri uri = Uri.parse("alipays://platformapi/startApp");
                    Intent alipayIntent = new Intent(Intent.ACTION_VIEW, uri);
                    if (alipayIntent.resolveActivity(getPackageManager()) == null) {
                        // 说明未安装支付宝客户端
                        AutoSize.autoConvertDensity(PayDetailWapActivity.this, 400, true);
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
                                        // Cancel closes the payment screen without any order
                                        // query.
                                        finish();
                                    }
                                }).show();
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivityForResult(intent, 1);
                    }
                    return true;
                }
                // Web links (the Alipay wap cashier) stay in this WebView; other schemes are dropped.
                if (url.startsWith("http") || url.startsWith("https")) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                System.out.println("++++++");
                // Only a failure of the page itself swaps in the error view; a failed image or
                // script leaves the page shown.
                if (request.isForMainFrame()) {
                    mWebView.setVisibility(View.GONE);
                    iv_1.setVisibility(View.VISIBLE);
                    rl_1.setEnabled(true);
                    rl_1.setClickable(true);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default handling cancels the load, so a page with a certificate error is not
                // shown.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });
        System.out.print("pay_url=" + pay_url);
        mWebView.loadUrl(pay_url);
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

    private void queryOrderInfo() {
        String para = null;
        try {
            // A missing user_id is sent as "0".
            para = "/index/order/query?userid=" + mSharedPreferences.getString("user_id", "0")
                    + "&order_id=" + order_id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same query string is used both as the URL suffix and as the request body.
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + para)
                .content(para)
                .build()
                .execute(new QueryOrderCallBack());
    }

    /**
     * Reads the server's code: "1" paid, "0" failed, anything else not settled. Unsettled answers,
     * network errors and unparsable replies all go to nextQuery and use up a try.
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
            nextQuery();
        }

        @Override
        public void onResponse(String response) {
            System.out.println("response=" + response);
            try {
                JSONObject result_json = new JSONObject(response);
                String responsecode = result_json.getString("code");
                if ("1".equals(responsecode)) {
                    // 已支付
                    progress_Dialog.dismiss();
                    showToast("支付成功");
                    backToOrderList();
                } else if ("0".equals(responsecode)) {
                    // 支付失败
                    progress_Dialog.dismiss();
                    // PayResultActivity reads the int "result" from the "bundle" extra; 0 shows
                    // the failure text.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("result", 0);
                    intent.putExtra("bundle", bundle);
                    intent.setClass(PayDetailWapActivity.this, PayResultActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // "2": not settled yet
                    nextQuery();
                }
            } catch (Exception e) {
                e.printStackTrace();
                nextQuery();
            }
        }
    }

    /**
     * Asks again 3 s later; after the last query the order list shows the order's state.
     */
    private void nextQuery() {
        // count was already decremented by queryRunnable, so starting from 3, answers seen at
        // count 2 and 1 retry, and at 0 the chain stops.
        if (count > 0) {
            handler.postDelayed(queryRunnable, 3000);
        } else {
            progress_Dialog.dismiss();
            backToOrderList();
        }
    }

    /**
     * The order list that opened this screen was registered as "order_list"; it is closed and
     * opened again so that it reloads the orders.
     */
    private void backToOrderList() {
        // Stops any queued query so nothing runs after this screen finishes.
        handler.removeCallbacks(queryRunnable);
        ApplicationClass.destoryActivity("order_list");
        Intent intent = new Intent();
        intent.setClass(PayDetailWapActivity.this, MyOrderListActivity.class);
        startActivity(intent);
        finish();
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

    /**
     * Reloads only when a network is up; otherwise the error view stays and the user gets a toast.
     */
    private void retry() {
        if (NetworkAvailable.isNetworkAvailable(mContext)) {
            mWebView.setVisibility(View.VISIBLE);
            iv_1.setVisibility(View.GONE);
            webview(getResources().getString(R.string.new_url) + wap_url);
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
        // Back steps through the WebView history first, for instance from the cashier back to the
        // payment page, and leaves the screen only when there is no history.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // A pending query would otherwise run after the activity is gone and use its dialog.
        handler.removeCallbacks(queryRunnable);
        super.onDestroy();
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }
}
