/*
 * Shows one product's detail page in a WebView and lets the user pick a quantity and, where
 * offered, a taste in a bottom sheet before moving on to an order screen. findViewById() reads the
 * launching Intent's extras into fields and builds the page URL. These extras are the goods id,
 * taste list, start and max counts, price, stock and purchase flags. webview() then configures the
 * WebView and loads that URL, so it depends on those fields already being set. The buy button
 * opens show_bottom_dialog(), whose dialog shares choose_num, taste and tasteID with the taste
 * popup from showKind(); a RESULT_OK from the order screen is passed on to this activity's own
 * caller.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.HomeBean;
import com.bridarel.app.mengniu.model.OrderStatusBean;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.jmf.addsubutils.AddSubUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import me.shaohui.bottomdialog.BottomDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind the goods detail screen; quantity limits and the taste choice live in fields so
 * the dialog, popup and callbacks all see the same state.
 */
public class GoodsDetailActivity1 extends BaseActivity {

    String good_id;
    String wap_url;
    public WebView mWebView;
    LinearLayout iv_1;
    RelativeLayout rl_1;
    /**
     * Quantity currently chosen in the dialog; this default is replaced by start_num in
     * findViewById().
     */
    int choose_num = 2;
    /**
     * Passed to the add/subtract control as its step; also replaced by start_num.
     */
    int step = 2;

    int buyMax = 1;
    int buyMin = 1;
    public TextView title_tv;
    public ImageButton leftBtn;
    private PopupWindow popupWindow;
    @BindView(R.id.tv_buy)
    TextView tvBuy;
    @BindView(R.id.tv_bottom_money)
    TextView tvBottomMoney;
    private TextView tv_taste;
    private int pos = 0;
    /**
     * tasteID and taste hold the current taste choice; isTaste is "1" when a non-empty taste list
     * was passed and "0" otherwise, which hides the taste row in the dialog.
     */
    private String  tasteID = "0",taste = "",isTaste="0";

    /**
     * The same tastes as been, copied as id/name pairs.
     */
    private ArrayList<OrderStatusBean> options1tasteItems =  new ArrayList<OrderStatusBean>();
    /**
     * Taste options from the "taste" extra; the extra must be a non-null list, since its size is
     * read without a check.
     */
    private ArrayList<HomeBean.DataBean.GoodsBean.TasteBean> been = new ArrayList<HomeBean.DataBean.GoodsBean.TasteBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Relies on mWebView, wap_url, iv_1 and rl_1 having been assigned in findViewById()
        // beforehand; webview() never reads its argument.
        webview("");
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_goods_detail1);
        // Binding right after inflating the layout fills tvBuy and tvBottomMoney, which
        // findViewById() uses further on.
        ButterKnife.bind(this);
    }

    @Override
    public void findViewById() {
        mContext = this;
        bundle = getIntent().getExtras();
        good_id = bundle.getString("goods_id");
        been = (ArrayList<HomeBean.DataBean.GoodsBean.TasteBean>) getIntent().getSerializableExtra("taste");

        // The first taste becomes the default selection, so an order can go ahead without opening
        // the popup; with an empty list tasteID stays "0" and no taste row is shown.
        if(been.size()>0){
            isTaste = "1";
            taste = been.get(0).getName();
            tasteID =  been.get(0).getId()+"";
            for( int i =0;i<been.size();i++){
                options1tasteItems.add(new OrderStatusBean(been.get(i).getId()+"",been.get(i).getName()));
            }
        }else{
            isTaste = "0";
        }

        // start_num sets the step, the initial count and the minimum together, and max sets the
        // ceiling. For example, start_num "2" and max "6" give a control that starts at 2 with
        // step 2 and limits 2 to 6. Both extras must be integer strings, or Integer.valueOf throws
        // and the screen fails to open.
        step = Integer.valueOf(getIntent().getStringExtra("start_num"));
        choose_num = Integer.valueOf(getIntent().getStringExtra("start_num"));
        buyMin = Integer.valueOf(getIntent().getStringExtra("start_num"));
        buyMax = Integer.valueOf(getIntent().getStringExtra("max"));

        // Detail page URL built from the new_url resource plus the goods id; goods id "12" gives
        // <new_url>/index/product/details?goods_id=12.
        wap_url = getResources().getString(R.string.new_url)+"/index/product/details?goods_id="+good_id;
        Log.e("waaaaap", wap_url);
        System.out.println("wap_url" + wap_url);
        //获得控件
        leftBtn = (ImageButton) findViewById(R.id.title_left_btn);
        title_tv = (TextView) findViewById(R.id.title_textview);
        mWebView = (WebView) findViewById(R.id.wv);
        iv_1 = (LinearLayout) findViewById(R.id.iv_1);
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1_1);

        //设置标题
        title_tv.setText("详情");
        tvBottomMoney.setText(bundle.getString("money"));
        // The buy button only opens the selection dialog; nothing is ordered until the dialog's
        // confirm row is tapped.
        tvBuy.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                show_bottom_dialog();
            }
        });
    }


    /**
     * Turns JavaScript and DOM storage on, saved passwords and form data off, and refuses mixed
     * content on API 21 and up. It then attaches the chrome, download and navigation clients
     * before loading wap_url. The progress dialog is shown at every page start and hidden at every
     * page finish, so progress_Dialog must exist before the first load.
     */
    @SuppressLint("NewApi")
    public WebView webview(final String e) {
        //获取webview设置
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSavePassword(false);
        //不保存表单数据
        webSettings.setSaveFormData(false);
        //设置可以运行JS脚本
        webSettings.setJavaScriptEnabled(true);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        //支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);//设置可以支持缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);//设置根据内容的大小来决定是否扩大
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.requestFocus();
        // Clears the view with an empty document before the real URL is loaded at the end of the
        // method.
        mWebView.loadData("", "text/html", "UTF-8");//加载数据，且文本格式编码为UTF-8
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        // Any link the page treats as a download is handed to whichever app handles ACTION_VIEW
        // for that URL; if no app does, startActivity throws ActivityNotFoundException.
        mWebView.setDownloadListener(new DownloadListener() {
            //这个方法是在当我们的网页中有下载链接并且有点击的时候才会回调 ，
            // 就是点击后跳转到外部浏览器进行下载
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progress_Dialog.show();
            }

            // Every navigation, including links to other hosts, is loaded inside this same
            // WebView; returning true tells the WebView the URL was handled here.
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progress_Dialog.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // 图片、脚本等子资源加载失败时网页照常显示
                if (!request.isForMainFrame()) {
                    return;
                }
                //加载失败时隐藏网页，显示错误提示
                System.out.println("++++++");
                // Only a main-page failure reaches here: the page is hidden, the iv_1 error layout
                // is shown in its place, and rl_1 is enabled to take taps.
                mWebView.setVisibility(View.GONE);
                iv_1.setVisibility(View.VISIBLE);
                rl_1.setEnabled(true);
                rl_1.setClickable(true);

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时停止加载
                handler.cancel();
            }
        });
        mWebView.loadUrl(wap_url);
        // Exposes this activity's @JavascriptInterface methods to page scripts under the name wst,
        // so the page can call wst.JumpPay(...); on API 17 and up only annotated methods are
        // reachable.
        mWebView.addJavascriptInterface(this, "wst");
        return mWebView;
    }

    /**
     * Called from page JavaScript on a WebView background thread, not the UI thread; it only logs
     * the value it receives.
     */
    @JavascriptInterface//添加这个注解
    @NotProguard//防止被混淆的
    public void JumpPay(String fileUrl) {
        System.out.println("fileUrl=" + fileUrl);
    }

    /**
     * The back arrow closes the screen; iv_1 and rl_1 accept taps, but their handlers do nothing.
     */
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
    }

    /**
     * Posts an add-to-cart request whose query carries the stored token and user id (each "0" when
     * not saved), the goods id, and step as goods_num. The same path and query string is also sent
     * as the JSON-typed body, and MyStringCallback only shows the server's msg.
     */
    private void init() {
        String request_para = null;

        try {
            request_para = "/api/cart/add?token=" +
                    mSharedPreferences.getString("token", "0") + "&userid=" +
                    mSharedPreferences.getString("user_id", "0") +
                    "&goods_id=" + good_id + "&goods_num=" + step;

            System.out.println("StartActivity_request_para" + "/api/cart/add?goods_id=" + good_id + "&goods_num=" + step);


        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // The URL is new_url followed by request_para, so request_para must begin with the path
        // slash used above.
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + request_para)
                .content(request_para)
                .build()
                .execute(new MyStringCallback());
    }

    private BottomDialog bottomDialog;

    /**
     * Builds a new bottom sheet on each call and wires it up in bindView. It sets up the
     * add/subtract control, the product image, name, price and stock from the bundle, the taste
     * row and the confirm row. The sheet is kept in bottomDialog so the close icon, the confirm
     * handler and CanBuyCallback can dismiss it.
     */
    void show_bottom_dialog(){
        bottomDialog = BottomDialog.create(getSupportFragmentManager());
        bottomDialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                final TextView tv_count = v.findViewById(R.id.tv_count);
                TextView he = v.findViewById(R.id.he);
                he.setText(getIntent().getStringExtra("unit"));
                AddSubUtils utils = v.findViewById(R.id.add_sub);
                // buyMax is given as both the purchase limit and the inventory, and the count
                // starts from choose_num, so reopening the dialog keeps the last chosen count.
                // Each change is written back to choose_num and mirrored in tv_count.
                utils.setBuyMax(buyMax).setInventory(buyMax).setCurrentNumber(choose_num).setStep(step)
                        .setBuyMin(buyMin).setOnChangeValueListener(new AddSubUtils.OnChangeValueListener() {
                    @Override
                    public void onChangeValue(int number, int changeType) {
                        tv_count.setText(number+"");
                        choose_num = number;
                    }
                }).setOnWarnListener(new AddSubUtils.OnWarnListener() {
                    @Override
                    public void onWarningForInventory(int inventory) {
                        showToast("当前库存:"+inventory);
                    }

                    // Two specific goods ids get their own over-limit text; all other goods get
                    // the generic limit message.
                    @Override
                    public void onWarningForBuyMax(int buyMax) {
                        if(good_id.equals("105")){
                            showToast("超过4盒，请成件下单");
                        }else if(good_id.equals("106")){
                            showToast("购买2件以上产品，请直接申请开店");
                        }else{
                            showToast("超过最大购买数");
                        }
                    }

                    @Override
                    public void onWarningForBuyMin(int buyMin) {
                        showToast("低于最小购买数:"+buyMin);
                    }
                });
                // Shows the control's starting count before any change fires the listener.
                tv_count.setText(utils.getNumber()+"");
                ImageView iv_shop_close = v.findViewById(R.id.iv_shop_close);
                ImageView iv_shop = v.findViewById(R.id.iv_shop);
                Glide.with(mContext).load(bundle.getString("img")).into(iv_shop);
                TextView tv_name = v.findViewById(R.id.tv_name);
                TextView tv_price = v.findViewById(R.id.tv_price);
                tv_taste = v.findViewById(R.id.tv_taste);
                LinearLayout ll_taste = v.findViewById(R.id.ll_taste);
                tv_name.setText(bundle.getString("name"));
                tv_price.setText(bundle.getString("money"));


                TextView tv_kucun = v.findViewById(R.id.tv_kucun);
                tv_kucun.setText("库存"+bundle.getString("stock") +getIntent().getStringExtra("unit"));
                // Without tastes the row is hidden and tasteID stays "0"; with tastes the row
                // shows the current choice and opens showKind() when tapped.
                if(isTaste.equals("0")){
                    ll_taste.setVisibility(View.GONE);
                }else{
                    ll_taste.setVisibility(View.VISIBLE);
                    tv_taste.setText(taste);
                    ll_taste.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        protected void onNoDoubleClick(View v) {
                            showKind();
                        }
                    });
                }

                iv_shop_close.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        bottomDialog.dismiss();
                    }
                });

                // This local rl_1 is the dialog's confirm row, not the activity's error-layout
                // field of the same name.
                RelativeLayout rl_1 = v.findViewById(R.id.rl_1);
                rl_1.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        // For goods_model "1", can_buy must not be "0", and the user then goes to
                        // GoodsOrderActivity with the goods id, count and tasteID. Any other model
                        // also needs level_check "1" and a stock extra of at least 1, then opens
                        // OtherGoodsSureOrderWebActivity without a taste. These extras must be
                        // present, since equals and Integer.valueOf are called on them directly.
                        if(getIntent().getStringExtra("goods_model").equals("1")){
                            if(getIntent().getStringExtra("can_buy").equals("0")){
                                showToast("即将开放,敬请期待");
                            }else{
                                // The values are added to the shared bundle field, so every extra
                                // received at launch is forwarded with them, and a second purchase
                                // overwrites the same keys.
                                bundle.putString("good_id",good_id);
                                bundle.putString("buy_num",choose_num+"");
                                bundle.putString("tasteID",tasteID+"");
                                Intent intent = new Intent();
                                intent.setClass(GoodsDetailActivity1.this,GoodsOrderActivity.class);
                                intent.putExtras(bundle);
                                // Request code 0; the result comes back through onActivityResult.
                                startActivityForResult(intent,0);
                                bottomDialog.dismiss();
                            }
                        }else{
                            if(getIntent().getStringExtra("can_buy").equals("0")){
                                showToast("即将开放,敬请期待");
                            }else{
                                if(getIntent().getStringExtra("level_check").equals("1")){
                                    if(Integer.valueOf(getIntent().getStringExtra("stock"))<1) {
                                        showToast("库存不足");
                                    }else{
                                        bundle.putString("good_id",good_id);
                                        bundle.putString("buy_num",choose_num+"");
                                        Intent intent = new Intent();
                                        intent.setClass(GoodsDetailActivity1.this,OtherGoodsSureOrderWebActivity.class);
                                        intent.putExtras(bundle);
                                        startActivityForResult(intent,0);
                                        bottomDialog.dismiss();
                                    }
                                }else{
                                    showToast("请成为代理商再进行购买");
                                }
                            }
                        }
                    }
                });
            }
        }).setLayoutRes(R.layout.dialog_bug_layout)
                .setDimAmount(0.15f)
                .setCancelOutside(true)
                .setTag("BottomDialog")
                .show();
    }

    /**
     * Builds a new focusable popup under tv_taste that lists every entry of been. Tapping an entry
     * updates taste, tasteID and the dialog's tv_taste, then closes the popup. It is only reached
     * from the dialog's taste row, so tv_taste is already set.
     */
    private void showKind(){
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_taste, null);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(contentView);
        LinearLayout ll_taste = (LinearLayout)contentView.findViewById(R.id.ll_taste_pop);
        ll_taste.removeAllViews();
        for(int i = 0;i<been.size();i++){
            View tasteItem = LayoutInflater.from(this).inflate(R.layout.item_taste, null);
            TextView tv_name = tasteItem.findViewById(R.id.tv_name);
            tv_name.setText(been.get(i).getName());
            // A final copy of the index, so each item's listener keeps its own position.
            final int finalI = i;
            tasteItem.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    taste = been.get(finalI).getName();
                    tasteID = been.get(finalI).getId()+"";
                    tv_taste.setText(been.get(finalI).getName());
                    popupWindow.dismiss();
                }
            });
            ll_taste.addView(tasteItem);
        }
        popupWindow.showAsDropDown(tv_taste);
    }


    /**
     * Posts to /api/goods/canbuy with the path also sent as the body; CanBuyCallback opens the
     * order screen only when the reply's code is not "0".
     */
    private void initCanBuy() {
        String request_para = null;

        try {
            request_para = "/api/goods/canbuy";
            System.out.println("StartActivity_request_para" + request_para);


        } catch (Exception e1) {
            e1.printStackTrace();
        }

        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + request_para)
                .content(request_para)
                .build()
                .execute(new CanBuyCallback());
    }

    /**
     * Handles the add-to-cart reply; errors are only logged, and progress updates are ignored.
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
            System.out.println("request" + request + "|Exception" + e);
        }

        @Override
        public void onResponse(String response) {
            System.out.println("response=" + response);
            try {
                JSONObject jb = new JSONObject(response);
                // Both branches show the server's msg, so success and failure look the same to the
                // user. A reply that is not JSON, or that lacks code or msg, shows nothing and
                // only prints a stack trace.
                if ("1".equals(jb.getString("code"))) {
                    showToast(jb.getString("msg"));
                } else {
                    showToast(jb.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the can-buy reply: a code of "0" shows the not-yet-open message, and any other code
     * continues to the order screen.
     */
    public class CanBuyCallback extends StringCallback {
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
            System.out.println("request" + request + "|Exception" + e);
        }

        @Override
        public void onResponse(String response) {
            System.out.println("response=" + response);
            try {
                JSONObject jb = new JSONObject(response);
                if ("0".equals(jb.getString("code"))) {
                    showToast("即将开放,敬请期待");
                } else {
                    // Unlike the dialog's path, no tasteID is added here; dismissing needs
                    // bottomDialog to have been created by show_bottom_dialog() first.
                    bundle.putString("good_id",good_id);
                    bundle.putString("buy_num",choose_num+"");
                    Intent intent = new Intent();
                    intent.setClass(GoodsDetailActivity1.this,GoodsOrderActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent,0);
                    bottomDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always returns null.
     */
    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    /**
     * Starts cls from this context, copying the bundle's extras only when a bundle is given.
     */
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
        // Back first walks back through the WebView's page history; only when there is none does
        // the default handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes a successful order result on to this screen's own caller but leaves the screen
        // open; any other result code is ignored.
        if(resultCode == RESULT_OK){
            setResult(RESULT_OK);
        }
    }
}
