/*
 * Shows the stock summary and record list for one shop, whose id and name come from the intent
 * extras shop_id and shop_name. findViewById sets the title and pull-to-refresh, then initData
 * posts a request built from the stored user_id and the shop_id. The reply fills the unit, stock
 * and count labels and the list. Pull-to-refresh empties the list and runs initData again. Tapping
 * the type row opens a three-option picker whose choice is kept in posFenlei and typeFenlei, and
 * the two action buttons open GoodsListActivity for the same shop.
 */
package com.bridarel.app.mengniu;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.bridarel.app.mengniu.adapter.StockManagerLVAdapter;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.OrderStatusBean;
import com.bridarel.app.mengniu.model.StockmanagerBean;
import com.bridarel.app.mengniu.tool.AntiShake;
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

public class StockManagerActivity extends BaseActivity {

    @BindView(R.id.title_textview)
    TextView titleTextview;
    @BindView(R.id.iv_down)
    ImageView ivDown;
    @BindView(R.id.tv_unit)
    TextView tvUnit;
    @BindView(R.id.tv_stock)
    TextView tvStock;
    @BindView(R.id.tv_please_count)
    TextView tvPleaseCount;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.ref)
    SmartRefreshLayout ref;
    @BindView(R.id.rl_defaut_empty)
    RelativeLayout rlDefautEmpty;
    private StockManagerLVAdapter adapter;
    /**
     * Rows shown in the list; initData replaces this with a fresh list before each request, and a
     * new adapter is built around it after each non-empty reply.
     */
    private List<StockmanagerBean.DataBean.ResultBean> been = new ArrayList<>();
    private int posType = 0;
    /**
     * Picker index of the last chosen type, passed to setSelectOptions so the picker reopens on
     * that row; starts at the first option.
     */
    private int posFenlei = 0;
    private String type = "";
    /**
     * After a picker selection this holds the chosen option's id string, for example "2" when the
     * third option is picked.
     */
    private String typeFenlei = "全部";
    private ArrayList<OrderStatusBean> optionsShopItems = new ArrayList<>();
    private ArrayList<OrderStatusBean> optionsFenleiItems = new ArrayList<>();
    /**
     * Shop id read from the intent; it goes into the request query and into both GoodsListActivity
     * launches.
     */
    private String shop_id = "";

    @Override
    public void setContentView() {
        this.setContentView(R.layout.activity_stock_manager);
        // Binds the @BindView fields, so it must run before findViewById touches any of them.
        ButterKnife.bind(this);
    }

    @Override
    public void findViewById() {
        titleTextview.setText(getIntent().getStringExtra("shop_name"));
        // The title's drop-down arrow is hidden because this screen has no title menu.
        ivDown.setVisibility(View.GONE);
        shop_id = getIntent().getStringExtra("shop_id");
        lv.setDividerHeight(0);
        ref.setRefreshHeader(new BezierCircleHeader(mContext));
        ref.setPrimaryColors(getResources().getColor(R.color.gold));
        // A pull discards the current rows and adapter before reloading; the refresh indicator is
        // stopped in onAfter.
        ref.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                been.clear();
                adapter = null;
                initData();

            }
        });
        // First load when the screen opens.
        initData();
    }

    /**
     * Requests the shop's stock data and redraws the header labels and the list from the reply.
     */
    private void initData() {
        been = new ArrayList<>();
        String request_para = null;
        try {
            // For user_id 7 and shop_id 3 this gives /api/info/prj_info?uid=7&mid=3.
            request_para = "/api/info/prj_info?uid=" +
                    mSharedPreferences.getString("user_id", "") + "&mid=" + shop_id;
            System.out.println("StartActivity_request_para" + request_para);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The path is appended to the base URL from R.string.new_url and is also sent as the
        // request body, with media type Constants.jsonReq.
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + request_para)
                .content(request_para)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // The progress dialog stays up until onAfter runs.
                        progress_Dialog.show();
                    }


                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // Ends both the progress dialog and the pull-to-refresh indicator started
                        // for this request.
                        progress_Dialog.dismiss();
                        ref.finishRefresh();

                    }

                    @Override
                    public void onResponse(String response) {
                        StockmanagerBean stockmanagerBean = new Gson().fromJson(response, StockmanagerBean.class);
                        // Only code 1 updates the screen; any other code leaves the labels and
                        // list as they were.
                        if (stockmanagerBean.getCode() == 1) {
                            // The unit is wrapped in brackets, so "kg" shows as "(kg)"; stock and
                            // count are turned into text by string concatenation.
                            tvUnit.setText("(" + stockmanagerBean.getData().getUnit() + ")");
                            tvStock.setText("" + stockmanagerBean.getData().getStock());
                            tvPleaseCount.setText("" + stockmanagerBean.getData().getCount());
                            // An empty result shows the placeholder layout and hides the list
                            // instead of binding an adapter.
                            if (stockmanagerBean.getData().getResult().size() > 0) {
                                rlDefautEmpty.setVisibility(View.GONE);
                                lv.setVisibility(View.VISIBLE);
                                for (int i = 0; i < stockmanagerBean.getData().getResult().size(); i++) {
                                    been.add(stockmanagerBean.getData().getResult().get(i));
                                }
                                // A new adapter is created for each reply rather than refreshing
                                // the old one.
                                adapter = new StockManagerLVAdapter(StockManagerActivity.this, been);
                                lv.setAdapter(adapter);
                            } else {
                                rlDefautEmpty.setVisibility(View.VISIBLE);
                                lv.setVisibility(View.GONE);
                            }
                        }

                    }

                    @Override
                    public void onError(Request request, Exception e) {

                    }
                });
    }

    /**
     * Rebuilds the same three options on every tap, with ids "0", "1" and "2", then opens the
     * picker.
     */
    private void initFenlei() {
        optionsFenleiItems = new ArrayList<>();
        optionsFenleiItems.add(new OrderStatusBean("0", "全部"));
        optionsFenleiItems.add(new OrderStatusBean("1", "提货"));
        optionsFenleiItems.add(new OrderStatusBean("2", "补货"));
        showFenlei();
    }


    /**
     * Opens a single-column picker over optionsFenleiItems; the list must be filled first, since
     * the select listener reads from it by index.
     */
    private void showFenlei() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                posFenlei = options1;
                typeFenlei = optionsFenleiItems.get(options1).getId() + "";
                // The label shows the option's picker text, while typeFenlei keeps its id.
                tvType.setText(optionsFenleiItems.get(options1).getPickerViewText());
            }
        })

                .setTitleText("选择方式")
                .setContentTextSize(18)
                .setSelectOptions(posFenlei, 1)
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
        pvOptions.setPicker(optionsFenleiItems);
        pvOptions.show();
    }

    @OnClick({R.id.title_left_btn, R.id.tv_buhuo, R.id.tv_tihuo, R.id.rl_type})
    public void onViewClicked(View view) {
        // When AntiShake.check returns true for this view id, the click is dropped.
        if (AntiShake.check(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.rl_type:
                initFenlei();
                break;
            case R.id.tv_buhuo:
                // Both action buttons open GoodsListActivity for the same shop and differ only in
                // the type extra, "buhuo" or "tihuo".
                startActivity(new Intent(this, GoodsListActivity.class).putExtra("shop_id", shop_id).putExtra("type","buhuo"));
                break;
            case R.id.tv_tihuo:
                startActivity(new Intent(this, GoodsListActivity.class).putExtra("shop_id", shop_id).putExtra("type","tihuo"));
                break;
        }
    }

    @Override
    public void Jump_intent(Class<?> cls, Bundle bundle) {

    }

    @Override
    public String getJSONObject() throws JSONException {
        // This screen provides no JSON object here; initData builds its own request.
        return null;
    }

    @Override
    public void setListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
