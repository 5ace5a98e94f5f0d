/*
 * Shows the mall tab: a banner carousel, a scrolling notice strip, a product list that switches
 * between one column and a two-column grid, and a button that downloads an app update. When the
 * view is created and the network is reachable, it posts two requests to the server base URL from
 * resources. One fills the banner from the returned thumbnails; the other stores the update APK
 * link in apkUrl for the download button. Pull-to-refresh and the offline panel repeat both
 * requests. A download-complete receiver is registered on each resume and removed on each pause,
 * and the install permission is re-read on every resume.
 */
package com.bridarel.app.mengniu.mall;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bridarel.app.mengniu.BaseFragment;
import com.bridarel.app.mengniu.DefaultWapActivity;
import com.bridarel.app.mengniu.R;
import com.bridarel.app.mengniu.adapter.mall.MallRecAdapter;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.tool.DownloadManagerReceiver;
import com.bridarel.app.mengniu.tool.IsNetWork;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.tool.UpdateUtil;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.sunfusheng.marqueeview.MarqueeView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.iv_message)
    ImageView ivMessage;
    @BindView(R.id.rl_type)
    RelativeLayout rlType;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_fenlei)
    TextView tvFenlei;
    @BindView(R.id.iv_type)
    ImageView ivType;
    @BindView(R.id.rl_no_net)
    RelativeLayout rlNoNet;
    @BindView(R.id.tv_download)
    TextView tvDownload;
    @BindView(R.id.iv_gift_left)
    ImageView ivGiftLeft;
    @BindView(R.id.iv_gift_right)
    ImageView ivGiftRight;
    /**
     * Set in onCreateView and released in onDestroyView; after unbinding, the bound view fields
     * are null.
     */
    Unbinder unbinder;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.marqueeView)
    MarqueeView marqueeView;
    @BindView(R.id.rl_gonggao)
    RelativeLayout rlGonggao;
    @BindView(R.id.ref)
    SmartRefreshLayout ref;
    /**
     * Rows handed to MallRecAdapter; ten generated labels are appended each time onViewCreated
     * runs.
     */
    private List<String> been = new ArrayList<String>();
    /**
     * Both managers are built once per view and swapped on the same RecyclerView by the rl_type
     * toggle.
     */
    GridLayoutManager gridLayoutManager;
    LinearLayoutManager linearLayoutManager;
    private MallRecAdapter adapter;
    /**
     * Current layout mode, kept in step with the adapter's type and the active layout manager.
     */
    private int type = 1;      //1.list  0.gride
    private List<String> titles = new ArrayList<>();
    /**
     * Created anew on each resume; onPause unregisters this same instance, so the two calls must
     * stay paired.
     */
    private DownloadManagerReceiver downloadManagerReceiver;
    private UpdateUtil updateUtil;
    /**
     * Starts true and changes only on Android O and later, where onResume replaces it with the
     * package manager's canRequestPackageInstalls answer.
     */
    private boolean haveInstallPermission = true;
    /**
     * Stays empty until the version request succeeds; MyStringCallback writes the downloadurl from
     * its data object here for the tv_download click.
     */
    private String apkUrl = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Read on every resume, so returning from the unknown-sources settings screen opened
            // by the download button picks up a new grant.
            haveInstallPermission = mContext.getPackageManager().canRequestPackageInstalls();
        }
        downloadManagerReceiver = new DownloadManagerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Listens for DownloadManager completions only while the fragment is resumed.
        mContext.registerReceiver(downloadManagerReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // relies on onResume having run first, which the fragment lifecycle ensures.
        mContext.unregisterReceiver(downloadManagerReceiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mall, container, false);
        // Binding fills every @BindView field and wires onViewClicked; the fields stay valid until
        // onDestroyView unbinds them.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //设置banner样式
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置是否自动轮播
        banner.isAutoPlay(true);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(BannerConfig.CENTER);

        // The marquee cycles through these five fixed lines; the iv_close button can hide the
        // whole notice strip.
        titles = new ArrayList<>();
        titles.add("别说落花流水终须伤,别说落花流水终须伤,别说落花流水终须伤");
        titles.add("花开花落、读不懂的流年");
        titles.add("黑白幸福、微光迷失尘夏");
        titles.add("海映蓝了天");
        titles.add("半世惆怅丶只为你停歇");
        marqueeView.startWithList(titles);

        // Pull-to-refresh reissues both requests; the banner callback's onAfter ends the refresh
        // animation whether that request succeeded or failed.
        ref.setRefreshHeader(new BezierCircleHeader(mContext));
        ref.setPrimaryColors(getResources().getColor(R.color.new_color));
        ref.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                initbanner();
                init();
            }
        });

        // When offline at creation, the list area is hidden and the no-network panel retries both
        // requests on tap. The panel stays visible until a banner response with code 1 swaps the
        // visibility back.
        if (!IsNetWork.isNetWork(mContext)) {
            ref.setVisibility(View.GONE);
            rlNoNet.setVisibility(View.VISIBLE);
            rlNoNet.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    initbanner();
                    init();
                }
            });
        } else {
            ref.setVisibility(View.VISIBLE);
            rlNoNet.setVisibility(View.GONE);
            initbanner();
            init();
        }

        // Adds labels numbered 0 to 9 to been before the adapter is built around that list.
        for (int i = 0; i < 10; i++) {
            been.add("窦公子" + i + "号");
        }
        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        gridLayoutManager = new GridLayoutManager(mContext, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        // Adapter type and layout manager start together in linear mode, matching type 1.
        adapter = new MallRecAdapter(mContext, been);
        recyclerView.setAdapter(adapter);
        adapter.setType(type);
        recyclerView.setLayoutManager(linearLayoutManager);

        type = 1;
    }

    /**
     * 获取banner数据
     */
    private void initbanner() {
        // Request path appended to the new_url resource; the same path string is also sent as the
        // post body.
        String url = null;
        try {
            url = "/api/goods/banner";
            System.out.println("StartActivity_request_para" + url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posts a string body with the form-urlencoded type from Constants; the anonymous callback
        // below fills the banner on success.
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + url)
                .content(url)
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                             @Override
                             public void onBefore(Request request) {
                                 super.onBefore(request);
                             }

                             @Override
                             public void onAfter() {
                                 super.onAfter();
                                 // The views are unbound once the fragment's view is gone.
                                 if (ref != null) {
                                     ref.finishRefresh();
                                 }
                             }

                             @Override
                             public void onError(Request request, Exception e) {
                                 System.out.println("request" + request + "|Exception" + e);
                             }

                             @Override
                             public void onResponse(final String response) {
                                 System.out.println("banner_response=" + response);
                                 try {
                                     JSONObject object = new JSONObject(response);
                                     // getString coerces a numeric value, so both 1 and "1" take
                                     // this branch; a missing code throws and falls to the catch
                                     // below.
                                     if ("1".equals(object.getString("code"))) {
                                         // A successful answer reveals the list area and hides the
                                         // offline panel, undoing the offline layout chosen in
                                         // onViewCreated.
                                         ref.setVisibility(View.VISIBLE);
                                         rlNoNet.setVisibility(View.GONE);
                                         ArrayList<String> images = new ArrayList<>();
                                         // Each data entry's thumb becomes one banner image in
                                         // order, so entries with thumbs a and b give images [a,
                                         // b]. A missing data array makes the loop throw, and the
                                         // banner is left as it was.
                                         JSONArray jsonArray = object.optJSONArray("data");
                                         for (int i = 0; i < jsonArray.length(); i++) {
                                             images.add(jsonArray.optJSONObject(i).optString("thumb"));
                                         }
                                         banner.setImages(images);
                                         banner.setOnBannerListener(new OnBannerListener() {
                                             @Override
                                             public void OnBannerClick(int position) {
                                                 // Banner positions match data indexes because the
                                                 // images were built in the same order. An entry with
                                                 // an empty path_url does nothing on click, while one
                                                 // with name n and path_url x opens
                                                 // DefaultWapActivity titled n on page x.
                                                 JSONObject jsonObject = jsonArray.optJSONObject(position);
                                                 if (!jsonObject.optString("path_url").equals("")) {
                                                     startActivity(new Intent(mContext, DefaultWapActivity.class)
                                                             .putExtra("wap_title", jsonObject.optString("name"))
                                                             .putExtra("wap_url", jsonObject.optString("path_url")));
                                                 }
                                             }
                                         });
                                         // Renders the images and click listener set above.
                                         banner.start();
                                     } else {
                                         // Any other code shows the server's msg text as a toast.
                                         showToast(object.getString("msg"));
                                     }
                                 } catch (Exception e) {
                                     e.printStackTrace();
                                 }
                             }

                             @Override
                             public void inProgress(float progress) {

                             }
                         }

                );
    }

    /**
     * Fetches update information; its only effect is setting apkUrl through MyStringCallback, and
     * it does not end the pull-to-refresh animation.
     */
    private void init() {
        String url = null;
        try {
            url = "/index/index/version_Android";
            System.out.println("StartActivity_request_para" + url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + url)
                .content(url)
                .build()
                .execute(new MyStringCallback());
    }

    /**
     * Banner passes each element of the list given to setImages, here thumb URL strings, to
     * displayImage, which loads it with Glide.
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            //Glide 加载图片简单用法
            Glide.with(context).load(path).into(imageView);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null, which is why the banner callback checks ref
        // before finishing the refresh.
        unbinder.unbind();
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    /**
     * A view holds one click listener, so when the fragment started offline, the listener set in
     * onViewCreated replaces this binding for rl_no_net; otherwise a click here reloads only the
     * banner.
     */
    @OnClick({R.id.rl_type, R.id.iv_close, R.id.tv_download, R.id.rl_no_net, R.id.iv_gift_left, R.id.tv_search, R.id.iv_message, R.id.iv_gift_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_no_net:
                initbanner();
                break;
            case R.id.tv_search:
                break;
            case R.id.iv_message:
                break;
            case R.id.iv_gift_left:
                break;
            // Hides the notice strip for the life of this view.
            case R.id.iv_close:
                rlGonggao.setVisibility(View.GONE);
                break;
            case R.id.iv_gift_right:
                break;
            case R.id.tv_download:
                // Without the install-unknown-apps grant, the user is sent to that settings screen
                // for this package instead of starting a download; the grant is re-read in
                // onResume on return.
                if (!haveInstallPermission) {
                    showToast("请打开安装未知来源应用的权限");
                    Uri packageURI = Uri.parse("package:" + "com.bridarel.app.mengniu");
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                    startActivityForResult(intent, 8);
                } else {
                    showToast("正在下载 可在状态栏查看进度");
                    // A new UpdateUtil is made per click and given the apkUrl stored from the
                    // version response, which is empty if that response has not yet succeeded.
                    updateUtil = new UpdateUtil(mContext);
                    updateUtil.downloadAPK(apkUrl);
                }

                break;
            case R.id.rl_type:
                showToast("分类");
                // Toggle trace: type 1 switches to the two-column grid and sets type 0, and a
                // second click returns to linear and type 1. notifyDataSetChanged makes the
                // adapter rebind its rows in the new type.
                if (type == 0) { //切换为线性
                    adapter.setType(1);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    adapter.notifyDataSetChanged();
                    type = 1;
                } else {  //切换为grid
                    adapter.setType(0);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    adapter.notifyDataSetChanged();
                    type = 0;
                }

                break;
        }
    }

    /**
     * Autoplay runs only while the fragment is started; onStop stops it again.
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
     * Callback for init: its only effect is taking downloadurl from data when code is 1. Errors
     * are printed, and apkUrl keeps its previous value.
     */
    public class MyStringCallback extends com.zhy.http.okhttp.callback.StringCallback {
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
        public void onResponse(final String response) {
            System.out.println("response=" + response);
            try {
                JSONObject object = new JSONObject(response);
                if ("1".equals(object.getString("code"))) {
                    JSONObject dataObject = object.getJSONObject("data");
                    // A missing downloadurl throws JSONException, which is caught below, leaving
                    // apkUrl unchanged.
                    apkUrl = dataObject.getString("downloadurl");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public void inProgress(float progress) {

        }
    }
}
