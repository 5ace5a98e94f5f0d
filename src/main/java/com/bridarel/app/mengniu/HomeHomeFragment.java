/*
 * Builds the home screen: a banner carousel, two animated counters, and a stack of goods sections
 * whose layout depends on each category's id. Three loaders (initbanner, initNum, initGoods) each
 * post a path to the base URL held in the new_url string resource and fill their views from the
 * JSON reply on callback. All three run together on first display when the device is online, on
 * pull-to-refresh, and on a tap of the no-network panel. A goods reply whose code is not "1"
 * clears the stored login fields and sends the user to LoginActivity. Views found in onViewCreated
 * are kept in fields so that the asynchronous callbacks can reach them later.
 */
package com.bridarel.app.mengniu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.bridarel.app.mengniu.adapter.ViewPagerAdapter;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.BannerModel;
import com.bridarel.app.mengniu.model.CategoryBean;
import com.bridarel.app.mengniu.model.HomeBean;
import com.bridarel.app.mengniu.tool.IsNetWork;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.widget.CardTransformer;
import com.bridarel.app.mengniu.widget.GlideRoundAndLineTransform;
import com.bridarel.app.mengniu.widget.GlideRoundTransform;
import com.bridarel.app.mengniu.widget.RunTextView;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home tab fragment; mContext, mSharedPreferences, shared_editor, progress_Dialog and showToast
 * are inherited from BaseFragment and used throughout.
 */
public class HomeHomeFragment extends BaseFragment {

    /**
     * Created in onViewCreated, filled by initbanner, and started or stopped with the fragment in
     * onStart and onStop.
     */
    Banner banner;
    RelativeLayout rl_about;
    /**
     * Filled by ButterKnife in onCreateView and set back to null by unbind in onDestroyView, which
     * is why initNum checks it for null before use.
     */
    @BindView(R.id.runningNum)
    RunTextView runningNum;
    @BindView(R.id.runningCount)
    RunTextView runningCount;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; the bound fields
     * are only valid between those two calls.
     */
    Unbinder unbinder;
    /**
     * Pull-to-refresh container; the goods request ends the refresh animation in onError and
     * onAfter, while the banner and counter requests do not touch it.
     */
    public SmartRefreshLayout layout;
    private RelativeLayout rl_no_net;
    private TextView tv_reload;
    private ImageView iv_signin,iv_fuli,iv_kanjia;
    RelativeLayout rl_miaosha,rl_active,rl_invist,rl_yinliu;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    /**
     * Drawable resource ids for the new-products pager; the list is replaced each time the id 54
     * section is built.
     */
    private List<Integer> datas;
    /**
     * Found in onViewCreated, but the id 54 section sets up a separate local pager taken from its
     * own inflated layout instead of this field.
     */
    private ViewPager vp;
    private ViewPagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Binding happens before the view is returned, so the @BindView fields are already set
        // when onViewCreated and the network callbacks use them.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ArticleList_data_banner = new ArrayList<>();
        banner = view.findViewById(R.id.banner);
        // Shows a circle indicator together with titles; initbanner supplies one empty title per
        // image, so the title list length matches the image list.
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR_TITLE);
        // Each banner image path is handed to the inner GlideImageLoader, which loads it with
        // Glide.
        banner.setImageLoader(new GlideImageLoader());
        banner.setBannerAnimation(Transformer.Default);
        banner.isAutoPlay(true);
        banner.setIndicatorGravity(BannerConfig.CENTER);
        rl_no_net=view.findViewById(R.id.rl_no_net);
        tv_reload=view.findViewById(R.id.tv_reload);
        vp=view.findViewById(R.id.vp);
        datas = new ArrayList<>();
        // Setting the Bezier header and primary colour here means the refresh animation is ready
        // before the first pull.
        layout = view.findViewById(R.id.ref);
        layout.setRefreshHeader(new BezierCircleHeader(mContext));
        layout.setPrimaryColors(getResources().getColor(R.color.new_color));
        // A pull reloads all three sections; the spinner stops when the goods request reaches
        // onError or onAfter.
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                initbanner();
                initNum();
                initGoods();
            }
        });
        // Connectivity is checked only once, at view creation; when offline the content is hidden,
        // the retry panel is shown and nothing is requested until the panel is tapped.
        if (!(IsNetWork.isNetWork(mContext))){
            layout.setVisibility(View.GONE);
            rl_no_net.setVisibility(View.VISIBLE);
            // A tap retries all three loads; only a successful goods reply switches the content
            // back to visible and hides the panel, so the banner and counter replies alone leave
            // the panel showing.
            rl_no_net.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    initbanner();
                    initNum();
                    initGoods();
                }
            });
        }else {
            layout.setVisibility(View.VISIBLE);
            rl_no_net.setVisibility(View.GONE);
            initbanner();
            initNum();
            initGoods();
        }
        // Placeholder entry: it only shows a coming-soon toast and opens nothing.
        rl_invist=view.findViewById(R.id.rl_invist);
        rl_invist.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showToast("即将开放,敬请期待");
            }
        });
        // Another placeholder entry that only shows the coming-soon toast.
        rl_yinliu=view.findViewById(R.id.rl_yinliu);
        rl_yinliu.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showToast("即将开放,敬请期待");
            }
        });
        // Opens the about page in DefaultDetailWapActivity, with the URL made from the new_url
        // resource plus the agreements path.
        rl_about=view.findViewById(R.id.rl_about);
        rl_about.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                startActivity(new Intent(mContext, DefaultDetailWapActivity.class)
                        .putExtra("wap_title", "关于觅品")
                        .putExtra("wap_url", getResources().getString(R.string.new_url) + "/api/agreements/us_about"));

            }
        });
        // Opens OpenShopChooseActivity with no extras.
        rl_miaosha=view.findViewById(R.id.rl_miaosha);
        rl_miaosha.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                startActivity(new Intent(mContext,OpenShopChooseActivity.class));
            }
        });

        // Placeholder entry that only shows the coming-soon toast.
        rl_active=view.findViewById(R.id.rl_active);
        rl_active.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                    showToast("即将开放,敬请期待");
            }
        });
        // The three image shortcuts below each open a fixed activity with no extras: sign-in here,
        // then the benefits area and the bargain area.
        iv_signin=view.findViewById(R.id.iv_signin);
        iv_signin.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                    startActivity(new Intent(mContext,SignInHomeActivity.class));
            }
        });
        iv_fuli=view.findViewById(R.id.iv_fuli);
        iv_fuli.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                    startActivity(new Intent(mContext,FuliAreaActivity.class));
            }
        });
        iv_kanjia=view.findViewById(R.id.iv_kanjia);
        iv_kanjia.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                    startActivity(new Intent(mContext,KanjianAreaActivity.class));
            }
        });
        // Created after the listeners are set; only initialised here and never filled by this
        // fragment's code.
        ArticleList_data = new ArrayList<>();
    }

    /**
     * Loads the goods sections and rebuilds everything under llTitle from the reply, one title
     * block per category, with the block's content chosen by the category id.
     */
    private void initGoods() {
        String para = null;
        try {
            // uid falls back to "0" when no user_id is stored, so a user_id of "15" gives
            // "/api/goods/show?uid=15", and a missing one gives "/api/goods/show?uid=0"; after the
            // logout branch below stores "", the query becomes "uid=".
            para = "/api/goods/show?" +
                    "uid="+mSharedPreferences.getString("user_id","0");
            System.out.println("StartActivity_request_para" + para);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same path string is both appended to the base URL and posted as the body, with the
        // media type from Constants.jsonReq.
        OkHttpUtils.postString().mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + para)
                .content(para)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(String response) {
                        System.out.println("paoma_response=" + response);
                        try {
                            // Gson maps the whole reply onto HomeBean; malformed JSON throws and
                            // lands in the catch below, which leaves the screen as it was.
                            HomeBean httpBean = new Gson().fromJson(response, HomeBean.class);
                            // Appending "" turns the code into a string first, so the comparison
                            // works whether getCode returns a number or a string.
                            if ("1".equals(httpBean.getCode()+"")) {
                                layout.setVisibility(View.VISIBLE);
                                rl_no_net.setVisibility(View.GONE);
                                // The old sections are cleared first, so a refresh replaces the
                                // title blocks instead of appending a second copy.
                                llTitle.removeAllViews();
                                // For each category, a title block is inflated, given the category
                                // name, and its ll_content is filled by one of the three branches
                                // below before the block is added.
                                for (int i=0;i<httpBean.getData().size();i++){
                                    View ll_home = LayoutInflater.from(mContext).inflate(R.layout.ll_home_title, null);
                                    TextView tv_title=ll_home.findViewById(R.id.tv_title);
                                    tv_title.setText(httpBean.getData().get(i).getName());
                                    LinearLayout ll_content=ll_home.findViewById(R.id.ll_content);
                                    ll_content.removeAllViews();
                                    // Category 53 (marked hot-selling) becomes one horizontal row
                                    // with one card per good, showing image, name and price.
                                    if (httpBean.getData().get(i).getId()==53){
                                        //热销
                                        View ll_home_hot = LayoutInflater.from(mContext).inflate(R.layout.ll_home_goods_hor, null);
                                        LinearLayout ll_hot=ll_home_hot.findViewById(R.id.ll_hot);
                                        ll_hot.removeAllViews();
                                        for (int j=0;j<httpBean.getData().get(i).getGoods().size();j++){
                                            View ll_home_hot_item = LayoutInflater.from(mContext).inflate(R.layout.ll_home_hot_goods_item, null);
                                            ImageView iv_hot=ll_home_hot_item.findViewById(R.id.iv_hot);
                                            TextView tv_name=ll_home_hot_item.findViewById(R.id.tv_name);
                                            TextView tv_price=ll_home_hot_item.findViewById(R.id.tv_price);
                                            // Corners are rounded with radius 10 and adjusted by
                                            // the four flags given to setExceptCorner.
                                            GlideRoundAndLineTransform roundAndLineTransform = new GlideRoundAndLineTransform(mContext, 10);
                                            roundAndLineTransform.setExceptCorner(false, false, true, true);
                                            Glide.with(mContext)
                                                    .load(httpBean.getData().get(i).getGoods().get(j).getThumb())
                                                    .apply(RequestOptions.bitmapTransform(roundAndLineTransform))
                                                    .into(iv_hot);
                                            tv_name.setText(httpBean.getData().get(i).getGoods().get(j).getName());
                                            // Price is shown as the yen sign followed by the raw
                                            // money value, for example "¥12.5".
                                            tv_price.setText("¥"+httpBean.getData().get(i).getGoods().get(j).getMoney());
                                            ll_hot.addView(ll_home_hot_item);
                                            // Copies of the loop indexes are needed because the
                                            // anonymous listener may only capture effectively
                                            // final locals; the goods data is read again from
                                            // httpBean when the card is tapped.
                                            int finalI = i;
                                            int finalJ = j;
                                            ll_home_hot_item.setOnClickListener(new NoDoubleClickListener() {
                                                @Override
                                                protected void onNoDoubleClick(View v) {
                                                    // Each scalar extra is turned into a String with
                                                    // ""+, so a null field arrives as the text "null";
                                                    // taste and can_buy are passed as Serializable
                                                    // extras so the detail screen receives their whole
                                                    // objects.
                                                    startActivity(new Intent(mContext,GoodsDetailActivity1.class)
                                                            .putExtra("goods_id",""+httpBean.getData().get(finalI).getGoods().get(finalJ).getId())
                                                            .putExtra("type",""+httpBean.getData().get(finalI).getGoods().get(finalJ).getSpec())
                                                            .putExtra("stock",""+httpBean.getData().get(finalI).getGoods().get(finalJ).getStock())
                                                            .putExtra("money",""+httpBean.getData().get(finalI).getGoods().get(finalJ).getMoney())
                                                            .putExtra("img",""+httpBean.getData().get(finalI).getGoods().get(finalJ).getThumb())
                                                            .putExtra("name",""+httpBean.getData().get(finalI).getGoods().get(finalJ).getName())
                                                            .putExtra("start_num",""+httpBean.getData().get(finalI).getGoods().get(finalJ).getStart_num())
                                                            .putExtra("start_money",""+httpBean.getData().get(finalI).getGoods().get(finalJ).getStart_money())
                                                            .putExtra("max",""+httpBean.getData().get(finalI).getGoods().get(finalJ).getMax())
                                                            .putExtra("unit",""+httpBean.getData().get(finalI).getGoods().get(finalJ).getUnit())
                                                            .putExtra("goods_model",""+httpBean.getData().get(finalI).getGoods().get(finalJ).getGoods_model())
                                                            .putExtra("level_check",""+httpBean.getData().get(finalI).getGoods().get(finalJ).getLevel_check())
                                                            .putExtra("taste",(Serializable) httpBean.getData().get(finalI).getGoods().get(finalJ).getTaste())
                                                            .putExtra("can_buy",(Serializable) httpBean.getData().get(finalI).getGoods().get(finalJ).getCan_buy())
                                                    );
                                                }
                                            });
                                        }
                                        // The row is added only after every card is in it, as the
                                        // single child of this category's content.
                                        ll_content.addView(ll_home_hot);
                                    }else if (httpBean.getData().get(i).getId()==54){
                                        //新品
                                        View ll_home_new = LayoutInflater.from(mContext).inflate(R.layout.ll_home_hor_viewpager, null);
                                        ViewPager vp=ll_home_new.findViewById(R.id.vp);
                                        datas = new ArrayList<>();
                                        datas = new ArrayList<>();
                                        datas.add(R.mipmap.img_home_new_fir);
                                        datas.add(R.mipmap.img_home_new_sec_new);
                                        datas.add(R.mipmap.img_home_new_thr_new1);
                                        datas.add(R.mipmap.img_home_new_fourth);
                                        datas.add(R.mipmap.img_home_new_fifth);
                                        datas.add(R.mipmap.img_home_new_sixth);
                                        adapter = new ViewPagerAdapter(datas, mContext,null,"home");
                                        vp.setAdapter(adapter);
                                        // Keeps up to five pages on each side of the current one
                                        // alive, which with six images lets the neighbouring cards
                                        // stay drawn while the transformer moves them.
                                        vp.setOffscreenPageLimit(5);
                                        // The true argument reverses the drawing order, so pages
                                        // are drawn in reverse while CardTransformer lays them
                                        // out.
                                        vp.setPageTransformer(true,new CardTransformer());
                                        // With more than two images the pager starts at 1000 times
                                        // the count, for example 1000 * 6 = 6000, a multiple of
                                        // the image count with many positions on either side.
                                        if (datas.size()>2){
                                            int currentItem = 1000*datas.size();
                                            vp.setCurrentItem(currentItem);
                                        }
                                        ll_content.addView(ll_home_new);
                                    }else {
                                        // Any other category becomes a vertical list with one
                                        // rounded image per good, and each image opens the same
                                        // detail screen as a hot-selling card.
                                        for (int j=0;j<httpBean.getData().get(i).getGoods().size();j++){
                                            View ll_home_ver = LayoutInflater.from(mContext).inflate(R.layout.ll_home_goods_ver, null);
                                            ImageView iv_1=ll_home_ver.findViewById(R.id.iv_1);
                                            // Rounded with radius 10 on every corner through
                                            // GlideRoundTransform, unlike the partly rounded cards
                                            // in the hot-selling row.
                                            Glide.with(mContext).load(httpBean.getData().get(i).getGoods().get(j).getThumb()).apply(RequestOptions.bitmapTransform(new GlideRoundTransform(mContext, 10))).into(iv_1);
                                            ll_content.addView(ll_home_ver);
                                            int finalI = i;
                                            int finalJ = j;
                                            ll_home_ver.setOnClickListener(new NoDoubleClickListener() {
                                                @Override
                                                protected void onNoDoubleClick(View v) {
                                                    startActivity(new Intent(mContext,GoodsDetailActivity1.class)
                                                            .putExtra("goods_id",""+httpBean.getData().get(finalI).getGoods().get(finalJ).getId())
                                                            .putExtra("type",""+httpBean.getData().get(finalI).getGoods().get(finalJ).getSpec())
                                                            .putExtra("stock",""+httpBean.getData().get(finalI).getGoods().get(finalJ).getStock())
                                                            .putExtra("money",""+httpBean.getData().get(finalI).getGoods().get(finalJ).getMoney())
                                                            .putExtra("img",""+httpBean.getData().get(finalI).getGoods().get(finalJ).getThumb())
                                                            .putExtra("name",""+httpBean.getData().get(finalI).getGoods().get(finalJ).getName())
                                                            .putExtra("start_num",""+httpBean.getData().get(finalI).getGoods().get(finalJ).getStart_num())
                                                            .putExtra("start_money",""+httpBean.getData().get(finalI).getGoods().get(finalJ).getStart_money())
                                                            .putExtra("max",""+httpBean.getData().get(finalI).getGoods().get(finalJ).getMax())
                                                            .putExtra("unit",""+httpBean.getData().get(finalI).getGoods().get(finalJ).getUnit())
                                                            .putExtra("goods_model",""+httpBean.getData().get(finalI).getGoods().get(finalJ).getGoods_model())
                                                            .putExtra("level_check",""+httpBean.getData().get(finalI).getGoods().get(finalJ).getLevel_check())
                                                            .putExtra("taste",(Serializable) httpBean.getData().get(finalI).getGoods().get(finalJ).getTaste())
                                                            .putExtra("can_buy",(Serializable) httpBean.getData().get(finalI).getGoods().get(finalJ).getCan_buy())
                                                    );
                                                }
                                            });
                                        }
                                    }
                                    // The title block is added only after its content is complete,
                                    // so categories appear in the order the server lists them.
                                    llTitle.addView(ll_home);
                                }
                            }else {
                                // Any code other than "1" is treated as a lost session: the server
                                // message is shown, then the stored profile is blanked below.
                                Toast.makeText(getActivity(),httpBean.getMsg(),Toast.LENGTH_SHORT).show();
                                // Each key is written back as an empty string and committed one at
                                // a time, so every commit writes the preferences synchronously.
                                shared_editor.putString("id","").commit();
                                shared_editor.putString("username","").commit();
                                shared_editor.putString("nickname","").commit();
                                shared_editor.putString("mobile","").commit();
                                shared_editor.putString("avatar","").commit();
                                shared_editor.putString("score","").commit();
                                shared_editor.putString("token","").commit();
                                shared_editor.putString("user_id","").commit();
                                shared_editor.putString("createtime","").commit();
                                shared_editor.putString("expiretime","").commit();
                                shared_editor.putString("expires_in","").commit();
                                shared_editor.putString("real_name","").commit();
                                shared_editor.putString("id_card","").commit();
                                shared_editor.putString("parent_name","").commit();
                                shared_editor.putString("parent_mobile","").commit();
                                // isLogin is an int flag, reset to 0 here after all the string
                                // fields are blanked.
                                shared_editor.putInt("isLogin",0).commit();
                                // The login screen is started before the host activity is
                                // finished, so the user is not left on an empty task.
                                startActivity(new Intent(mContext,LoginActivity.class));
                                getActivity().finish();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        System.out.println("request" + request+ "|Exception" + e);
                        if (layout!=null){
                            layout.finishRefresh();
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        progress_Dialog.dismiss();
                        layout.finishRefresh();
                    }
                });
    }

    /**
     * Category list field; it is created in onViewCreated and not read anywhere in this file.
     */
    private List<CategoryBean> ArticleList_data;
    /**
     * Banner model list; it is created in onViewCreated, while the banner itself is filled
     * straight from the JSON array in initbanner.
     */
    private List<BannerModel> ArticleList_data_banner;

    /**
     * Loads the banner images with org.json rather than Gson, and gives the carousel its click
     * handler.
     */
    private void initbanner() {
        String para = null;
        try {
            para = "/api/goods/banner";
            System.out.println("StartActivity_request_para" + "/api/goods/banner");
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + para)
                .content(para)
                .build()
                .execute(new StringCallback() {

                    // onBefore and onAfter only call the parent class, so this request shows no
                    // progress and does not end the refresh animation.
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }

                    // On failure the banner keeps whatever images it had and only the error is
                    // logged.
                    @Override
                    public void onError(Request request, Exception e) {
                        System.out.println("request" + request+ "|Exception" + e);
                    }

                    @Override
                    public void onResponse(String response) {
                        System.out.println("banner_response=" + response);
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            // JSONObject.getString turns a numeric code into text, so a reply with
                            // 1 or with "1" both count as success.
                            if ("1".equals(jsonObject.getString("code"))){
                                ArrayList<String> images = new ArrayList<>();
                                ArrayList<String> titles = new ArrayList<>();
                                // jsonArray is final because the click listener below reads it
                                // later to find the item behind the tapped position.
                                final JSONArray jsonArray = jsonObject.optJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // optString gives "" for an item with no thumb, so the image
                                    // and title lists keep one entry per array item.
                                    images.add(jsonArray.optJSONObject(i).optString("thumb"));
                                    titles.add("");
                                }
                                banner.setImages(images);
                                banner.setBannerTitles(titles);
                                // Tapping banner n reads item n of the same array; optString
                                // returns "" when path_url is missing, and in that case nothing
                                // opens.
                                banner.setOnBannerListener(new OnBannerListener() {
                                    @Override
                                    public void OnBannerClick(int position) {
                                        JSONObject json = jsonArray.optJSONObject(position);
                                        if (!json.optString("path_url").equals("")){
                                            // The web page title comes from the item's name field
                                            // and the address from its path_url.
                                            startActivity(new Intent(mContext, DefaultWapActivity.class)
                                                    .putExtra("wap_title", json.optString("name"))
                                                    .putExtra("wap_url", json.optString("path_url")));
                                        }
                                    }
                                });
                                // start() is called after the images, titles and listener are set
                                // so the carousel uses this reply's data.
                                banner.start();
                            }else {
                                // A non-success code only shows the server message; the carousel
                                // is not cleared.
                                showToast(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Upload or download progress is ignored for this request.
                    @Override
                    public void inProgress(float progress) {

                    }
                });

    }

    /**
     * Loads the two animated counters from the shopers path; on failure they animate to 0.
     */
    private void initNum() {
        String para = null;
        try {
            para = "/api/goods/shopers";
            System.out.println("StartActivity_request_para" + "/api/goods/shopers");
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + para)
                .content(para)
                .build()
                .execute(new StringCallback() {
                    // Returns early if the view was destroyed before the reply came in, because
                    // unbind has set the bound counters to null by then.
                    @Override
                    public void onError(Request request, Exception e) {
                        // The view, and with it the bound counters, may be gone by now.
                        if (runningNum == null) {
                            return;
                        }
                        // A network error shows 0 on both counters instead of leaving the earlier
                        // values.
                        runningNum.runWithAnimation(0);
                        runningCount.runWithAnimation(0);
                    }

                    @Override
                    public void onResponse(String response) {
                        // Same guard as onError: runningNum is null once onDestroyView has unbound
                        // the views.
                        if (runningNum == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            // If the code is not "1" neither counter is changed and no message is
                            // shown.
                            if ("1".equals(jsonObject.getString("code"))){
                                JSONObject data= jsonObject.optJSONObject("data");
                                // num and total are read as strings and parsed, so "1234" animates
                                // to 1234.0; a missing or non-numeric value throws and the catch
                                // below sets both counters to 0.
                                runningNum.runWithAnimation(Float.valueOf(data.getString("num")));
                                runningCount.runWithAnimation(Float.valueOf(data.getString("total")));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            runningNum.runWithAnimation(0);
                            runningCount.runWithAnimation(0);
                        }
                    }
                });

    }

    /**
     * onViewCreated always runs before onStart, so the banner field is set by the time autoplay
     * starts here.
     */
    @Override
    public void onStart() {
        super.onStart();
        //开始轮播
        banner.startAutoPlay();
    }

    /**
     * Autoplay is stopped whenever the fragment is no longer visible and restarted in onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        //结束轮播
        banner.stopAutoPlay();
    }

    /**
     * Image loader used by the banner; path is the thumb URL string from initbanner, loaded into
     * the banner's own ImageView with no transform.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Returns null: this fragment builds its request strings inside each loader, not through this
     * hook.
     */
    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    /**
     * Left empty because all loading starts from onViewCreated, on pull-to-refresh and on the
     * retry panel.
     */
    @Override
    protected void lazyLoad() {

    }
}
