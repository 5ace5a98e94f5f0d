/*
 * Shows the turnover totals and the shop list for the stored user, reloading on every onResume so
 * both are current whenever the screen reappears. initData posts the prj_list request and parses
 * the reply with Gson into AllTurnoverBean. On code 1 it animates the two RunTextViews and either
 * fills the list or shows the empty layout. A progress dialog is shown in onBefore and dismissed
 * in onAfter, and tapping a row opens StockManagerActivity with that shop's id and name.
 */
package com.bridarel.app.mengniu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.bridarel.app.mengniu.adapter.AllTurnoverLVAdapter;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.AllTurnoverBean;
import com.bridarel.app.mengniu.widget.RunTextView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class AllTurnoverActivity extends BaseActivity {


    @BindView(R.id.title_textview)
    TextView titleTextview;
    @BindView(R.id.run_tv_all)
    RunTextView runTvAll;
    @BindView(R.id.run_tv_yesterday)
    RunTextView runTvYesterday;
    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.rl_defaut_empty)
    RelativeLayout rlDefautEmpty;
    private AllTurnoverLVAdapter adapter;
    /**
     * Holds the rows the current adapter shows; item clicks index into it, so it is replaced
     * together with the adapter on each non-empty response.
     */
    private List<AllTurnoverBean.DataBean.MerchantsBean> been = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_all_turnover);
        ButterKnife.bind(this);
    }

    @Override
    public void findViewById() {
        titleTextview.setText("店铺管理");
        lv.setDividerHeight(0);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes been; the id and shop name are turned into strings with "" +
                // before being passed as extras.
                startActivity(new Intent(AllTurnoverActivity.this, StockManagerActivity.class)
                        .putExtra("shop_id", "" + been.get(position).getId())
                        .putExtra("shop_name", "" + been.get(position).getShop())
                );
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request runs on every resume rather than once in onCreate, so returning from a shop
        // screen refetches the totals and the list.
        initData();
    }

    private void initData() {
        String request_para = null;
        try {
            // For example, user_id "12" gives "/api/info/prj_list?uid=12"; a missing id leaves uid
            // empty.
            request_para = "/api/info/prj_list?"
                    + "uid=" + mSharedPreferences.getString("user_id", "");
            System.out.println("StartActivity_request_para" + request_para);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + request_para)
                .content(request_para)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        AllTurnoverBean allTurnoverBean = new Gson().fromJson(response, AllTurnoverBean.class);
                        // Any code other than 1 leaves the totals and the list as they were.
                        if (allTurnoverBean.getCode() == 1) {
                            // The numbers pass through string concatenation into Float.valueOf;
                            // for example, a turnover of 1234.5 becomes "1234.5" and then 1234.5f
                            // for the animation.
                            runTvAll.runWithAnimation(Float.valueOf("" + allTurnoverBean.getData().getTurnover()));
                            runTvYesterday.runWithAnimation(Float.valueOf("" + allTurnoverBean.getData().getLm_turnover()));
                            if (allTurnoverBean.getData().getMerchants().size() > 0) {
                                rlDefautEmpty.setVisibility(View.GONE);
                                lv.setVisibility(View.VISIBLE);
                                // A new list is built and a new adapter is created, so click
                                // positions always match what is on screen.
                                been = new ArrayList<>();
                                for (int i = 0; i < allTurnoverBean.getData().getMerchants().size(); i++) {
                                    been.add(allTurnoverBean.getData().getMerchants().get(i));
                                }
                                adapter = new AllTurnoverLVAdapter(been, AllTurnoverActivity.this);
                                lv.setAdapter(adapter);
                            } else {
                                // An empty merchants list shows the empty layout in place of the
                                // list.
                                rlDefautEmpty.setVisibility(View.VISIBLE);
                                lv.setVisibility(View.GONE);
                            }

                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        progress_Dialog.dismiss();
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // The dialog shown here is dismissed in onAfter, which brackets the
                        // request.
                        progress_Dialog.show();
                    }
                });
    }

    @Override
    public void setListener() {

    }

    @Override
    public void Jump_intent(Class<?> Jump_class, Bundle bundle) {

    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }


    @OnClick(R.id.title_left_btn)
    public void onViewClicked() {
        finish();
    }
}
