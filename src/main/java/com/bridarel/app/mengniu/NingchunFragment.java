/*
 * Shows one category of goods as a vertical list of inflated rows, with pull-to-refresh.
 * onViewCreated finds the views and uses IsNetWork to choose between a no-network panel and the
 * list. initGoods then posts a request built from the saved token, the user id and category_id.
 * MyGoodsStringCallback parses the JSON reply and rebuilds every row. Tapping a row opens
 * GoodsDetailActivity1 with that item's fields and its taste list, found in tasteLists by row
 * index. The refresh header, the retry panel and the first load all call initGoods, so each
 * request replaces the whole list.
 */
package com.bridarel.app.mengniu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.HomeBean;
import com.bridarel.app.mengniu.tool.IsNetWork;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.widget.GlideRoundAndLineTransform;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint suppression for the constructor that takes category_id. It also keeps category_id as the
 * fragment's argument, from which a fragment that the system re-creates with the no-argument
 * constructor reads it back in onCreate.
 */
@SuppressLint("ValidFragment")
public class NingchunFragment extends BaseFragment {
    private TextView tv_reload;
    private TextView tv_null;
    private RelativeLayout rl_no_net;
    private LinearLayout ll_no_net;
    /**
     * Category sent as the mid query parameter. The one-argument constructor sets it, and onCreate
     * reads it again from the arguments.
     */
    private String category_id="";
    private LinearLayout ll_ningchun;
    private SmartRefreshLayout layout;
    /**
     * Taste list being built for the current item. It is replaced for every item, so each entry in
     * tasteLists is a separate list.
     */
    private List<HomeBean.DataBean.GoodsBean.TasteBean>been = new ArrayList<>();
    /**
     * One taste list per item, in the same order as the rows added to ll_ningchun. Index i belongs
     * to the row built in loop pass i.
     */
    private List<List<HomeBean.DataBean.GoodsBean.TasteBean>>tasteLists= new ArrayList<>();
    @SuppressLint("ValidFragment")
    public NingchunFragment(String category_id) {
        this.category_id=category_id;
        // Also stores the id in the arguments, so the value is kept when the system rebuilds the
        // fragment through the empty constructor.
        Bundle args = new Bundle();
        args.putString("category_id", category_id);
        setArguments(args);
    }
    public NingchunFragment() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragment onCreate runs before onViewCreated, so initGoods uses the value read from the
        // arguments.
        category_id=getArguments().getString("category_id");
    }

    @Override
    protected void lazyLoad() {

    }


    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_ningchun, container, false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ll_ningchun=view.findViewById(R.id.ll_ningchun);
        ll_no_net = view.findViewById(R.id.ll_no_net);
        rl_no_net = view.findViewById(R.id.rl_no_net);
        tv_reload = view.findViewById(R.id.tv_reload);
        tv_null = view.findViewById(R.id.tv_null);
        layout=view.findViewById(R.id.ref);
        // Refresh header tinted with the gold color; pulling down calls initGoods again.
        layout.setRefreshHeader(new BezierCircleHeader(mContext));
        layout.setPrimaryColors(getResources().getColor(R.color.gold));
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                initGoods();
            }
        });
        // Offline at creation: the list is hidden and the retry panel is shown, and a tap on the
        // panel calls initGoods. A reply with code 1 later hides rl_no_net and shows the list.
        if (!IsNetWork.isNetWork(mContext)) {
            layout.setVisibility(View.GONE);
            tv_null.setVisibility(View.GONE);
            ll_no_net.setVisibility(View.VISIBLE);
            rl_no_net.setVisibility(View.VISIBLE);
            rl_no_net.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initGoods();
                }
            });
        }else {
            // Online: the list is shown, the empty and offline views are hidden, and the first
            // load starts at once.
            layout.setVisibility(View.VISIBLE);
            tv_null.setVisibility(View.GONE);
            ll_no_net.setVisibility(View.GONE);
            rl_no_net.setVisibility(View.GONE);
            initGoods();
        }
    }

    private void initGoods() {
        String path = null;
        try {
            // Token and user id fall back to the string 0 when not saved. All three values are
            // joined into the query string as they are.
            path = "/api/goods/index?token="+mSharedPreferences.getString("token", "0")+"&mid="+category_id+"&uid="+mSharedPreferences.getString("user_id","0");
            System.out.println("StartActivity_request_para" + path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The path is used twice: appended to the base URL from the new_url string resource, and
        // sent as the body with the JSON media type.
        OkHttpUtils.postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + path)
                .content(path)
                .build()
                .execute(new MyGoodsStringCallback());
    }
    /**
     * Runs around each request: it drives the shared progress dialog and the refresh state, and
     * turns a successful reply into rows.
     */
    public class MyGoodsStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            // progress_Dialog comes from BaseFragment and is shown for every request, including
            // pull-to-refresh ones.
            progress_Dialog.show();
        }

        @Override
        public void onAfter() {
            super.onAfter();
            // Dismisses the dialog and ends the refresh animation. onError and onResponse also
            // call finishRefresh, so it can run more than once per request.
            progress_Dialog.dismiss();
            if (layout != null) {
                layout.finishRefresh();
            }
        }

        @Override
        public void onError(Request request,final Exception e) {
            // Errors are only printed; the list, empty and offline views keep their current state.
            System.out.println("request"+request+"|Exception"+e);
           if (layout != null) {
              layout.finishRefresh();
           }
        }

        @Override
        public void onResponse(String response) {
            System.out.println("paoma_response=" + response);
            try {
                JSONObject json = new JSONObject(response);
                // Android's org.json getString turns numbers into text, so both "1" and the number
                // 1 in the reply count as success.
                if ("1".equals(json.getString("code"))) {
                    layout.setVisibility(View.VISIBLE);
                    rl_no_net.setVisibility(View.GONE);
                    // Saves num as cart_num with commit, which writes at once. If num is missing,
                    // getInt throws and control jumps to the catch branch.
                    shared_editor.putInt("cart_num",  json.getInt("num")).commit();
                    JSONArray jsonArray = json.getJSONArray("data");
                    // Rows and tasteLists are both cleared before the loop, so both stay indexed
                    // by item position across refreshes.
                    ll_ningchun.removeAllViews();
                    // keep taste lists aligned with the freshly built item indexes
                    tasteLists.clear();
                    for(int i=0;i<jsonArray.length();i++){
                        been = new ArrayList<>();
                        JSONObject goodsObject=jsonArray.optJSONObject(i);
                        // Each item needs a taste array. If one is missing, a JSONException is
                        // thrown and the catch below switches to the empty state.
                        for(int j=0;j<goodsObject.getJSONArray("taste").length();j++){
                            HomeBean.DataBean.GoodsBean.TasteBean bean= new HomeBean.DataBean.GoodsBean.TasteBean();
                            bean.setId(goodsObject.getJSONArray("taste").getJSONObject(j).getInt("id"));
                            bean.setName(goodsObject.getJSONArray("taste").getJSONObject(j).getString("name"));
                            been.add(bean);
                        }
                        // Example: two items with 3 and 0 tastes give tasteLists sizes [3, 0], and
                        // the second row passes an empty list.
                        tasteLists.add(been);
                        View item=LayoutInflater.from(mContext).inflate(R.layout.ll_nignhcun_fragment_item,null);
                        ImageView iv_item=item.findViewById(R.id.iv);
                        TextView tv_item=item.findViewById(R.id.tv_name);
                        TextView tv_money=item.findViewById(R.id.tv_money);
                        TextView tv_desc=item.findViewById(R.id.tv_desc);
                        TextView tv_buy=item.findViewById(R.id.tv_buy);
                        // A new transform with radius 10 is made for every row; setExceptCorner
                        // picks, by its four flags, which corners it applies to.
                        GlideRoundAndLineTransform roundAndLineTransform=new GlideRoundAndLineTransform(mContext,10);
                        roundAndLineTransform.setExceptCorner(false,false,true,true);
                        Glide.with(mContext).load(goodsObject.getString("thumb"))
                                .apply(RequestOptions.bitmapTransform(roundAndLineTransform)).into(iv_item);
                        tv_item.setText(goodsObject.getString("name"));
                        tv_money.setText(goodsObject.getString("money"));
                        tv_desc.setText(goodsObject.getString("synopsis"));
                        ll_ningchun.addView(item);
                        // finalI keeps the row index for the listener. Together with goodsObject,
                        // it lets a later click read this item's data.
                        final int finalI = i;
                        item.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            protected void onNoDoubleClick(View v) {
                                try {
                                    // Every extra except taste is read from the JSON at click
                                    // time. If a key is missing, a JSONException is caught below
                                    // and no screen opens.
                                    startActivity(new Intent(mContext, GoodsDetailActivity1.class)
                                            .putExtra("goods_id", "" + goodsObject.getInt("id"))
                                            .putExtra("type", "" + goodsObject.getString("spec"))
                                            .putExtra("stock", goodsObject.getString("stock"))
                                            .putExtra("money", goodsObject.getString("money"))
                                            .putExtra("img", goodsObject.getString("thumb"))
                                            .putExtra("name", goodsObject.getString("name"))
                                            .putExtra("start_num", goodsObject.getString("start_num"))
                                            .putExtra("start_money", goodsObject.getString("start_money"))
                                            .putExtra("max", goodsObject.getString("max"))
                                            .putExtra("unit", goodsObject.getString("unit"))
                                            .putExtra("goods_model",goodsObject.getString("goods_model"))
                                            .putExtra("level_check", goodsObject.getString("level_check"))
                                            .putExtra("can_buy", goodsObject.getString("can_buy"))
                                            .putExtra("taste", (Serializable) tasteLists.get(finalI)));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } else {
                    // A code other than 1 hides the list and shows tv_null. Rows from an earlier
                    // reply stay in ll_ningchun but are hidden.
                    layout.setVisibility(View.GONE);
                    tv_null.setVisibility(View.VISIBLE);
                    ll_no_net.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Any parse failure, including a body that is not JSON, ends here with the same
                // empty-state views as a code other than 1.
                e.printStackTrace();
                layout.setVisibility(View.GONE);
                tv_null.setVisibility(View.VISIBLE);
                ll_no_net.setVisibility(View.GONE);
            } finally {
                if (layout != null) {
                    // The finally block ends the refresh animation on every path through
                    // onResponse.
                    layout.finishRefresh();
                }
            }
        }

        @Override
        public void inProgress(float progress) {

        }
    }
}
