/*
 * Shows one shop's statistics screen. It reads the shop name and id from the launching intent,
 * then posts a request for that shop's management data. On success it fills the header (avatar,
 * group name), keeps turnover, yesterday's turnover and stock as strings, and builds a two-page
 * pager: a stock fragment and a shipment-log fragment. The tab strip and the pager are kept in
 * step by two listeners, and each listener also switches the summary area between one stock figure
 * on page 0 and two turnover figures on page 1. A separate pair of methods loads a list of shops
 * and opens a one-column picker that records the chosen shop and shows its name as the title.
 */
package com.bridarel.app.mengniu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.ShopBean;
import com.bridarel.app.mengniu.model.ShopStatisticsBean;
import com.bridarel.app.mengniu.widget.GlideCircleTransform;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import org.json.JSONException;

public class ShopStatisticsActivity extends BaseActivity {

    @BindView(R.id.title_textview)
    TextView titleTextview;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_level)
    TextView tvLevel;
    @BindView(R.id.tv_all_money)
    TextView tvAllMoney;
    @BindView(R.id.tv_yesterday_money)
    TextView tvYesterdayMoney;
    @BindView(R.id.sliding_tab)
    SlidingTabLayout slidingTab;
    /**
     * Created only in the success branch of the response, so the pager has no adapter and no pages
     * until the data arrives.
     */
    ShopStatisticsActivity.MyPagerAdapter mpa;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_middle)
    TextView tvMiddle;
    @BindView(R.id.ll_middle)
    LinearLayout llMiddle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.ll_right)
    LinearLayout llRight;
    @BindView(R.id.tv_stock_middle)
    TextView tvStockMiddle;
    @BindView(R.id.tv_left_spec)
    TextView tvLeftSpec;
    @BindView(R.id.tv_middle_spec)
    TextView tvMiddleSpec;
    @BindView(R.id.tv_right_spec)
    TextView tvRightSpec;
    @BindView(R.id.iv_down)
    ImageView ivDown;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;

    /**
     * Filled in the response callback, and its order fixes page indexes: 0 is the stock fragment
     * and 1 is the shipment-log fragment; the adapter's count is this list's size.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Indexed by page position in getPageTitle, so it must keep the same length and order as
     * mFragments.
     */
    private String mTitles[] = {"库存管理", "出货记录"};

    /**
     * Static, so the value outlives this activity and is shared by every instance; it holds the
     * response's turnover as text for re-parsing when page 1 is shown.
     */
    public static String allTurnover;
    private String yesterdayTurnover;
    private String stock;
    /**
     * Static and overwritten from the intent each time findViewById runs, then appended to the
     * request query as mid.
     */
    public static String shop_id = "";
    /**
     * Default unit label, replaced by the unit from each successful response and shown next to the
     * stock figure.
     */
    public static String unit = "盒";

    /**
     * Appended to by initKind and read by the picker in showKind; entries are never cleared, so
     * each further load adds to the existing ones.
     */
    private ArrayList<ShopBean.DataBean> options1shopItems = new ArrayList<>();

    /**
     * Index of the last picked shop, used to preselect the picker's row; kind holds that shop's id
     * as text.
     */
    private int posKind = 0;
    private String kind = "1";
    private String shop_name = "";
    private String huanStock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_shop_statistics);
        // Must follow setContentView, because the generated binding looks up each id in the
        // window's decor view and throws if one is missing.
        ButterKnife.bind(this);
    }

    @Override
    public void findViewById() {
        titleTextview.setText(getIntent().getStringExtra("shop_name"));
        // The intent must carry shop_id, since equals is called on it directly.
        shop_id = getIntent().getStringExtra("shop_id");
        if (shop_id.equals("1")) {
            ivDown.setVisibility(View.GONE);
        } else {
            ivDown.setVisibility(View.GONE);
        }

        // The request is only started here; the listeners below can first fire only after the
        // response has given the pager its adapter and tabs.
        initData();

        slidingTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Changing the pager's item also fires onPageSelected below, which repeats the
                // same summary update.
                viewPager.setCurrentItem(position);
                if (position == 0) {
                    llMiddle.setVisibility(View.VISIBLE);
                    llLeft.setVisibility(View.GONE);
                    llRight.setVisibility(View.GONE);
                    tvMiddle.setText("当前库存");
                    // Groups thousands and rounds to whole units, e.g. stock "12345.6" is shown as
                    // "12,346"; the separator follows the default locale.
                    tvStockMiddle.setText(String.format("%,.0f", Float.parseFloat(stock)));
                    tvMiddleSpec.setText(unit);
                } else {
                    llMiddle.setVisibility(View.GONE);
                    llLeft.setVisibility(View.VISIBLE);
                    llRight.setVisibility(View.VISIBLE);
                    tvLeft.setText("店铺营业额");
                    tvRight.setText("昨日营业额");
                    // Both turnover strings come from the response, so this branch relies on that
                    // response having set them.
                    tvAllMoney.setText(String.format("%,.0f", Float.parseFloat(allTurnover)));
                    tvLeftSpec.setText("元");
                    tvYesterdayMoney.setText(String.format("%,.0f", Float.parseFloat(yesterdayTurnover)));
                    tvRightSpec.setText("元");
                }
            }

            @Override
            public void onTabReselect(int position) {
                System.out.println("onTabReselect:" + position);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step when the user swipes rather than taps.
                slidingTab.setCurrentTab(position);
                if (position == 0) {
                    llMiddle.setVisibility(View.VISIBLE);
                    llLeft.setVisibility(View.GONE);
                    llRight.setVisibility(View.GONE);
                    tvMiddle.setText("当前库存");
                    tvStockMiddle.setText(String.format("%,.0f", Float.parseFloat(stock)));
                    tvMiddleSpec.setText(unit);
                } else {
                    llMiddle.setVisibility(View.GONE);
                    llLeft.setVisibility(View.VISIBLE);
                    llRight.setVisibility(View.VISIBLE);
                    tvLeft.setText("店铺营业额");
                    tvRight.setText("昨日营业额");
                    tvAllMoney.setText(String.format("%,.0f", Float.parseFloat(allTurnover)));
                    tvLeftSpec.setText("元");
                    tvYesterdayMoney.setText(String.format("%,.0f", Float.parseFloat(yesterdayTurnover)));
                    tvRightSpec.setText("元");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initData() {

        String request_para = null;
        try {
            // The same path and query string serve as the URL suffix and as the posted body below;
            // user_id comes from the base class's shared preferences, defaulting to empty.
            request_para = "/api/user/shop_management?userid=" + mSharedPreferences.getString("user_id", "")
                    + "&mid=" + shop_id;
            System.out.println("StartActivity_request_para" + request_para);
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttpUtils.postString().mediaType(Constants.jsonReq).url(getResources().getString(R.string.new_url) + request_para)
                .content(request_para)
                .build().execute(new StringCallback() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // Shown before the request goes out and dismissed in onAfter.
                progress_Dialog.show();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                progress_Dialog.dismiss();
            }

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    // Any failure from parsing to view updates lands in the catch below and is
                    // only printed; a code other than 1 shows the server's message instead.
                    ShopStatisticsBean bean = new Gson().fromJson(response, ShopStatisticsBean.class);
                    if (bean.getCode() == 1) {
                        // Loads the stored avatar cropped to a circle, falling back to the round
                        // logo if the load fails.
                        Glide.with(ShopStatisticsActivity.this).load(mSharedPreferences.getString("avatar", "")).apply(RequestOptions.errorOf(R.mipmap.logo_circle_new))
                                .apply(RequestOptions.bitmapTransform(new GlideCircleTransform (ShopStatisticsActivity.this)))
                                .into(ivHead);

                        tvLevel.setText(bean.getData().getGroup_name());
                        // Numbers are turned into text by concatenation and parsed back with
                        // Float.parseFloat when a page is shown.
                        allTurnover = bean.getData().getTurnover() + "";
                        yesterdayTurnover = bean.getData().getYesturnover() + "";
                        stock = bean.getData().getStock() + "";
                        unit = bean.getData().getUnit();
                        // Sets the summary for page 0 directly, matching setCurrentItem(0) below,
                        // since no page-selected event is relied on for the first page.
                        llMiddle.setVisibility(View.VISIBLE);
                        llLeft.setVisibility(View.GONE);
                        llRight.setVisibility(View.GONE);
                        tvMiddle.setText("当前库存");
                        tvStockMiddle.setText(String.format("%,.0f", Float.parseFloat(stock)));
                        tvMiddleSpec.setText(unit);
                        mFragments.add(new ShopManagerStockFragment(bean.getData().getSender_stock()));
                        mFragments.add(new ShopManagerTurnoverFragment(bean.getData().getSender_log()));
                        // The adapter must be set before setViewPager, because the tab strip
                        // builds its tabs from the pager's adapter and page titles.
                        mpa = new ShopStatisticsActivity.MyPagerAdapter(getSupportFragmentManager());
                        viewPager.setAdapter(mpa);
                        viewPager.setCurrentItem(0);
                        slidingTab.setViewPager(viewPager);
                        // With only two pages, a limit of 2 keeps both fragments alive while
                        // switching.
                        viewPager.setOffscreenPageLimit(2);

                    } else {
                        showToast(bean.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @OnClick({R.id.title_left_btn, R.id.ll_title})
    public void onViewClicked(View view) {
        // ll_title is bound to this handler too but has no case here, so tapping it does nothing.
        switch (view.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
        }
    }

    @Override
    public void setListener() {

    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    @Override
    public void Jump_intent(Class<?> clazz, Bundle bundle) {

    }

    /**
     * Serves pages straight from mFragments and titles from mTitles, so both arrays must be filled
     * before it is attached.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as changed, so a later notifyDataSetChanged would
            // rebuild each fragment rather than keep it.
            return POSITION_NONE;
        }
    }

    private void initKind() {
        String request_para = "";
        try {

            // The path is used both as the URL suffix and as the posted body, as in initData.
            request_para = "/api/goods/shopmall";
            System.out.println("StartActivity_request_para" + "/api/goods/shopmall");
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttpUtils.postString().mediaType(Constants.jsonReq).url(getResources().getString(R.string.new_url) + request_para)
                .content(request_para)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                // Only a code of 1 adds entries; other codes and network errors leave the list
                // unchanged.
                ShopBean shopBean = new Gson().fromJson(response, ShopBean.class);
                if (shopBean.getCode() == 1) {
                    for (int i = 0; i < shopBean.getData().size(); i++) {
                        // Copies just the id and shop name of each entry, in the order the server
                        // returned them.
                        options1shopItems.add(new ShopBean.DataBean(shopBean.getData().get(i).getId(),
                                shopBean.getData().get(i).getShop()));
                    }
                }
            }
        });
    }

    private void showKind() {
        // The picker can only list what initKind has already loaded, so with an empty list it
        // shows no rows.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                posKind = options1;
                // options1 is the picked row's index into options1shopItems; the id is stored as
                // text in kind, and the name goes to both the title and shop_name.
                kind = options1shopItems.get(options1).getId() + "";
                titleTextview.setText(options1shopItems.get(options1).getPickerViewText());
                shop_name = options1shopItems.get(options1).getPickerViewText();
            }
        })
                .setTitleText("选择团队")
                .setContentTextSize(18)
                .setSelectOptions(posKind, 1)
                .setTitleColor(getResources().getColor(R.color.white))
                .setSubmitColor(getResources().getColor(R.color.white))
                .setCancelColor(getResources().getColor(R.color.white))
                .setTitleBgColor(getResources().getColor(R.color.gold))
                .isRestoreItem(false)
                .isCenterLabel(false)
                .setOutSideCancelable(true)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        String str = "options1: " + options1 + "\noptions2: " + options2 + "\noptions3: " + options3;
                    }
                })
                .build();
        pvOptions.setPicker(options1shopItems);
        pvOptions.show();
    }
}
