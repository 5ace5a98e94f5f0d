/*
 * Shows a team page for one shop: a header card for the parent member and a list of child members.
 * Both are loaded from the prj_team endpoint using the intent's user id, the shop id and a level
 * filter. findViewById() reads the intent extras, sets up the header labels, pull-to-refresh and
 * the list, then calls initData(). Tapping the title row or the level label first fetches options
 * (merchant_info or select_group), fills a list and opens a picker. A pick writes shop_id,
 * shop_name or level and calls initData() again, so these fields are the state shared by the
 * pickers and every reload.
 */
package com.bridarel.app.mengniu;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.google.gson.Gson;
import com.bridarel.app.mengniu.adapter.MyTeamRecAdapter;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.LevelBean;
import com.bridarel.app.mengniu.model.MyTeamBean;
import com.bridarel.app.mengniu.model.OrderStatusBean;
import com.bridarel.app.mengniu.model.ShopCategoryBean;
import com.bridarel.app.mengniu.tool.AntiShake;
import com.bridarel.app.mengniu.widget.GlideCircleTransform;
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

public class MyTeamActivity extends BaseActivity {

    @BindView(R.id.title_textview)
    TextView titleTextview;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.rl_defaut_empty)
    RelativeLayout rlDefautEmpty;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_level)
    TextView tvLevel;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.ref)
    SmartRefreshLayout ref;
    @BindView(R.id.iv_down)
    ImageView ivDown;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.tv_teacher)
    TextView tvTeacher;
    @BindView(R.id.tv_student)
    TextView tvStudent;
    @BindView(R.id.tv_fenlei)
    TextView tvFenlei;
    /**
     * Rows handed to the latest adapter; initData() replaces this with a new list before each
     * request, and the response fills it.
     */
    private List<MyTeamBean.DataBean.SonsBean> been = new ArrayList<>();
    private MyTeamRecAdapter adapter;
    /**
     * Picker rows, each an id string plus display text; initType() and initLevel() rebuild them
     * before each fetch, so repeated taps do not stack duplicate rows.
     */
    private ArrayList<OrderStatusBean> optionsShopItems = new ArrayList<>();
    private ArrayList<OrderStatusBean> optionsLevelItems = new ArrayList<>();
    /**
     * Index of the last chosen row in each picker; it preselects that row when the picker opens
     * again.
     */
    private int posType = 0;
    private int posLevel = 0;
    /**
     * Defaults only: findViewById() overwrites shop_id and shop_name from the intent, leaving them
     * null when an extra is absent.
     */
    private String shop_id = "1";
    private String shop_name = "蒙牛凝纯";
    private String user_id;
    private String is_fir;
    /**
     * Sent as group_id; "all" is also the id of the first row initLevel() adds, so picking that
     * row brings back the unfiltered list.
     */
    private String level="all";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_my_team);
        ButterKnife.bind(this);
    }

    @Override
    public void Jump_intent(Class<?> clz, Bundle bundle) {

    }

    @Override
    public void findViewById() {
        shop_id = getIntent().getStringExtra("shop_id");
        user_id = getIntent().getStringExtra("user_id");
        shop_name = getIntent().getStringExtra("shop_name");
        is_fir = getIntent().getStringExtra("is_fir");
        // With is_fir "1" the labels use first-person wording and the title row is enabled with
        // its arrow, so it can open the shop picker. Any other value uses the TA wording, hides
        // the arrow and disables the row, and a disabled view delivers no clicks.
        if (is_fir.equals("1")) {
            titleTextview.setText("我的团队-" + shop_name);
            tvTeacher.setText("我的老师");
            tvStudent.setText("我的顾客");
            ivDown.setVisibility(View.VISIBLE);
            llTitle.setEnabled(true);
        } else {
            titleTextview.setText("TA的团队-" + shop_name);
            tvTeacher.setText("TA的老师");
            tvStudent.setText("TA的顾客");
            ivDown.setVisibility(View.GONE);
            llTitle.setEnabled(false);
        }
        BezierCircleHeader header = new BezierCircleHeader(mContext);
        ref.setRefreshHeader(header);
        ref.setPrimaryColors(getResources().getColor(R.color.gold));
        // A pull clears the shown rows and drops the adapter before reloading; onAfter() then
        // calls finishRefresh() to stop the header.
        ref.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                been.clear();
                adapter = null;
                initData();
            }
        });
        LinearLayoutManager layoutManage = new LinearLayoutManager(mContext);
        layoutManage.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManage);
        initData();
    }

    private void initData() {
        been = new ArrayList<>();
        String postParam = null;
        try {
            // With user_id "7", shop_id "1" and level "all" the suffix is
            // "/api/info/prj_team?uid=7&mid=1&group_id=all"; it is appended to new_url and also
            // sent as the body.
            postParam = "/api/info/prj_team" + "?uid=" + user_id + "&mid=" + shop_id+"&group_id="+level;
            System.out.println("send_request_para" + postParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + postParam)
                .content(postParam)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("send_response=" + response);
                        MyTeamBean model =new Gson().fromJson(response,MyTeamBean.class);
                        // Only code 1 updates the screen; any other code leaves the previous
                        // header and list in place and shows no message.
                        if (model.getCode() == 1) {
                            // The avatar is cropped to a circle, and a failed load shows the logo
                            // image instead.
                            Glide.with(MyTeamActivity.this).load(model.getData().getParent().getAvatar())
                            .apply(RequestOptions.errorOf(R.mipmap.logo_circle_new))
                            .apply(RequestOptions.bitmapTransform(new GlideCircleTransform(MyTeamActivity.this))).into(ivHead);
                            tvName.setText(model.getData().getParent().getReal_name());
                            tvLevel.setText(model.getData().getParent().getGroup_name());
                            tvPhone.setText("电话: "+model.getData().getParent().getMobile());
                            // A real value of "0" shows the unverified badge on grey; every other
                            // value shows the verified badge on gold.
                            if (model.getData().getParent().getReal().equals("0")){
                                tvStatus.setText("未实名");
                                tvStatus.setBackgroundResource(R.drawable.bg_grey_corner);
                            }else {
                                tvStatus.setText("已实名");
                                tvStatus.setBackgroundResource(R.drawable.bg_gold_corner);
                            }
                            // An empty sons list hides the list as INVISIBLE, so it keeps its
                            // space, and shows the empty placeholder in its place.
                            if (model.getData().getSons().size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                rlDefautEmpty.setVisibility(View.GONE);
                                for(int i=0;i<model.getData().getSons().size();i++){
                                    been.add(model.getData().getSons().get(i));
                                }
                                // Each successful load builds a new adapter instead of updating
                                // the old one. Shop id, shop name and is_fir are set on it after
                                // setAdapter, and is_fir is read from the intent again.
                                adapter = new MyTeamRecAdapter(MyTeamActivity.this, been);
                                recyclerView.setAdapter(adapter);
                                adapter.setShop_id(shop_id);
                                adapter.setShop_name(shop_name);
                                adapter.setIs_fir(getIntent().getStringExtra("is_fir"));
                            } else {
                                recyclerView.setVisibility(View.INVISIBLE);
                                rlDefautEmpty.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        progress_Dialog.show();
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        progress_Dialog.dismiss();
                        // Also runs for loads started by a pull, where it ends the refresh header
                        // animation.
                        ref.finishRefresh();
                    }

                    @Override
                    public void inProgress(float progress) {

                    }


                    @Override
                    public void onError(Request request, Exception e) {
                        // Failures are only logged; the user sees no message.
                        System.out.println("request" + request + "|Exception" + e);
                    }
                });
    }

    /**
     * Runs on each title tap, so the shop list is fetched fresh every time; the picker opens only
     * after a code 1 reply.
     */
    private void initType() {
        optionsShopItems = new ArrayList<>();
        String postParam = null;
        postParam = "/api/info/merchant_info";
        try {
            System.out.println("send_request_para" + postParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + postParam)
                .content(postParam)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("send_response=" + response);
                        ShopCategoryBean shopBean = new Gson().fromJson(response, ShopCategoryBean.class);
                        if (shopBean.getCode() == 1) {
                            for (int i = 0; i < shopBean.getData().size(); i++) {
                                // The numeric id is turned into a string so OrderStatusBean can
                                // hold it beside the shop name.
                                optionsShopItems.add(new OrderStatusBean(shopBean.getData().get(i).getId() + "", shopBean.getData().get(i).getName()));
                            }
                            showKind();
                        }
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        progress_Dialog.show();
                    }


                    @Override
                    public void onAfter() {
                        super.onAfter();
                        progress_Dialog.dismiss();
                    }

                    @Override
                    public void inProgress(float progress) {

                    }


                    @Override
                    public void onError(Request request, Exception e) {
                        System.out.println("request" + request + "|Exception" + e);
                    }
                });
    }
    private void initLevel() {
        optionsLevelItems = new ArrayList<>();
        String postParam = null;
        try {
            // uid comes from the stored "user_id" preference, not from the user_id extra that
            // initData() uses; mid is the currently selected shop_id.
            postParam = "/api/info/select_group"+"?uid=" + mSharedPreferences.getString("user_id", "")+"&mid="+shop_id;
            System.out.println("send_request_para" + postParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + postParam)
                .content(postParam)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("send_response=" + response);
                        LevelBean levelBean = new Gson().fromJson(response, LevelBean.class);
                        if (levelBean.getCode() == 1) {
                            // Row 0 is always the "all" entry: a reply with two levels yields
                            // three rows, and picking row 0 sends group_id=all.
                            optionsLevelItems.add(new OrderStatusBean("all","全部"));
                            for (int i = 0; i < levelBean.getData().size(); i++) {
                                optionsLevelItems.add(new OrderStatusBean(levelBean.getData().get(i).getId() + "", levelBean.getData().get(i).getName()));
                            }
                            showLevel();
                        }
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        progress_Dialog.show();
                    }


                    @Override
                    public void onAfter() {
                        super.onAfter();
                        progress_Dialog.dismiss();
                    }

                    @Override
                    public void inProgress(float progress) {

                    }


                    @Override
                    public void onError(Request request, Exception e) {
                        System.out.println("request" + request + "|Exception" + e);
                    }
                });
    }

    //类型选择
    private void showKind() {
        //条件选择器
        OptionsPickerView pvShopTypeOptions = new OptionsPickerBuilder(MyTeamActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Stores the pick: shop_id and shop_name change, the title is rewritten and
                // initData() reloads. level is left as it was, so a chosen level filter carries
                // over to the new shop.
                posType = options1;
                shop_id = optionsShopItems.get(options1).getId()+"";
                shop_name = optionsShopItems.get(options1).getStatus();
                titleTextview.setText("我的团队-"+optionsShopItems.get(options1).getPickerViewText());
                initData();
            }
        })
                .setTitleText("请选择团队")
                .setContentTextSize(18)
                .setSelectOptions(posType, 1)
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


        // A single list gives a one-column picker; the select handler ignores options2 and
        // options3.
        pvShopTypeOptions.setPicker(optionsShopItems);
        pvShopTypeOptions.show();
    }

    private void showLevel() {
        //条件选择器
        OptionsPickerView pvLevelOptions = new OptionsPickerBuilder(MyTeamActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Stores the picked level id, shows its name on the level label and reloads;
                // shop_id stays unchanged.
                posLevel = options1;
                level = optionsLevelItems.get(options1).getId()+"";
                tvFenlei.setText(optionsLevelItems.get(options1).getPickerViewText());
                initData();
            }
        })
                .setTitleText("选择等级")
                .setContentTextSize(18)
                .setSelectOptions(posLevel, 1)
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


        // optionsLevelItems already holds the rows from initLevel(), because this method is called
        // only from that request's success branch.
        pvLevelOptions.setPicker(optionsLevelItems);
        pvLevelOptions.show();
    }

    @Override
    public void setListener() {

    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    @OnClick({R.id.title_left_btn, R.id.ll_title,R.id.tv_fenlei})
    public void onViewClicked(View view) {
        // When AntiShake.check returns true for this view id, the tap is ignored and none of the
        // cases below run.
        if(AntiShake.check(view.getId())) return;
        switch (view.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.ll_title:
                // The title row fetches shops before showing its picker and the level label
                // fetches levels; neither picker opens if its request fails or returns a code
                // other than 1.
                initType();
                break;
            case R.id.tv_fenlei:
                initLevel();
                break;
        }
    }
}
