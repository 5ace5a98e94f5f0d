/*
 * Shows a server-provided HTML page in a WebView, titled from the launching intent. findViewById
 * reads wap_url and wap_title and binds the views. init posts wap_url to the new_url base, and on
 * a success code MyStringCallback keeps the returned HTML in data and passes it to webview() to
 * render. If the main frame fails to load, the WebView is swapped for the iv_1 retry view, and
 * tapping iv_1 or rl_1 re-renders the stored data. rl_button separately posts a contract request,
 * and a non-success reply to it shows the server message and resets isLogin to 0.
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

import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.utils.NetworkAvailable;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class Agreement2StarActivity extends BaseActivity {

    public ImageButton leftBtn;
    public TextView title_tv;


    public WebView mWebView ;

    /**
     * Path that init appends to the new_url resource string; it comes from the "wap_url" intent
     * extra.
     */
    String wap_url;

    String wap_title;
    LinearLayout iv_1;
    RelativeLayout rl_button;

    RelativeLayout rl_1;
    /**
     * Last HTML body received with code "1"; the retry handlers re-render it without a new
     * request, so it stays null until the first successful response.
     */
    String data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init reads wap_url, which only findViewById assigns, so findViewById must already have
        // run by this point.
        init();
    }


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_agreement2_star);
    }

    @Override
    public void findViewById() {
        mContext = this;


        wap_url = getIntent().getStringExtra("wap_url");
        wap_title = getIntent().getStringExtra("wap_title");

        System.out.println("wap_url"+wap_url);

        leftBtn = (ImageButton) findViewById(R.id.title_left_btn);
        title_tv = (TextView) findViewById(R.id.title_textview);
        // A missing extra fails the null check and an empty one fails the first check, so both
        // fall back to the fixed default title.
        if(!"".equals(wap_title) && wap_title!=null) {
            title_tv.setText(wap_title);
        }else{
            title_tv.setText("详情");
        }

        mWebView  = (WebView)findViewById(R.id.wv);
        iv_1  = (LinearLayout)findViewById(R.id.iv_1);

        rl_1  = (RelativeLayout)findViewById(R.id.rl_1_1);

        rl_button = (RelativeLayout)findViewById(R.id.rl_button);
        // The contract request is started only from this button, through NoDoubleClickListener's
        // onNoDoubleClick hook.
        rl_button.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                init_contract();
            }
        });

    }


    /**
     * Builds the query from the stored token and user_id, each defaulting to "0" when absent. The
     * same string is appended to new_url and also sent as the request body, and
     * MyContractStringCallback handles the reply.
     */
    private void init_contract() {
        String request_para = null;
        try {
            // For example, token "abc" and user_id "7" give
            // "/api/user/contract?token=abc&userid=7".
            request_para = "/api/user/contract?"+"token="+mSharedPreferences.getString("token","0")
                    +"&userid="+mSharedPreferences.getString("user_id","0");
        }catch(Exception e){
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url)+request_para)
                .content(request_para)
                .build()
                .execute(new Agreement2StarActivity.MyContractStringCallback());
    }

    /**
     * 请求 wap_url 对应的页面内容
     */
    private void init() {
        // wap_url serves both as the URL suffix after new_url and as the posted body.
        String request_para = null;
        try {
            request_para = this.wap_url;
            System.out.println("StartActivity_request_para" + request_para);
        }catch(Exception e){
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url)+request_para)
                .content(request_para)
                .build()
                .execute(new Agreement2StarActivity.MyStringCallback());
    }
    /**
     * Applies the settings, blanks the view, attaches fresh chrome, download and page clients,
     * then renders data with loadDataWithBaseURL and returns the same mWebView. Each retry calls
     * it again, so the clients and the "wst" interface are set again every time.
     */
    public  WebView  webview(String data){
        WebSettings wSet = mWebView.getSettings();

        wSet.setSavePassword(false);
        wSet.setSaveFormData(false);
        wSet.setJavaScriptEnabled(true);
        wSet.setDomStorageEnabled(true);
        wSet.setJavaScriptCanOpenWindowsAutomatically(true);
        wSet.setSupportZoom(true);
        wSet.setUseWideViewPort(true);
        wSet.setBuiltInZoomControls(false);
        wSet.setUseWideViewPort(true);
        wSet.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, http sub-resources are blocked inside the page; older versions
            // keep the platform default.
            wSet.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        wSet.setTextSize(WebSettings.TextSize.LARGEST);
        mWebView.requestFocus();

        // Clears any previous content before the new clients are attached and the real HTML is
        // loaded.
        mWebView.loadData("", "text/html", "UTF-8");

        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        };
        mWebView.setWebChromeClient(wvcc);
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Download links are not fetched here; the URL is handed to whatever app handles
                // ACTION_VIEW for it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

            }
        });
        WebViewClient wvc = new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);
                return false;
            }
            @Override
            public void onReceivedError(WebView view,
                                        WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                System.out.println("++++++");
                // Only a failed page shows the retry view, not a failed picture of the page.
                if (request.isForMainFrame()) {
                    // The failure path hides the page, shows iv_1 and makes rl_1 tappable, so
                    // either one can trigger a re-render from setListener.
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
        };
        mWebView.setWebViewClient(wvc);
        // The HTML string is rendered directly with no base URL, because data holds markup rather
        // than an address.
        mWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);


        // Page scripts can call this activity's @JavascriptInterface methods, such as JumpPay,
        // through the name "wst".
        mWebView.addJavascriptInterface(this, "wst");// 给对象一个别名

        return mWebView;
    }
    /**
     * Only onResponse acts: code "1" does nothing further, any other code shows msg and stores
     * isLogin 0, and parse errors are printed and ignored.
     */
    public class MyContractStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
        }
        @Override
        public void onAfter() {
            super.onAfter();
        }
        @Override
        public void onError(Request request, Exception e) {//网络请求失败
            System.out.println("request"+request+"|Exception"+e);
        }
        @Override
        public void inProgress(float progress){//网络加载
        }
        @Override
        public void onResponse(String response) {
            System.out.println("agreement_response="+response);
            try {
                JSONObject jsonObject = new JSONObject(response);

                // getString also returns a numeric code as text, so both "1" and 1 in the JSON
                // count as success here.
                if(!"1".equals(jsonObject.getString("code"))) {
                showToast(jsonObject.getString("msg"));
                shared_editor.putInt("isLogin",0).commit();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Handles the page-content reply from init. On code "1" it saves data and renders it;
     * otherwise it shows msg and stores isLogin 0. A network error shows a fixed toast.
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
        public void onError(Request request, Exception e) {//网络请求失败
            System.out.println("request"+request+"|Exception"+e);
            showToast("网络连接失败，请检查。");
        }
        @Override
        public void inProgress(float progress){//网络加载
        }
        @Override
        public void onResponse(String response) {
            System.out.println("response="+response);
            try {
                JSONObject jsonObject = new JSONObject(response);

                if("1".equals(jsonObject.getString("code"))) {

                    // data is stored before webview is called, so a later retry tap renders this
                    // same content.
                    data = jsonObject.getString("data");
                    webview(data);

                }else{
                showToast(jsonObject.getString("msg"));
                shared_editor.putInt("isLogin",0).commit();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Reachable from page script as wst.JumpPay(url); it only prints the URL.
     */
    @NotProguard
    @JavascriptInterface
    public void JumpPay(String url) {
        System.out.println("fileUrl="+url);


    }
    @Override
    public void setListener() {
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });
        iv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The retry re-renders the stored data only when NetworkAvailable reports a
                // connection; otherwise it shows the fixed toast and leaves the retry view up.
                if (NetworkAvailable.isNetworkAvailable(mContext)){
                    mWebView.setVisibility(View.VISIBLE);
                    iv_1.setVisibility(View.GONE);
                    webview(data);
                }else showToast("网络连接失败，请检查。");
            }
        });
        rl_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Does the same as the iv_1 handler, so a tap on either retry area has the same
                // effect.
                if (NetworkAvailable.isNetworkAvailable(mContext)){
                    mWebView.setVisibility(View.VISIBLE);
                    iv_1.setVisibility(View.GONE);

                    webview(data);
                }else showToast("网络连接失败，请检查。");

            }
        });
    }

    @Override
    public void Jump_intent(Class<?> Jump_class,  Bundle bundle) {
        Intent intent = new Intent(mContext,Jump_class);
        // A null bundle is skipped, so the activity is started with no extras.
        if(bundle!=null)intent.putExtras(bundle);
        startActivity(intent);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's own history; only when there is none left does
        // the default key handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getJSONObject() throws JSONException {
        // Returns null; this screen builds no JSON body.
        return null;
    }
}
