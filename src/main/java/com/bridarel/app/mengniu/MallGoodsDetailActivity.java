/*
 * Shows one goods item as three tabbed pages (goods, details, reviews), each a fragment built with
 * the good_id intent extra. The sliding tab bar and the pager are linked in both directions, so
 * tapping or swiping keeps them matched. The header, tab and pager views sit in public static
 * fields that other classes can reach while the screen exists, and onDestroy clears them. Back and
 * cart clicks arrive through the companion view-binding class, which ButterKnife.bind attaches.
 */
package com.bridarel.app.mengniu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.bridarel.app.mengniu.widget.NoScrollViewPager;

import java.util.ArrayList;

import org.json.JSONException;

public class MallGoodsDetailActivity extends BaseActivity {

    /**
     * Static, so each field holds the views of the most recently created instance until onDestroy
     * sets it back to null.
     */
    public static RelativeLayout rl_top;
    public static RelativeLayout rl_tab;
    public static SlidingTabLayout tabLayout;
    public static NoScrollViewPager viewPager;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private String[] mTitles = {
            "商品", "详情", "评价"
    };
    MyPagerAdapter mpa;
    String wap_url;
    /**
     * The default "1" is overwritten in findViewById by the good_id extra, which is null if the
     * caller did not supply one.
     */
    String good_id="1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_goods_detail);
        // Binding runs right after the layout is set, because the binding class looks its views up
        // in the window's decor view.
        ButterKnife.bind(this);
    }

    @Override
    public void findViewById() {
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        rl_tab = (RelativeLayout) findViewById(R.id.rl_tab);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tl);
        viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
        good_id=getIntent().getStringExtra("good_id");
        showToast(good_id);
        // Order must match mTitles, since the adapter returns mTitles[position] as the title of
        // mFragments[position].
        mFragments.add(new GoodsDetailGoodsFragment(good_id));
        mFragments.add(new GoodsDetailDetailFragment(good_id));
        mFragments.add(new GoodsDetailEvaluateFragment(good_id));
        mpa=new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mpa);
        viewPager.setCurrentItem(0);
        // setViewPager reads the titles from the adapter, so the adapter must be set before this
        // call.
        tabLayout.setViewPager(viewPager);

        // A limit of 3 covers both other pages, so switching tabs keeps all three pages alive.
        viewPager.setOffscreenPageLimit(3);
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
    }

    @Override
    public void setListener() {

    }

    /**
     * Called by MallGoodsDetailActivity_ViewBinding for both bound views; the iv_back case closes
     * the screen.
     */
    @OnClick({R.id.iv_back, R.id.ll_cart})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }


    @Override
    public void Jump_intent(Class<?> cls, Bundle extras) {

    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    /**
     * A state-saving adapter over the fixed mFragments list. Returning POSITION_NONE makes any
     * notifyDataSetChanged drop and re-add every page instead of keeping the existing ones.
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
            return POSITION_NONE;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static views serve this screen's pages only: a closed screen lets them go.
        rl_top = null;
        rl_tab = null;
        tabLayout = null;
        viewPager = null;
    }
}
