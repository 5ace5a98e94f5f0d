/*
 * Fetches the user's pushed messages and shows them as three MessageFragment pages in a ViewPager,
 * kept in step with a CommonTabLayout. findViewById builds the tabs and pages, publishes a
 * RefreshRedListener in the static field and calls init. init posts to /api/message/pushMessage,
 * and MyStringCallback sorts the messages onto the first two pages and sets their tab dots. Other
 * screens reach this one only through the two static fields, so onDestroy clears each of them only
 * while it still points at this screen's own object.
 */
package com.bridarel.app.mengniu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.bridarel.app.mengniu.adapter.MyFragmentPagerAdapter;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.TabEntity;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心. Three MessageFragment pages: tab 0 shop messages (types "1" purchase reminders and "4"
 * promotions) and tab 1 registrations (type "2") are filled here from /api/message/pushMessage;
 * tab 2 is MessageFragment's own server page (type "3", every message), which sets its dot itself
 * through mTabLayout_6. MessageDetailActivity calls refreshRedListener.refreshRed() after marking a
 * message read.
 */
public class MineMessageActivity extends BaseActivity {
    /** Used by MessageFragment: showDot(2) / hideMsg(2). */
    public static CommonTabLayout mTabLayout_6;
    /** Used by MessageDetailActivity (null-checked) once a message is read. */
    public static RefreshRedListener refreshRedListener;

    public interface RefreshRedListener {
        void refreshRed();
    }

    ImageButton title_left_btn;
    TextView title_textview;
    private ViewPager viewPager;
    /**
     * mTitles and mIconIds are read by the same index, so tab i gets mTitles[i] and mIconIds[i].
     * Both arrays must keep the same length and order as fragmentList.
     */
    private String[] mTitles = {"店铺消息", "注册信息", "全部消息"};
    private int[] mIconIds = {R.mipmap.img_message_order_new, R.mipmap.img_message_reg_new, R.mipmap.img_message_noi_new};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private List<Fragment> fragmentList;
    private MessageFragment shopFragment;
    private MessageFragment regFragment;
    /**
     * Kept so that onDestroy can tell whether the static refreshRedListener still belongs to this
     * screen.
     */
    private RefreshRedListener myRefreshRedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_mine_message);
    }

    @Override
    public void findViewById() {
        title_left_btn = (ImageButton) findViewById(R.id.title_left_btn);
        title_textview = (TextView) findViewById(R.id.title_textview);
        title_textview.setText("我的消息");
        mTabLayout_6 = (CommonTabLayout) findViewById(R.id.tl_message);
        for (int i = 0; i < mTitles.length; i++) {
            // The same icon is passed for both the selected and the unselected state.
            mTabEntities.add(new TabEntity(mTitles[i], mIconIds[i], mIconIds[i]));
        }
        mTabLayout_6.setTabData(mTabEntities);
        mTabLayout_6.setCurrentTab(0);
        // The local pages start empty ("[]") and are filled when the messages arrive.
        shopFragment = MessageFragment.getInstance("[]", "1");
        regFragment = MessageFragment.getInstance("[]", "2");
        fragmentList = new ArrayList<>();
        fragmentList.add(shopFragment);
        fragmentList.add(regFragment);
        // Tab 2 gets an empty string instead of "[]" and is never passed to showPage.
        fragmentList.add(MessageFragment.getInstance("", "3"));
        viewPager = (ViewPager) findViewById(R.id.vp_message);
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        // With three pages, a limit of 2 keeps every page alive, so the shop and registration
        // fragments keep their views while the user switches tabs, and showPage can redraw them in
        // place.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        myRefreshRedListener = new RefreshRedListener() {
            @Override
            public void refreshRed() {
                init();
            }
        };
        // Stored in the static field so another screen can trigger a reload; each call reruns init
        // and redraws tabs 0 and 1.
        refreshRedListener = myRefreshRedListener;
        // The first load runs only after the views exist, because the callback writes into
        // shopFragment, regFragment and mTabLayout_6.
        init();
    }

    @Override
    public void setListener() {
        title_left_btn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        // The two listeners mirror each other: tapping a tab moves the pager, and swiping the
        // pager moves the tab highlight.
        mTabLayout_6.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mTabLayout_6.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void init() {
        String para = null;
        try {
            // The token and user id fall back to "0" when they are not stored. The same path and
            // query string is appended to the base URL and also sent as the body.
            para = "/api/message/pushMessage"
                    + "?token=" + mSharedPreferences.getString("token", "0")
                    + "&userid=" + mSharedPreferences.getString("user_id", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + para)
                .content(para)
                .build()
                .execute(new MyStringCallback());
    }

    /**
     * onError only logs, so after a failed request the tabs keep their previous lists and dots.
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
            System.out.println("mine_message_response=" + response);
            try {
                JSONObject json = new JSONObject(response);
                // Any code other than "1" leaves both pages and both dots unchanged.
                if ("1".equals(json.getString("code"))) {
                    // A JSON null data means no messages.
                    JSONArray data = json.optJSONArray("data");
                    JSONArray shop = new JSONArray();
                    JSONArray reg = new JSONArray();
                    boolean shopUnread = false;
                    boolean regUnread = false;
                    if (data != null) {
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.getJSONObject(i);
                            String types = item.optString("types");
                            // Only isread "0" counts as unread; any other value, or a missing
                            // field, counts as read.
                            boolean unread = "0".equals(item.optString("isread"));
                            // Example: data [{types 1, isread 0}, {types 2, isread 1}, {types 3}]
                            // gives one shop item with a dot on tab 0, one registration item with
                            // tab 1's dot hidden, and the type 3 item dropped, since tab 2 loads
                            // its own list.
                            if ("1".equals(types) || "4".equals(types)) {
                                shop.put(item);
                                shopUnread = shopUnread || unread;
                            } else if ("2".equals(types)) {
                                reg.put(item);
                                regUnread = regUnread || unread;
                            }
                        }
                    }
                    // Both pages are refreshed even when their list is empty, so a list that has
                    // dropped to zero messages replaces the old one.
                    showPage(shopFragment, shop.toString(), "1");
                    showPage(regFragment, reg.toString(), "2");
                    // Skips the dots when the response arrives after onDestroy has cleared the
                    // static field.
                    if (mTabLayout_6 != null) {
                        if (shopUnread) {
                            mTabLayout_6.showDot(0);
                        } else {
                            mTabLayout_6.hideMsg(0);
                        }
                        if (regUnread) {
                            mTabLayout_6.showDot(1);
                        } else {
                            mTabLayout_6.hideMsg(1);
                        }
                    }
                }
            } catch (Exception e) {
                // An item that is not a JSON object throws before showPage runs, so the whole
                // update is dropped and the earlier lists stay on screen.
                e.printStackTrace();
            }
        }
    }

    /**
     * The fragment keeps the list for its next onCreateView; a page already on screen is redrawn.
     */
    private void showPage(MessageFragment fragment, String list, String type) {
        fragment.updateData(list, type);
        // getView is null before the page has been created and after its view is destroyed; in
        // that case only the stored list is used.
        if (fragment.getView() != null) {
            fragment.localdata(list);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only this screen's own references are cleared; a newer message screen may hold them.
        if (refreshRedListener == myRefreshRedListener) {
            refreshRedListener = null;
        }
        // findViewById returns this screen's own tab layout, so the comparison shows whether a
        // newer screen has replaced the static field.
        if (mTabLayout_6 == findViewById(R.id.tl_message)) {
            mTabLayout_6 = null;
        }
    }

    /**
     * Starts cls with the optional extras, and overridePendingTransition(0, 0) turns off the
     * switch animation.
     */
    @Override
    public void Jump_intent(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mContext, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }
}
