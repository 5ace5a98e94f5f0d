/*
 * Shows one product's detail page inside GoodsDetailActivity or MallGoodsDetailActivity: a picture
 * banner, price, name, slogan and a list of user reviews, with a WebView below. The goods id given
 * to the constructor goes into initData, which posts to the goods-info endpoint; DataCallback
 * parses the JSON reply with Gson, fills the banner and text views and rebuilds the review rows.
 * Scrolling the MyScrollView fades in the host activity's tab bar, and the opacity it reaches is
 * kept in a field so lazyLoad can put it back. The banner auto-plays only between onStart and
 * onStop.
 */
package com.bridarel.app.mengniu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.GoodsDetailGoodsBean;
import com.bridarel.app.mengniu.widget.GlideCircleTransform;
import com.bridarel.app.mengniu.widget.MyScrollView;
import com.bridarel.app.mengniu.widget.RatingBar;
import com.squareup.okhttp.Request;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

@SuppressLint("ValidFragment")
public class GoodsDetailGoodsFragment extends BaseFragment {

    private WebView mWebView;
    private MyScrollView myScrollView;
    /**
     * Last opacity given to the host tab bar, from 0 (fully transparent) to 1 (opaque); written by
     * the scroll listener and reapplied by lazyLoad.
     */
    private float alpha=0;
    private Banner banner;
    private TextView tv_money;
    private TextView tv_name;
    private TextView tv_desc;
    private TextView tv_evaluate_count;
    private TextView tv_more;
    private LinearLayout ll_evaluate;
    @SuppressLint("ValidFragment")
    public GoodsDetailGoodsFragment(String id){
        // Kept for initData, which puts it into the goods_info query string.
        goods_id=id;
    }
    private String goods_id;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /** The tab bar of the screen holding this page (GoodsDetailActivity or MallGoodsDetailActivity). */
    private View tab() {
        // Any host that is not a GoodsDetailActivity is treated as MallGoodsDetailActivity; both
        // expose the bar as a static rl_tab field.
        return getActivity() instanceof GoodsDetailActivity ? GoodsDetailActivity.rl_tab : MallGoodsDetailActivity.rl_tab;
    }

    @Override
    protected void lazyLoad() {
        // Reapplies the opacity last reached by scrolling, so the bar matches this page's scroll
        // position when the page is shown again.
        tab().setAlpha(alpha);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_goods, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWebView = view.findViewById(R.id.webview);
        myScrollView=view.findViewById(R.id.top_scrollView);
        banner=view.findViewById(R.id.banner);

        tv_money=view.findViewById(R.id.tv_money);
        tv_name=view.findViewById(R.id.tv_name);
        tv_desc=view.findViewById(R.id.tv_desc);
        tv_evaluate_count=view.findViewById(R.id.tv_evaluate_count);
        tv_more=view.findViewById(R.id.tv_more);
        ll_evaluate=view.findViewById(R.id.ll_evaluate);

        // Jumps the host's ViewPager, with smooth scrolling, to page index 2; the same instanceof
        // test as tab() picks which activity's static pager is used.
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                (getActivity() instanceof GoodsDetailActivity ? GoodsDetailActivity.viewPager : MallGoodsDetailActivity.viewPager).setCurrentItem(2,true);

            }
        });
//设置banner样式
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
//设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
//设置动画效果
        banner.setBannerAnimation(Transformer.Default);
//设置自动轮播
        banner.isAutoPlay(true);
//设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(BannerConfig.RIGHT);

        // Maps the vertical scroll offset to tab bar opacity over the first 200 units: y at or
        // below 0 gives 0, y of 50 gives 50 / 200 = 0.25, and 200 or more gives 1. The bar is made
        // visible in every branch, and alpha mirrors the value set so lazyLoad can restore it.
        myScrollView.setScrollViewListener(new MyScrollView.ScrollViewListener() {
            @Override
            public void onScroll(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
                Log.e("yyyyyyyyyy", y+"");
                if(y <= 0){
                    tab().setVisibility(View.VISIBLE);
                    tab().setAlpha(0f);
                    alpha=0;
                }else if(y > 0 && y < 200){
                    // The cast comes before the division; with int division every y from 1 to 199
                    // would give 0.
                    float scale = (float) y / 200;
                    alpha=scale;
                    tab().setVisibility(View.VISIBLE);
                    tab().setAlpha(scale);
                }else {
                    tab().setVisibility(View.VISIBLE);
                    tab().setAlpha(1f);
                    alpha=1f;
                }
            }
        });
        webview(mWebView, "http://www.baidu.com/");
    }




    /**
     * Builds the relative goods_info path from goods_id, appends it to the base URL from the
     * new_url string resource, and also sends that same path as the request body; the reply goes
     * to DataCallback.
     */
    public void initData() {
        String request_para = null;
        try {
             request_para=  "/api/goods/goods_info?goods_id="+goods_id;
            System.out.println("send_request_para" + request_para);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url)+request_para)
                .content(request_para)
                .build()
                .execute(new DataCallback());
    }

    /**
     * Turns on JavaScript with DOM storage off, lets scripts open windows, fits wide pages to the
     * screen width, then loads url and installs the Chrome client, download listener and page
     * client.
     */
    @SuppressLint({"NewApi", "JavascriptInterface"})
    public void webview(WebView webView, String url) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(false);// 关闭 DOM storage API
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 将图片调整到适合webView的大小
        webSettings.setUseWideViewPort(true);
        // 缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        webView.requestFocus();// 移动焦点到webView
        // 载入页面链接
        webView.loadUrl(url);
        // Alerts fall through to WebView's default handling.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        // The WebView does not save downloads itself; the URL is handed to whatever app handles
        // ACTION_VIEW for it.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                //文件下载链接交给外部应用打开
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        // Page loads drive the fragment's shared progress dialog: it is shown when a page starts
        // and dismissed when it finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progress_Dialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progress_Dialog.isShowing()) {
                    progress_Dialog.dismiss();
                }
                progress_Dialog.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                System.out.println("++++++");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时取消加载
                super.onReceivedSslError(view, handler, error);
            }
        });

    }

    @Override
    public String getJSONObject() throws JSONException {
        // Returns null; this page builds its request path in initData rather than a JSON body.
        return null;
    }

    /**
     * Auto-play is tied to onStart and onStop, so the banner cycles only while the fragment is
     * started.
     */
    @Override
    public void onStart() {
        super.onStart();
        //开始轮播
        banner.startAutoPlay();
    }


    @Override
    public void onStop() {
        super.onStop();
        //结束轮播
        banner.stopAutoPlay();
    }

    /**
     * Banner calls this for each entry passed to setImages; here the entries are the strings from
     * the goods response, and Glide loads each into the slide's ImageView.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
//Glide 加载图片简单用法
            Glide.with(context).load(path).into(imageView);

        }
    }
    /**
     * Handles the initData reply: the shared progress dialog is shown before the request and
     * dismissed after it, and an error is only printed with its request.
     */
    public class DataCallback extends StringCallback {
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
        public void inProgress(float progress) {

        }

        @Override
        public void onError(Request request, Exception e) {
            System.out.println("request" + request + "|" + "Exception" + e);

        }

        /**
         * A code of 1 marks success; any other code leaves the page as it was. The banner strings
         * are copied into a new list before setImages, and start is called only after the images
         * are set.
         */
        @Override
        public void onResponse(String response) {
            System.out.println("send_response=" + response);
            Gson gson = new Gson();
            GoodsDetailGoodsBean goodsDetailGoodsBean = gson.fromJson(response, GoodsDetailGoodsBean.class);
            if(goodsDetailGoodsBean.getCode()==1) {
                List<String> images = new ArrayList<>();
                for (int i = 0; i < goodsDetailGoodsBean.getData().getBanner().size(); i++) {
                    images.add(goodsDetailGoodsBean.getData().getBanner().get(i));
                }
                banner.setImages(images);
                //banner设置方法全部调用完毕时最后调用
                banner.start();

                // Price text is a fixed prefix followed by the money value as returned.
                tv_money.setText("\u00a5" + goodsDetailGoodsBean.getData().getMoney());
                tv_name.setText(goodsDetailGoodsBean.getData().getName());
                tv_desc.setText(goodsDetailGoodsBean.getData().getSlogan());

                // The count shown is the separate comment_count value, not the size of the comment
                // list the rows below are built from.
                tv_evaluate_count.setText("\u8bc4\u4ef7\u8bb0\u5f55(" + goodsDetailGoodsBean.getData().getComment_count() + ")");
                // Clears earlier review rows so a repeated load replaces them instead of appending
                // a second copy.
                ll_evaluate.removeAllViews();
                for (int i = 0; i < goodsDetailGoodsBean.getData().getComment().size(); i++) {
                    // Each review row is inflated without a parent and added to ll_evaluate at the
                    // end of the pass; the local tv_name is the row's name view and hides the
                    // fragment's product-name field inside this loop.
                    View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_detail_goods_evaluate, null);
                    ImageView iv_head = inflate.findViewById(R.id.iv_head);
                    TextView tv_name = inflate.findViewById(R.id.tv_name);
                    RatingBar ratingBar = inflate.findViewById(R.id.ratingBar_all);
                    TextView tv_content = inflate.findViewById(R.id.tv_content);
                    // The avatar is cropped to a circle by GlideCircleTransform before display.
                    Glide.with(mContext).load(goodsDetailGoodsBean.getData().getComment().get(i).getAvatar()).apply(RequestOptions.bitmapTransform(new GlideCircleTransform(mContext))).into(iv_head);

                    tv_name.setText(goodsDetailGoodsBean.getData().getComment().get(i).getNickname());
                    // The star value goes through Float.valueOf before reaching the custom
                    // RatingBar.
                    ratingBar.setStar(Float.valueOf(goodsDetailGoodsBean.getData().getComment().get(i).getStar()));
                    tv_content.setText(goodsDetailGoodsBean.getData().getComment().get(i).getComment());
                    ll_evaluate.addView(inflate);
                }


            }
        }
    }
}
