/*
 * Builds the share tab as a pager with one ShareFragment page per category. onViewCreated links
 * the tab strip and the ViewPager so each follows the other, empties the page lists and asks
 * /api/share/category for the categories. Both a parsed answer and a failed request end in
 * buildPages, which attaches the adapter once per view. mFragments and mTitles are filled in step,
 * so index i of each belongs to the same page. The static iv_header is shared with ShareFragment
 * while the view lives.
 */
package com.bridarel.app.mengniu;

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
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享 tab of MainActivity (a Fragment despite its name). One ShareFragment page per share
 * category of /api/share/category; the page of category "0" loads its header picture into
 * iv_header.
 */
public class ShareActivity extends BaseFragment {

    /**
     * Header picture above the category tabs, filled by ShareFragment for category "0".
     */
    public static ImageView iv_header;

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Pages and titles are kept in step because MyPagerAdapter reads both lists at the same
     * position. A page added without a title would make getPageTitle fail for that position.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();
    private MyPagerAdapter mpa;
    /**
     * buildPages sets this so the adapter is attached only once per view, and onViewCreated resets
     * it for each new view.
     */
    private boolean pagesBuilt = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Because iv_header is static, ShareFragment pages reach it without a reference to this
        // fragment. It always points at the view from the latest onViewCreated.
        iv_header = view.findViewById(R.id.iv_header);
        tabLayout = view.findViewById(R.id.tl_share);
        viewPager = view.findViewById(R.id.vp_share);
        // Tab clicks move the pager, and the page listener below moves the tab highlight on
        // swipes, so the two stay in step.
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
        // The fragment's lists outlive its view. Without clearing them, a recreated view would add
        // the earlier categories a second time.
        mFragments.clear();
        mTitles.clear();
        pagesBuilt = false;
        initCategory();
    }

    /**
     * data[] of /api/share/category gives the pages: id is the category sent by ShareFragment,
     * name the tab title.
     */
    private void initCategory() {
        String para = null;
        try {
            // token and user_id fall back to "0" when they are not saved. The same query string is
            // also posted as the body.
            para = "/api/share/category?token=" + mSharedPreferences.getString("token", "0")
                    + "&userid=" + mSharedPreferences.getString("user_id", "0");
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
                        // A failed request still builds the pager, which then holds only the
                        // fallback category "0" page.
                        buildPages();
                    }

                    @Override
                    public void onResponse(String response) {
                        System.out.println("share_category_response=" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            // Only code "1" adds pages. Any other code shows the server's msg and
                            // leaves the lists empty, so the fallback page is used.
                            if ("1".equals(json.getString("code"))) {
                                JSONArray jsonArray = json.optJSONArray("data");
                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // An element that is not an object comes back null and
                                        // makes the next line throw. The catch then ends the loop
                                        // and keeps the pages added so far.
                                        JSONObject category = jsonArray.optJSONObject(i);
                                        mFragments.add(ShareFragment.getInstance(category.optString("id")));
                                        mTitles.add(category.optString("name"));
                                    }
                                }
                            } else {
                                showToast(json.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // finally builds the pager on every outcome, so even a malformed
                            // answer ends with at least the fallback page.
                            buildPages();
                        }
                    }
                });
    }

    private void buildPages() {
        // The answer can arrive after the fragment is detached or before a view exists, and
        // building is then skipped. pagesBuilt stops a second build for the same view.
        if (pagesBuilt || !isAdded() || viewPager == null) {
            return;
        }
        pagesBuilt = true;
        // Without categories the tab still shows the general feed, category "0".
        if (mFragments.isEmpty()) {
            mFragments.add(ShareFragment.getInstance("0"));
            mTitles.add("分享");
        }
        // The child fragment manager ties the pages to this fragment rather than to the activity.
        mpa = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(mpa);
        viewPager.setCurrentItem(0);
        tabLayout.setViewPager(viewPager);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
    }

    @Override
    public void onDestroyView() {
        // Clears the shared header reference so ShareFragment cannot reach a view that is gone.
        iv_header = null;
        super.onDestroyView();
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    /**
     * Serves pages and titles straight from the two lists. After setAdapter they may only change
     * together with notifyDataSetChanged.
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

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
