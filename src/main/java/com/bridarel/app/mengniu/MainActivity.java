/*
 * Runs the app's five-tab main screen, where a tab bar and a paging view stay in step and each
 * page is a fragment built once in findViewById. During layout setup it posts a version check. If
 * the server reports a newer versionCode than the installed one, a dialog that cannot be dismissed
 * offers the download. When install permission is missing, the dialog first sends the user to the
 * unknown-sources settings screen. Each onResume re-reads that permission, registers a
 * download-complete receiver (removed again in onPause) and requests a promotional goods popup.
 * Back presses go through exit(), which quits only on a second press within about two seconds.
 */
package com.bridarel.app.mengniu;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.bridarel.app.mengniu.adapter.MyFragmentPagerAdapter;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.HomeBean;
import com.bridarel.app.mengniu.model.TabEntity;
import com.bridarel.app.mengniu.tool.DownloadManagerReceiver;
import com.bridarel.app.mengniu.tool.IsNetWork;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.tool.UpdateUtil;
import com.bridarel.app.mengniu.utils.ApplicationClass;
import com.bridarel.app.mengniu.utils.MyUtils;
import com.bridarel.app.mengniu.widget.MyViewPager;
import com.squareup.okhttp.Request;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.AutoSize;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    private RelativeLayout rl_main;
    /**
     * Public and static, so this refers to the tab bar of whichever MainActivity instance last ran
     * findViewById, and other classes can reach it without a reference to the activity.
     */
    public static CommonTabLayout mTabLayout_6;
    /**
     * Index i of this array pairs with index i of both icon arrays and with fragmentList, so all
     * four must keep the same length and order.
     */
    private String[] mTitles = {"首页", "分享", "发现", "商学院", "我的"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private int[] mIconUnselectIds = {R.mipmap.tabber_home_new, R.mipmap.tabber_share_new,
            R.mipmap.tabber_shop_new, R.mipmap.tabber_school_new, R.mipmap.tabber_mine_new};

    private int[] mIconSelectIds = {R.mipmap.tabber_home_press_new, R.mipmap.tabber_share_press_new,
            R.mipmap.tabber_shop_press_new, R.mipmap.tabber_school_press_new, R.mipmap.tabber_mine_press_new};

    private MyViewPager viewPager;
    private MyFragmentPagerAdapter myFragmentPagerAdapter;
    private List<Fragment> fragmentList;
    private UpdateUtil updateUtil;
    private DownloadManagerReceiver downloadManagerReceiver;
    /**
     * Set by the first back press and cleared by a background thread about 2000 ms later. A back
     * press while it is true ends the process.
     */
    boolean isExit = false;
    /**
     * Starts true, so below API 26, where onResume never changes it, the update button downloads
     * at once. From API 26 on, onResume overwrites it with canRequestPackageInstalls.
     */
    private boolean haveInstallPermission = true;

    /**
     * Flavour entries parsed from the popup reply. The list is rebuilt for each reply that shows a
     * popup and is passed whole to the goods detail screen as the "taste" extra.
     */
    private List<HomeBean.DataBean.GoodsBean.TasteBean> been = new ArrayList<>();
    private List<List<HomeBean.DataBean.GoodsBean.TasteBean>> been1 = new ArrayList<>();

    /**
     * Marks install permission as granted when the settings screen, opened with request code 8,
     * returns RESULT_OK. Every result, whatever its code, is then forwarded to the share API so
     * its own requests can complete.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 8: returned from the "install unknown apps" settings screen
            if (requestCode == 8) {
                haveInstallPermission = true;
            }
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // canRequestPackageInstalls exists only from API 26 (O); on older versions the field keeps
        // whatever value it already had.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            haveInstallPermission = getPackageManager().canRequestPackageInstalls();
        }
        downloadManagerReceiver = new DownloadManagerReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadManagerReceiver, intentFilter);
        // This only shows a toast asking the user to check network settings; the popup request
        // below is sent whether or not a network is present.
        if (!IsNetWork.isNetWork(this)) {
            showToast("请检查网络设置");
        }
        initNewGoods();

    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(downloadManagerReceiver);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_main_view_pager);
    }

    @Override
    public void findViewById() {
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        // Starts the version check as soon as the root layout is found. The reply is handled later
        // by MyStringCallback, after the rest of this method has built the tabs and pages.
        init();
        mTabLayout_6 = findViewById(R.id.tl_6);
        // Builds one tab entity per title. The icon arrays are indexed with the title index, so an
        // icon array shorter than mTitles would throw ArrayIndexOutOfBoundsException here.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        mTabLayout_6.setTabData(mTabEntities);
        mTabLayout_6.setCurrentTab(0);
        viewPager = findViewById(R.id.main_view_pager);
        // Fragment order matches tab order, so tab position n shows fragment n.
        fragmentList = new ArrayList<>();
        fragmentList.add(new HomeFragment());
        fragmentList.add(new ShareActivity());
        fragmentList.add(new DiscoveryFragment());
        fragmentList.add(new SchoolFragment());
        fragmentList.add(new MineFragment());
        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(myFragmentPagerAdapter);
        viewPager.setCurrentItem(0);
        // With five pages, a limit of 5 keeps every page within range of the current one, so
        // leaving a tab does not tear down its fragment's view.
        viewPager.setOffscreenPageLimit(5);
    }

    @Override
    public void setListener() {
        // A tab tap switches pages with smooth scroll off. Selecting or reselecting the first tab
        // also calls HomeFragment.initMessage.
        mTabLayout_6.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position, false);
                System.out.println("onTabSelect:" + position);
                if (position == 0) {
                    HomeFragment.initMessage();
                }
            }

            @Override
            public void onTabReselect(int position) {
                System.out.println("onTabReselect:" + position);
                if (position == 0) {
                    HomeFragment.initMessage();
                }
            }
        });
        // Syncs in the other direction: swiping the pager moves the tab highlight, so the two
        // controls match whichever one the user touches.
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

    @Override
    public void Jump_intent(Class<?> cls, Bundle extras) {

    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    /**
     * Posts the version-check request to new_url plus the path, sending that same path string as
     * the JSON-typed body.
     */
    private void init() {
        String Interface;
        String request_para = null;
        Interface = "/index/index/version_Android";
        try {
            request_para = Interface;
            System.out.println("StartActivity" + "_request_para" + Interface);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + Interface)
                .content(request_para).build().execute(new MyStringCallback());
    }

    /**
     * Handles the version-check reply. The update dialog appears only when code is "1" and
     * data.versionCode is greater than MyUtils.getLocalVersion. For example, a local version of 12
     * with a server value of 13 shows the dialog, while 12 does not. A missing key or malformed
     * JSON throws into the catch, and nothing is shown.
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
            // Failures are only printed, with no retry and no dialog.
            System.out.println("request" + request + "|Exception" + e);
        }

        @Override
        public void onResponse(String response) {
            System.out.println("response=" + response);
            try {
                JSONObject jsonObject_response = new JSONObject(response);
                if ("1".equals(jsonObject_response.getString("code"))) {
                    // This read happens before the version comparison, so a reply without
                    // downloadurl ends in the catch even when no update is needed.
                    final String apkUrl = jsonObject_response.getJSONObject("data").getString("downloadurl");
                    if (jsonObject_response.getJSONObject("data").getInt("versionCode") > MyUtils.getLocalVersion(mContext)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        // Back presses and outside touches cannot close the dialog. The positive
                        // button's empty handler is replaced after show() below.
                        builder.setCancelable(false);
                        builder.setTitle("请注意").setIcon(R.mipmap.logo_new).setMessage("有新版本等待您更新 版本号：" + jsonObject_response.getJSONObject("data").getString("versionName"))
                                .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                        final AlertDialog dialog;
                        dialog = builder.create();
                        AutoSize.autoConvertDensity(MainActivity.this, 400, true);
                        dialog.show();
                        // getButton returns the button only after show(), so the listener is
                        // attached here. Setting the button's own click listener bypasses the
                        // dialog's default handling, so a tap no longer dismisses the dialog.
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            protected void onNoDoubleClick(View v) {
                                // Without permission, the tap opens the unknown-sources settings
                                // for this package with request code 8. onActivityResult or the
                                // next onResume then updates haveInstallPermission, and the user
                                // must tap again to download.
                                if (!haveInstallPermission) {
                                    showToast("请打开安装未知来源应用的权限");
                                    Uri packageURI = Uri.parse("package:com.bridarel.app.mengniu");
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                    startActivityForResult(intent, 8);
                                } else {
                                    showToast("正在下载....");
                                    // Relabels, disables and greys the button so the download
                                    // starts only once. Each new UpdateUtil replaces any earlier
                                    // one held in updateUtil.
                                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setText("下载中。。。");
                                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);
                                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.light_gray));
                                    updateUtil = new UpdateUtil(MainActivity.this);
                                    updateUtil.downloadAPK(apkUrl);
                                }
                            }
                        });

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Asks the server whether to show the promotional goods popup for the saved user_id, using an
     * empty string when none is stored. When data.is_show is "1", it builds the popup and shows it
     * centred over rl_main.
     */
    private void initNewGoods() {
        String Interface;
        String request_para = null;
        Interface = "/api/index/window?userid=" + mSharedPreferences.getString("user_id", "");
        try {
            request_para = Interface;
            System.out.println("StartActivity" + "_request_para" + Interface);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + Interface)
                .content(request_para).build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    // Errors are ignored, so a failed request simply shows no popup.
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            final JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("1")) {

                                if (jsonObject.getJSONObject("data").getString("is_show").equals("1")) {
                                    // Rebuilt from data.goods.taste on each qualifying reply, with
                                    // each entry keeping only its id and name. A missing taste
                                    // array throws before any popup is built.
                                    been = new ArrayList<>();
                                    for (int i = 0; i < jsonObject.getJSONObject("data").getJSONObject("goods").getJSONArray("taste").length(); i++) {
                                        HomeBean.DataBean.GoodsBean.TasteBean tasteBean = new HomeBean.DataBean.GoodsBean.TasteBean();
                                        tasteBean.setId(jsonObject.getJSONObject("data").getJSONObject("goods").getJSONArray("taste").getJSONObject(i).getInt("id"));
                                        tasteBean.setName(jsonObject.getJSONObject("data").getJSONObject("goods").getJSONArray("taste").getJSONObject(i).getString("name"));
                                        been.add(tasteBean);
                                    }
                                    View inflate = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_home_new_goods, null);
                                    // Full-window popup with a transparent background, so only the
                                    // inflated layout is visible; it is set to accept outside
                                    // touches.
                                    final PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                    ImageView iv_good = inflate.findViewById(R.id.iv_good);
                                    ImageView iv_close = inflate.findViewById(R.id.iv_close);
                                    popupWindow.setContentView(inflate);
                                    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    popupWindow.setOutsideTouchable(true);
                                    popupWindow.setClippingEnabled(true);
                                    // The image loads asynchronously from data.image into iv_good.
                                    Glide.with(MainActivity.this).load(jsonObject.getJSONObject("data").getString("image")).into(iv_good);
                                    iv_close.setOnClickListener(new NoDoubleClickListener() {
                                        @Override
                                        protected void onNoDoubleClick(View v) {
                                            popupWindow.dismiss();
                                        }
                                    });

                                    iv_good.setOnClickListener(new NoDoubleClickListener() {

                                        @Override
                                        protected void onNoDoubleClick(View v) {
                                            try {
                                                // A jump value of "1" opens data.connection in the
                                                // web screen. Any other value opens the goods detail
                                                // screen with the goods fields as string extras plus
                                                // the parsed taste list.
                                                if (jsonObject.getJSONObject("data").getString("jump").equals("1")) {
                                                    startActivity(new Intent(mContext, DefaultWapActivity.class).putExtra("wap_title", "")
                                                            .putExtra("wap_url", jsonObject.getJSONObject("data").getString("connection")));
                                                } else {
                                                    startActivity(new Intent(MainActivity.this, GoodsDetailActivity1.class)
                                                            .putExtra("goods_id", jsonObject.getJSONObject("data").getJSONObject("goods").getString("id"))
                                                            .putExtra("type", jsonObject.getJSONObject("data").getJSONObject("goods").getString("spec"))
                                                            .putExtra("stock", jsonObject.getJSONObject("data").getJSONObject("goods").getString("stock"))
                                                            .putExtra("money", jsonObject.getJSONObject("data").getJSONObject("goods").getString("money"))
                                                            .putExtra("img", jsonObject.getJSONObject("data").getJSONObject("goods").getString("thumb"))
                                                            .putExtra("name", jsonObject.getJSONObject("data").getJSONObject("goods").getString("name"))
                                                            .putExtra("start_num", jsonObject.getJSONObject("data").getJSONObject("goods").getString("start_num"))
                                                            .putExtra("start_money", jsonObject.getJSONObject("data").getJSONObject("goods").getString("start_money"))
                                                            .putExtra("max", jsonObject.getJSONObject("data").getJSONObject("goods").getString("max"))
                                                            .putExtra("unit", jsonObject.getJSONObject("data").getJSONObject("goods").getString("unit"))
                                                            .putExtra("can_buy", jsonObject.getJSONObject("data").getJSONObject("goods").getString("can_buy"))
                                                            .putExtra("goods_model", jsonObject.getJSONObject("data").getJSONObject("goods").getString("goods_model"))
                                                            .putExtra("level_check", jsonObject.getJSONObject("data").getJSONObject("goods").getString("level_check"))
                                                            .putExtra("taste", (Serializable) been)
                                                    );
                                                }
                                                // Reached only when startActivity ran without a JSON
                                                // error; a missing goods field leaves the popup
                                                // open.
                                                popupWindow.dismiss();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    // rl_main must already be attached to a window. Each
                                    // qualifying reply shows a new popup, and nothing here
                                    // dismisses an earlier one first.
                                    popupWindow.showAtLocation(rl_main, Gravity.CENTER, 0, 0);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * super.onKeyDown is never called, so the default back handling that would finish the activity
     * does not run; back presses go to exit() instead.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        }
        return false;
    }

    /**
     * The first press sets isExit, shows a toast asking for a second press and posts message 8 to
     * start the reset timer. A second press while isExit is still true calls ApplicationClass.exit
     * and then System.exit(0). For example, presses at 0 s and 1.5 s quit, while presses at 0 s
     * and 2.5 s only show the toast again.
     */
    public void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_LONG).show();
            // 利用handler延迟发送更改状态信息
            Message message = new Message();
            message.what = 8;
            handler.sendMessage(message);
        } else {
            System.out.println("++MainActivity++" + "exit");
            ((ApplicationClass) getApplication()).exit();
            System.exit(0);
        }
    }

    /**
     * Message 8 starts a thread that sleeps 2000 ms and then clears isExit, so the wait never
     * blocks the main thread. All messages are also passed to super.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 8) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                            isExit = false;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
            super.handleMessage(msg);
        }
    };

    void setDot(int position) {

        // Shows the badge dot on the tab at index 2, the third entry in mTitles.
        mTabLayout_6.showDot(2);//显示

    }

}
