/*
 * Shows the team of the user whose id arrives in the "Id" extra, as four tabs of members.
 * findViewById reads that id, sets up the pull-to-refresh layout and calls init, which posts to
 * the myteam endpoint; each later pull calls init again. MyStringCallback shows a progress dialog
 * around the request. When the reply's code is "1" it hands the data object to initData, which
 * builds tab titles from four counts, one MyTeamFragment per tab and a fresh pager adapter. The
 * refresh layout sits in a public static field so the fragments can enable pulling only while
 * their list is at its top, and pos keeps the chosen tab across refreshes.
 */
package com.bridarel.app.mengniu;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTeamByIdActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private List<String> tabs;
    TextView title_textview;
    ImageButton title_left_btn;
    /**
     * Member counts in tab order: all, then the groups keyed count_3, count_4 and count_5; each
     * becomes the number shown in its tab title.
     */
    private List<Integer> tabNumbers;
    String Id;

    /**
     * Index of the tab last selected; initData reopens it after each refresh rebuilds the pager,
     * and its starting value of 0 shows the first tab on first load.
     */
    private int pos = 0;

    /**
     * Static so that MyTeamFragment can reach it from its scroll listener; it holds the layout of
     * whichever instance of this screen last ran findViewById.
     */
    public static SmartRefreshLayout layout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_my_team);
    }

    @Override
    public void findViewById() {
        // Whose team to show; sent as the userid query parameter.
        Id = getIntent().getStringExtra("Id");
        title_left_btn = (ImageButton) findViewById(R.id.title_left_btn);
        title_textview = (TextView) findViewById(R.id.title_textview);
        title_textview.setText("TA的团队");

        tabLayout = (TabLayout) findViewById(R.id.tayLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Shows all four tabs at once rather than in a scrolling strip.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        layout = (SmartRefreshLayout) findViewById(R.id.ref);
        layout.setRefreshHeader(new BezierCircleHeader(mContext));
        layout.setPrimaryColors(getResources().getColor(R.color.gold));
        // A pull repeats the whole request, and MyStringCallback.onAfter stops the spinner when
        // that request finishes.
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                init();
            }
        });

        // First load, without waiting for a pull.
        init();
    }

    private void init() {
        String req_data = null;
        try {
            // The token falls back to "0" when none is stored.
            req_data = "/api/user/myteam?token=" + mSharedPreferences.getString("token", "0") + "&userid=" +Id;
            System.out.println("StartActivity_request_para" + req_data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The same path-and-query string serves both as the URL suffix after the new_url resource
        // and as the request body, sent with the JSON media type from Constants.
        OkHttpUtils.postString().mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + req_data)
                .content(req_data)
                .build()
                .execute(new MyStringCallback());

    }

    /**
     * Rebuilds all tab data from scratch on every successful reply, so earlier lists are discarded
     * rather than merged.
     */
    private void initData(JSONObject datajson) {
        tabs = new ArrayList<>();
        tabNumbers = new ArrayList<>();
        fragments = new ArrayList<>();
        try {
            tabNumbers.add(datajson.getInt("count_all"));
            tabNumbers.add(datajson.getInt("count_3"));
            tabNumbers.add(datajson.getInt("count_4"));
            tabNumbers.add(datajson.getInt("count_5"));

            // Each title is a fixed label with its count appended, so a count_3 of 7 gives the
            // second label followed by 7.
            tabs.add("全部" + String.valueOf(tabNumbers.get(0)));
            tabs.add("城市经理" + String.valueOf(tabNumbers.get(1)));
            tabs.add("城市合伙人" + String.valueOf(tabNumbers.get(2)));
            tabs.add("高级合伙人" + String.valueOf(tabNumbers.get(3)));

            // A zero count gives the fragment an empty string, which makes it show its empty
            // placeholder; otherwise every tab receives the same string form of the value under
            // key "0" and filters it by the type code in the second argument. The third argument
            // "1" keeps taps on members from opening a further team screen, and the last is the
            // stored user_id.
            if(tabNumbers.get(0)==0){
                fragments.add(new MyTeamFragment("","0","1",mSharedPreferences.getString("user_id","0")));
            }
            else{
                fragments.add(new MyTeamFragment(datajson.getString("0"),"0","1",mSharedPreferences.getString("user_id","0")));
            }
            if(tabNumbers.get(1)==0){
                fragments.add(new MyTeamFragment("","3","1",mSharedPreferences.getString("user_id","0")));
            }
            else{
                fragments.add(new MyTeamFragment(datajson.getString("0"),"3","1",mSharedPreferences.getString("user_id","0")));
            }
            if(tabNumbers.get(2)==0){
                fragments.add(new MyTeamFragment("","4","1",mSharedPreferences.getString("user_id","0")));
            }
            else{
                fragments.add(new MyTeamFragment(datajson.getString("0"),"4","1",mSharedPreferences.getString("user_id","0")));
            }
            if(tabNumbers.get(3)==0){
                fragments.add(new MyTeamFragment("","5","1",mSharedPreferences.getString("user_id","0")));
            }
            else{
                fragments.add(new MyTeamFragment(datajson.getString("0"),"5","1",mSharedPreferences.getString("user_id","0")));
            }

            // The adapter reads the fields fragments and tabs, so it is created only after both
            // are filled.
            TabAdapter mTabAdapter = new TabAdapter(getSupportFragmentManager());
            viewPager.setAdapter(mTabAdapter);
            tabLayout.setupWithViewPager(viewPager);
            // A limit of 4 exceeds the three neighbours any page can have, so all four pages stay
            // alive while swiping.
            viewPager.setOffscreenPageLimit(4);
            Log.e("pos",""+pos);
            // Example: if the third tab was selected (pos 2) before a pull, the rebuilt pager
            // opens on it again.
            viewPager.setCurrentItem(pos);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Recorded so the next refresh can restore this tab.
                    pos = position;
                    Log.e("posssss",""+pos);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } catch (JSONException e) {
            // A missing key stops the build partway, so the pager is left as it was.
            e.printStackTrace();
        }
    }

    /**
     * Converts density-independent pixels to pixels, adding 0.5 so the cast rounds to nearest: at
     * density 1.5, 5 dp gives 7.5 + 0.5 = 8 px.
     */
    public int dip2px(int dpValue) {
        float scale = this.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Serves the prebuilt fragments and titles by index, with position 0 as the all tab.
     */
    class TabAdapter extends FragmentStatePagerAdapter {

        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position);
        }
    }

    @Override
    public void setListener() {
        title_left_btn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The back button closes this screen.
                finish();
            }
        });
    }


    @Override
    public void Jump_intent(Class<?> cls, Bundle bundle) {

    }


    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    /**
     * Request callback: the dialog and refresh spinner are tied to its start and end, and only a
     * code of "1" counts as success.
     */
    public class MyStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            progress_Dialog.show();
        }

        @Override
        public void onAfter() {
            super.onAfter();
            progress_Dialog.dismiss();
            // Runs after success and failure alike, so the spinner ends whichever way the request
            // finishes.
            layout.finishRefresh();
        }

        @Override
        public void onError(Request request, Exception e) {
            // Failures are only printed, and the screen keeps what it showed before.
            System.out.println("request" + request + "|Exception" + e);
        }

        @Override
        public void onResponse(String response) {
            System.out.println("myteam_response=" + response);
            try {
                JSONObject json = new JSONObject(response);

                if ("1".equals(json.getString("code"))) {
                    initData(json.getJSONObject("data"));
                } else {
                    // Any other code shows the server's msg text as a short toast.
                    Toast.makeText(MyTeamByIdActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                // An unparseable reply or a missing data object is printed and otherwise ignored.
                e.printStackTrace();
            }
        }

        @Override
        public void inProgress(float progress) {
        }
    }
}
