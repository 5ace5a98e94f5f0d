/*
 * Loads a goods item's detail web page into a WebView and swaps in a retry view when the main page
 * fails. onViewCreated finds the views, builds wap_url from the new_url resource and goods_id, and
 * loads it through webview, which applies the settings and clients before each load. A tap on the
 * retry view checks the network, shows the WebView again and reloads the same wap_url. lazyLoad
 * only resets the tab bar of whichever goods activity hosts the fragment, and onDestroyView frees
 * the WebView.
 */
package com.bridarel.app.mengniu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.bridarel.app.mengniu.utils.NetworkAvailable;

import org.json.JSONException;

/**
 * 详情 tab of GoodsDetailActivity / MallGoodsDetailActivity: the goods' detail web page
 * new_url + /index/product/details?goods_id=.
 */
@SuppressLint("ValidFragment")
public class GoodsDetailDetailFragment extends BaseFragment {

    /**
     * Comes only from the constructor and is appended unchanged to wap_url, e.g. goods_id "12"
     * gives .../index/product/details?goods_id=12.
     */
    private String goods_id;
    private WebView mWebView;
    private LinearLayout iv_1;
    /**
     * Kept so the retry view reloads exactly the URL the first load used.
     */
    private String wap_url;

    @SuppressLint("ValidFragment")
    public GoodsDetailDetailFragment(String good_id) {
        goods_id = good_id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goods_detail_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWebView = view.findViewById(R.id.wv);
        iv_1 = view.findViewById(R.id.iv_1);
        iv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the WebView stays hidden and the retry view stays up, so the
                // user can tap again.
                if (NetworkAvailable.isNetworkAvailable(mContext)) {
                    mWebView.setVisibility(View.VISIBLE);
                    iv_1.setVisibility(View.GONE);
                    webview(wap_url);
                } else {
                    showToast("网络连接失败，请检查。");
                }
            }
        });
        // wap_url is set before the first webview call here; the retry listener above reads it
        // only on a later tap.
        wap_url = getResources().getString(R.string.new_url) + "/index/product/details?goods_id=" + goods_id;
        webview(wap_url);
    }

    @Override
    protected void lazyLoad() {
        // The goods page fades the shared tab bar while scrolling; on this page it is fully shown.
        if (getActivity() instanceof GoodsDetailActivity) {
            if (GoodsDetailActivity.rl_tab != null) {
                GoodsDetailActivity.rl_tab.setAlpha(1f);
            }
        } else if (MallGoodsDetailActivity.rl_tab != null) {
            MallGoodsDetailActivity.rl_tab.setAlpha(1f);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void webview(String url) {
        // Every call reapplies the settings and replaces the clients, so a retry starts from a
        // freshly configured WebView; wide viewport with overview mode fits a wide page to the
        // screen width.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        mWebView.requestFocus();
        mWebView.setWebChromeClient(new WebChromeClient());
        // A download link is handed to an ACTION_VIEW intent for its URL instead of being fetched
        // inside the WebView.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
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
                // Links of the detail page stay in this page.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failed page shows the retry view, not a failed picture of the page.
                if (request.isForMainFrame()) {
                    mWebView.setVisibility(View.GONE);
                    iv_1.setVisibility(View.VISIBLE);
                }
            }
        });
        mWebView.loadUrl(url);
    }

    @Override
    public void onDestroyView() {
        // Destroying it here stops its page and scripts from outliving the fragment's view.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }
}
