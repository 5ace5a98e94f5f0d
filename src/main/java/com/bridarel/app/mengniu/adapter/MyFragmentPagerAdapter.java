/*
 * Pages through a caller-supplied list of fragments in a ViewPager, where position i shows the
 * i-th fragment of that list.
 */
package com.bridarel.app.mengniu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    public List<Fragment> mListFragments;          //界面列表
    FragmentManager fm;

    /**
     * Leaves mListFragments null, so getItem and getCount throw until the list is assigned.
     */
    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> mListFragments) {
        super(fm);
        this.mListFragments = mListFragments;
        this.fm = fm;
    }

    public Fragment getItem(int index) {
        return mListFragments.get(index);
    }


    public List<Fragment> getFragmentsList() {
        return mListFragments;
    }

    public int getCount() {
        // 总共有多少个标签
        return mListFragments.size();
    }

    /**
     * 根据ViewPager当前的Item和getItemId拼凑一个tag
     */
    public static String makeFragmentName(int viewId, int index) {
        // Builds the tag FragmentPagerAdapter gives a fragment under the default item id. For
        // example, pager id 7 and index 2 give "android:switcher:7:2", which findFragmentByTag can
        // use to fetch a page that was already added.
        return "android:switcher:" + viewId + ":" + index;
    }

}
