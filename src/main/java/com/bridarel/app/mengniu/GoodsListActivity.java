/*
 * Lists the goods of one shop for one of two flows chosen by the "type" intent extra, buhuo or
 * tihuo: the extra picks the title, the endpoint initData posts to and the activity opened when a
 * row is tapped. initData fills the been list from the JSON reply and builds a fresh
 * GoodsListLVAdapter, or shows the empty placeholder when the list is empty. Pull-to-refresh
 * clears the list and reloads. The shop id and name received in the intent are passed on to the
 * next screen together with the tapped goods id.
 */
package com.bridarel.app.mengniu;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.bridarel.app.mengniu.adapter.GoodsListLVAdapter;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.GoodsListBean;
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

public class GoodsListActivity extends BaseActivity {

    @BindView(R.id.title_textview)
    TextView titleTextview;
    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.ref)
    SmartRefreshLayout ref;
    @BindView(R.id.rl_defaut_empty)
    RelativeLayout rlDefautEmpty;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_goods_list);
        ButterKnife.bind(this);
    }

    @Override
    public void Jump_intent(Class<?> cls, Bundle bundle) {

    }

    private List<GoodsListBean.DataBean> been;
    private GoodsListLVAdapter adapter;

    @Override
    public void findViewById() {
        // A switch on a null String throws NullPointerException, so the type extra must be
        // present; a value matching neither case leaves the title unchanged.
        String type = getIntent().getStringExtra("type");
        switch (type) {
            case "buhuo":
                titleTextview.setText("\u8865\u8d27\u5546\u54c1\u5217\u8868");
                break;
            case "tihuo":
                titleTextview.setText("\u63d0\u8d27\u5546\u54c1\u5217\u8868");
                break;
        }
        ref.setRefreshHeader(new BezierCircleHeader(this));

        ref.setPrimaryColors(getResources().getColor(R.color.gold));
        ref.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // been is emptied in place first because the current adapter still holds this
                // list; the adapter is then dropped, and initData creates a new list and adapter
                // when data returns.
                been.clear();
                // The list still shows the emptied rows until it is told.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                adapter=null;
                initData();
            }
        });
        lv.setDividerHeight(0);
        initData();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                String type = getIntent().getStringExtra("type");
                switch (type) {
                    case "buhuo":
                        intent.putExtra("shop_id", getIntent().getStringExtra("shop_id"));
                        intent.putExtra("shop_name", getIntent().getStringExtra("shop_name"));
                        // goods_id is the id of the row at the tapped position in been, turned
                        // into a string by concatenation with an empty string.
                        intent.putExtra("goods_id", "" + been.get(position).getId());
                        intent.setClass(GoodsListActivity.this, BuhuoApplyActivity.class);
                        break;
                    case "tihuo":
                        intent.putExtra("shop_id", getIntent().getStringExtra("shop_id"));
                        intent.putExtra("shop_name", getIntent().getStringExtra("shop_name"));
                        intent.putExtra("goods_id", "" + been.get(position).getId());
                        intent.setClass(GoodsListActivity.this, TihuoApplyActivity.class);
                        break;
                }
                // An empty id is added for either target, after the type-specific extras.
                intent.putExtra("id", "");
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // A fresh list on every call, so rows from an earlier load never mix with the new ones.
        been = new ArrayList<>();
        String request_para = null;
        try {
            String type = getIntent().getStringExtra("type");
            switch (type) {
                case "buhuo":
                    // The query carries the user id from shared preferences (empty if unset) as
                    // uid and the shop_id extra as mid.
                    request_para = "/api/info/prj_supplement_goods?uid=" + mSharedPreferences.getString("user_id", "")+"&mid="+getIntent().getStringExtra("shop_id");
                    break;
                case "tihuo":
                    request_para = "/api/info/prj_extract_goods?uid=" + mSharedPreferences.getString("user_id", "")+"&mid="+getIntent().getStringExtra("shop_id");
                    break;
            }
            System.out.println("StartActivity_request_para" + request_para);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same path string is appended to the base URL and also sent as the body.
        OkHttpUtils.postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url)+request_para)
                .content(request_para)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        GoodsListBean goodsListBean = gson.fromJson(response, GoodsListBean.class);
                        // Code 1 is success: non-empty data shows the refresh layout and hides the
                        // empty placeholder, and empty data does the reverse. Any other code shows
                        // the server's msg in a toast.
                        if (goodsListBean.getCode() == 1) {
                            if (goodsListBean.getData().size() > 0) {
                                ref.setVisibility(View.VISIBLE);
                                rlDefautEmpty.setVisibility(View.GONE);
                                for (int i = 0; i < goodsListBean.getData().size(); i++) {

                                    been.add(goodsListBean.getData().get(i));
                                }
                                adapter = new GoodsListLVAdapter(GoodsListActivity.this, been);
                                lv.setAdapter(adapter);
                                // The adapter is given the type only after it has been attached to
                                // the list.
                                adapter.setType(getIntent().getStringExtra("type"));
                            } else {
                                ref.setVisibility(View.GONE);
                                rlDefautEmpty.setVisibility(View.VISIBLE);
                            }
                        } else {
                            showToast(goodsListBean.getMsg());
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
                        // Stops the pull-to-refresh animation that onRefresh started, along with
                        // the progress dialog.
                        ref.finishRefresh();
                    }

                    @Override
                    public void onError(Request request, Exception e) {

                    }
                });
    }

    @Override
    public void setListener() {

    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }


    /**
     * Bound to the title bar's left button by GoodsListActivity_ViewBinding; closes this screen.
     */
    @OnClick(R.id.title_left_btn)
    public void onViewClicked() {
        finish();
    }
}
