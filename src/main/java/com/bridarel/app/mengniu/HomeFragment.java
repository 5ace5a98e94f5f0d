/*
 * Builds the home tab's pager: a fixed first page, then one page per brand fetched from the
 * server, with a sliding tab bar kept in step with the pager both ways. onViewCreated resets the
 * page lists, adds the first page and starts initCategory; whether that request succeeds or fails,
 * buildPages attaches the adapter once. loadMessage runs on every resume and through the static
 * initMessage, which reaches the live instance through the homeFragment field. The message icon
 * opens MineMessageActivity without a transition.
 */
package com.bridarel.app.mengniu;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.bridarel.app.mengniu.info.Constants;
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
 * 首页 tab of MainActivity. The first page is HomeHomeFragment ("首页"); after it comes one
 * NingchunFragment per brand of /api/info/merchant_info, whose id is that page's mid. The message
 * icon in the top bar shows whether there are unread messages (initMessage).
 */
public class HomeFragment extends BaseFragment {

    /**
     * The instance whose view currently exists, so the static initMessage can reach its views.
     */
    private static HomeFragment homeFragment;

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView iv_message;
    /**
     * mFragments and mTitles are parallel lists: index i of one is a page and of the other its tab
     * title, and the adapter reads both live.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();
    private MyPagerAdapter mpa;
    /**
     * The pages are built once, when the brand request has answered (or failed).
     */
    private boolean pagesBuilt = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set on every view creation, so initMessage reaches the instance that made the latest
        // view.
        homeFragment = this;
        tabLayout = view.findViewById(R.id.tl_home);
        viewPager = view.findViewById(R.id.vp_home);
        iv_message = view.findViewById(R.id.iv_home_message);
        iv_message.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Jump_intent(MineMessageActivity.class, null);
            }
        });
        // Tab taps move the pager and pager swipes move the tab, keeping both on the same index.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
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
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // onViewCreated runs again whenever the view is rebuilt while the fragment lives on, so
        // the lists and the flag are reset; otherwise the old brand pages would stay and be added
        // to again.
        mFragments.clear();
        mTitles.clear();
        pagesBuilt = false;
        mFragments.add(new HomeHomeFragment());
        mTitles.add("首页");
        initCategory();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs on first display, and on coming back from the message centre.
        loadMessage();
    }

    @Override
    public void onDestroyView() {
        // Cleared only if it still points here, so a newer instance that has already registered is
        // not dropped.
        if (homeFragment == this) {
            homeFragment = null;
        }
        super.onDestroyView();
    }

    /**
     * Called by MainActivity when the 首页 tab is selected or reselected: reloads the unread state
     * of the messages.
     */
    public static void initMessage() {
        // Without a live, added instance the call does nothing; the next onResume loads the unread
        // state anyway.
        if (homeFragment != null && homeFragment.isAdded()) {
            homeFragment.loadMessage();
        }
    }

    /**
     * Brands (id, name) of /api/info/merchant_info become the pages after 首页.
     */
    private void initCategory() {
        String para = null;
        try {
            para = "/api/info/merchant_info";
            System.out.println("StartActivity_request_para" + para);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + para)
                .content(para)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        System.out.println("request" + request + "|Exception" + e);
                        // On failure the pager is still built, with 首页 as its only page.
                        buildPages();
                    }

                    @Override
                    public void onResponse(String response) {
                        System.out.println("merchant_response=" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            if ("1".equals(json.getString("code"))) {
                                JSONArray jsonArray = json.optJSONArray("data");
                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject category = jsonArray.optJSONObject(i);
                                        // A brand entry that is not an object throws here; the
                                        // catch ends the loop, and the pages added before it are
                                        // still built by the finally.
                                        mFragments.add(new NingchunFragment(category.optString("id")));
                                        mTitles.add(category.optString("name"));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // finally makes sure the pager is built whatever the response held,
                            // including a code other than 1 or unparsable JSON.
                            buildPages();
                        }
                    }
                });
    }

    private void buildPages() {
        // pagesBuilt makes this run once per view; isAdded skips answers that arrive after the
        // fragment was detached.
        if (pagesBuilt || !isAdded() || viewPager == null) {
            return;
        }
        pagesBuilt = true;
        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        mpa = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(mpa);
        viewPager.setCurrentItem(0);
        // The tabs are built from the adapter's page titles, so the adapter must be set first.
        tabLayout.setViewPager(viewPager);
        // One page on each side of the current one keeps its view; pages farther away lose theirs.
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * Unread messages (isread "0" in /api/message/pushMessage) switch the icon to the one with the
     * dot.
     */
    private void loadMessage() {
        String para = null;
        try {
            para = "/api/message/pushMessage"
                    + "?token=" + mSharedPreferences.getString("token", "0")
                    + "&userid=" + mSharedPreferences.getString("user_id", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + para)
                .content(para)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        System.out.println("request" + request + "|Exception" + e);
                    }

                    @Override
                    public void onResponse(String response) {
                        System.out.println("home_message_response=" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            // An answer that arrives before the icon has been found is ignored.
                            if ("1".equals(json.getString("code")) && iv_message != null) {
                                boolean unread = false;
                                JSONArray jsonArray = json.optJSONArray("data");
                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // One unread entry is enough for the dotted icon; an entry
                                        // that is not an object throws and is only logged, leaving
                                        // the icon as it was.
                                        if ("0".equals(jsonArray.optJSONObject(i).optString("isread"))) {
                                            unread = true;
                                        }
                                    }
                                }
                                if (unread) {
                                    iv_message.setImageResource(R.mipmap.img_mine_message);
                                } else {
                                    // An empty or missing list counts as all read.
                                    iv_message.setImageResource(R.mipmap.img_mine_message_null);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void Jump_intent(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mContext, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        // Passing 0 for both animations switches screens without a transition.
        getActivity().overridePendingTransition(0, 0);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    /**
     * getCount reads mFragments each time, so the page count follows the list; the lists are
     * complete before the adapter is created.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }

        /**
         * FragmentPagerAdapter calls getItem only when the child manager holds no fragment for
         * that position, so a fragment kept from an earlier view can be reused instead of the list
         * entry.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
