/*
 * Shows one product's detail screen: three tabbed pages for the goods, its details and its
 * reviews, plus a bottom bar whose buy button opens a quantity dialog. Quantity rules come from
 * the launching intent, with fixed step, start, minimum and maximum for goods ids 105 and 106, and
 * intent extras for every other id. The dialog writes the chosen count into choose_num, and its
 * confirm row then routes the order. Goods 105 goes through a server check handled by
 * CanBuyCallback, 106 goes straight to GoodsOrderActivity, and others pass a stock check before
 * OtherGoodsSureOrderWebActivity. An order screen that returns RESULT_OK closes this screen with
 * the same result.
 */
package com.bridarel.app.mengniu;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.TabEntity;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.widget.NoScrollViewPager;
import com.jmf.addsubutils.AddSubUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import me.shaohui.bottomdialog.BottomDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class GoodsDetailActivity extends BaseActivity {
    private String type;
    public ImageButton leftBtn;
    /**
     * These views are static, so they hold the views of the most recently created instance of this
     * activity until that instance is destroyed.
     */
    public static TextView title_tv;
    ImageView iv_buybar;
    LinearLayout ll_cart;
    RelativeLayout rl_gooddetail_left, rl_gooddetail_right;
    String money, slogan, title, wap_url;
    private String buy_num;
    int cart_num = 0;
    /**
     * Count the quantity dialog starts from. findViewById sets it per goods id and each change in
     * the dialog overwrites it, so a reopened dialog starts from the last chosen number, and
     * orders send it as buy_num.
     */
    int choose_num = 2;
    int step = 2;
    /**
     * Bounds for the dialog's picker; buyMax is also passed as its inventory, so the picker stops
     * at buyMax either way.
     */
    int buyMax = 4, buyMin = 1;
    private RelativeLayout rl_bottom;
    private TextView tv_money;
    private BottomDialog bottomDialog;
    public static final String action = "jason.broadcast.action";

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private String[] mTitles = {"商品", "详情", "评价"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Only the first three entries are read, because the tab loop runs over mTitles, which holds
     * three titles.
     */
    private int[] mIconUnselectIds = {
            R.mipmap.logo, R.mipmap.logo, R.mipmap.logo,
            R.mipmap.logo, R.mipmap.logo, R.mipmap.logo};
    private int[] mIconSelectIds = {
            R.mipmap.logo, R.mipmap.logo, R.mipmap.logo,
            R.mipmap.logo, R.mipmap.logo, R.mipmap.logo};

    public static SlidingTabLayout tabLayout;
    public static NoScrollViewPager viewPager;
    MyPagerAdapter mpa;
    String good_id;
    public static RelativeLayout rl_top, rl_tab;


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_goods_detail);
    }

    private int pos = 0;

    /**
     * Reads the goods id and quantity rules from the launching intent, binds the views, and wires
     * three fragments to the tab bar and pager. A missing goods_id extra leaves good_id null, and
     * the first equals call then throws.
     */
    @Override
    public void findViewById() {
        mContext = this;
        bundle = getIntent().getExtras();
        good_id = bundle.getString("goods_id");
        // Example: for id 105 the picker starts at 2, moves in steps of 2 and stays within 2 to 4,
        // so only 2 or 4 can be chosen; for 106 it runs from 1 to 2 in steps of 1.
        if (good_id.equals("105")) {
            step = 2;
            choose_num = 2;
            buyMax = 4;
            buyMin = 2;
        } else if (good_id.equals("106")) {
            step = 1;
            choose_num = 1;
            buyMax = 2;
            buyMin = 1;
        } else {
            // Any other id takes its start and maximum from string extras, and start_num serves as
            // both the starting count and the minimum. Integer.valueOf throws
            // NumberFormatException if start_num or max is absent or not a whole number.
            step = 1;
            choose_num = Integer.valueOf(getIntent().getStringExtra("start_num"));
            buyMax = Integer.valueOf(getIntent().getStringExtra("max"));
            buyMin = Integer.valueOf(getIntent().getStringExtra("start_num"));
        }


        leftBtn = (ImageButton) findViewById(R.id.title_left_btn);
        title_tv = (TextView) findViewById(R.id.title_textview);
        ll_cart = (LinearLayout) findViewById(R.id.ll_cart);
        iv_buybar = (ImageView) findViewById(R.id.iv_buybar);
        rl_gooddetail_left = (RelativeLayout) findViewById(R.id.rl_gooddetail_left);
        rl_gooddetail_right = (RelativeLayout) findViewById(R.id.rl_gooddetail_right);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);

        money = getIntent().getStringExtra("money");


        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        rl_tab = (RelativeLayout) findViewById(R.id.rl_tab);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tl);
        viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);

        // Pages follow the order of mTitles, so tab 0 is the goods page, 1 the details and 2 the
        // reviews; every fragment gets the same goods id.
        mFragments.add(new GoodsDetailGoodsFragment(good_id));
        mFragments.add(new GoodsDetailDetailFragment(good_id));
        mFragments.add(new GoodsDetailEvaluateFragment(good_id));

        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }

        mpa = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mpa);
        viewPager.setCurrentItem(0);

        tabLayout.setViewPager(viewPager);
        // ViewPager treats a limit below 1 as 1, so the neighbouring pages are still kept alive.
        viewPager.setOffscreenPageLimit(0);

        // The two listeners keep the tab bar and pager in step: a tapped tab moves the pager, and
        // a selected page highlights its tab.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
                System.out.println("onTabSelect:" + position);
            }

            @Override
            public void onTabReselect(int position) {
                System.out.println("onTabReselect:" + position);
            }
        });

        /** ViewPager 选择监听 **/
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds a fresh bottom dialog on each call and fills its views in bindView. The field keeps
     * the latest dialog so the close button, the confirm row and CanBuyCallback can dismiss it.
     */
    void show_bottom_dialog() {
        bottomDialog = BottomDialog.create(getSupportFragmentManager());
        bottomDialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                // Declared final so the change listener below can write the new count into it.
                final TextView tv_count = (TextView) v.findViewById(R.id.tv_count);
                TextView tv_unit = (TextView) v.findViewById(R.id.he);
                if (good_id.equals("105")) {
                    tv_unit.setText("盒");
                } else if (good_id.equals("106")) {
                    tv_unit.setText("件");
                } else {
                    tv_unit.setText(getIntent().getStringExtra("unit"));
                }
                AddSubUtils add_sub = (AddSubUtils) v.findViewById(R.id.add_sub);
                // The picker is seeded from the fields set in findViewById; each change writes the
                // number back into choose_num and the count label.
                add_sub.setBuyMax(buyMax).setInventory(buyMax).setCurrentNumber(choose_num).setStep(step).setBuyMin(buyMin).setOnChangeValueListener(
                        new AddSubUtils.OnChangeValueListener() {
                            @Override
                            public void onChangeValue(int number, int stock) {
                                tv_count.setText(number + "");
                                choose_num = number;
                            }
                        }
                ).setOnWarnListener(new AddSubUtils.OnWarnListener() {
                    @Override
                    public void onWarningForInventory(int inventory) {//超过库存回调
                        showToast("当前库存:" + inventory);
                    }

                    @Override
                    public void onWarningForBuyMax(int BuyMax) {//超过限购数回调
                        // Messages differ per goods id: 105 is told to order whole cases above 4,
                        // and 106 to apply to open a shop above 2.
                        if (good_id.equals("105")) {
                            showToast("超过4盒，请成件下单");
                        } else if (good_id.equals("106")) {
                            showToast("购买2件以上产品，请直接申请开店");
                        } else {
                            showToast("超过最大购买数");
                        }
                    }

                    @Override
                    public void onWarningForBuyMin(int BuyMin) {//低于起售数
                        showToast("低于最小购买数:" + BuyMin);
                    }
                });
                // Shows the starting count; later values arrive through the change listener.
                tv_count.setText(add_sub.getNumber() + "");
                ImageView iv_shop_close = (ImageView) v.findViewById(R.id.iv_shop_close);
                ImageView iv_shop = (ImageView) v.findViewById(R.id.iv_shop);
                // Image, name, price and stock come from the launching intent's extras, not from
                // the server.
                Glide.with(mContext).load(bundle.getString("img")).into(iv_shop);
                TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
                TextView tv_price = (TextView) v.findViewById(R.id.tv_price);
                tv_name.setText(bundle.getString("name"));
                tv_price.setText(bundle.getString("money"));
                TextView tv_kucun = (TextView) v.findViewById(R.id.tv_kucun);
                // Only goods 105 shows its stock in boxes; every other id uses the piece unit.
                if (good_id.equals("105")) {
                    tv_kucun.setText("库存" + bundle.getString("stock") + "盒");
                } else {
                    tv_kucun.setText("库存" + bundle.getString("stock") + "件");
                }


                iv_shop_close.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        bottomDialog.dismiss();
                    }
                });
                RelativeLayout rl_1 = (RelativeLayout) v.findViewById(R.id.rl_1);
                // Confirm routes by goods id. The extras bundle gains good_id and buy_num and is
                // forwarded whole, so the next screen also receives every extra this one was
                // started with. Each route uses request code 0.
                rl_1.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View vv) {
                        if (good_id.equals("105")) {
                            initCanBuy();
                        } else if (good_id.equals("106")) {
                            bundle.putString("good_id", good_id);
                            bundle.putString("buy_num", choose_num + "");
                            Intent intent = new Intent();
                            intent.setClass(GoodsDetailActivity.this, GoodsOrderActivity.class);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 0);
                            bottomDialog.dismiss();
                        } else {
                            // Stock comes from the string extra: below 1 the order is blocked, and
                            // a missing or non-numeric value makes Integer.valueOf throw.
                            if (Integer.valueOf(getIntent().getStringExtra("stock")) < 1) {
                                showToast("库存不足");
                            } else {
                                bundle.putString("good_id", good_id);
                                bundle.putString("buy_num", choose_num + "");
                                Intent intent = new Intent();
                                intent.setClass(GoodsDetailActivity.this, OtherGoodsSureOrderWebActivity.class);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 0);
                                bottomDialog.dismiss();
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
     * Posts to the canbuy endpoint under the base URL from the new_url string resource, using the
     * path text itself as the request body. The reply, handled in CanBuyCallback, decides whether
     * the order screen opens.
     */
    private void initCanBuy() {
        String url = null;
        try {
            url = "/api/goods/canbuy";
            System.out.println("StartActivity_request_para" + "/api/goods/canbuy");
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + url)
                .content(url)
                .build()
                .execute(new CanBuyCallback());
    }

    @Override
    public void setListener() {

        // Back closes the screen without setting a result.
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoodsDetailActivity.this.finish();

            }
        });
        // The cart button and the left bar button only show a coming-soon toast.
        ll_cart.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showToast("即将开放,敬请期待");
            }
        });

        rl_gooddetail_right.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                show_bottom_dialog();
            }
        });
        rl_gooddetail_left.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showToast("即将开放,敬请期待");
            }
        });
    }

    /**
     * Serves the prebuilt fragments from mFragments instead of creating new ones, so each position
     * always maps to the same instance.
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

        /**
         * POSITION_NONE makes the pager drop and rebuild every page whenever the adapter is
         * notified of a change.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }


    /**
     * Adds this goods item to the cart with a fixed count of 2, sending the token and user id in
     * the query; absent preferences fall back to 0. The same query string is also posted as the
     * body, and MyStringCallback shows the server's reply.
     */
    private void init() {
        String url = null;
        try {
            url = "/api/cart/add?" +
                    "token=" + mSharedPreferences.getString("token", "0") +
                    "&userid=" + mSharedPreferences.getString("user_id", "0") +
                    "&goods_id=" + good_id + "&goods_num=2";

            // the query carries the session token, so only the path is logged
            System.out.println("StartActivity_request_para" + "/api/cart/add");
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


    @Override
    public void Jump_intent(Class<?> mclass, Bundle bundle) {
        Intent intent = new Intent(mContext, mclass);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Passes RESULT_OK up to this screen's own caller and closes, so a finished order unwinds back
     * past the detail screen; any other result leaves it open. The request code is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }


    /**
     * Returns null; this screen supplies no JSON object through this hook.
     */
    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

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

        /**
         * Request failures are only printed; the user sees no message.
         */
        @Override
        public void onError(Request request, Exception e) {

            System.out.println("request" + request + "|" + "Exception" + e);
        }

        @Override
        public void onResponse(String response) {

            System.out.println("response=" + response);


            try {
                JSONObject json = new JSONObject(response);

                // Both branches toast the server's msg, so success and failure look the same to
                // the user; unparseable JSON or a missing field is only printed.
                if ("1".equals(json.getString("code"))) {
                    showToast(json.getString("msg"));
                } else {
                    showToast(json.getString("msg"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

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

        /**
         * Request failures are only printed: no toast appears and the dialog stays open.
         */
        @Override
        public void onError(Request request, Exception e) {

            System.out.println("request" + request + "|" + "Exception" + e);
        }

        @Override
        public void onResponse(String response) {

            System.out.println("response=" + response);
            try {
                JSONObject json = new JSONObject(response);
                // Code 0 means the purchase is not open yet and shows a coming-soon toast; any
                // other code opens GoodsOrderActivity with the chosen count. A missing code field
                // throws JSONException, which is printed, and nothing opens.
                if ("0".equals(json.getString("code"))) {
                    showToast("即将开放,敬请期待");
                } else {
                    bundle.putString("good_id", good_id);
                    bundle.putString("buy_num", choose_num + "");
                    Intent intent = new Intent();
                    intent.setClass(GoodsDetailActivity.this, GoodsOrderActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 0);
                    bottomDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                rl_gooddetail_left.setEnabled(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static views serve this screen's pages only: a closed screen lets them go.
        title_tv = null;
        rl_top = null;
        rl_tab = null;
        tabLayout = null;
        viewPager = null;
    }
}
