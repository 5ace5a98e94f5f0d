/*
 * Fetches a goods item's comments once its view exists and lists them under a count header.
 * initData sends goods_id to /api/goods/goods_info, and DataCallback parses the answer into
 * GoodsDetailGoodsBean and rebuilds ll_evaluate with one inflated row per comment. tv_null serves
 * as both the empty message and the error message: showNull fills and reveals it on failure or
 * when there are no comments, and a non-empty list hides it. lazyLoad only resets the host
 * activity's tab bar.
 */
package com.bridarel.app.mengniu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.GoodsDetailGoodsBean;
import com.bridarel.app.mengniu.widget.GlideCircleTransform;
import com.bridarel.app.mengniu.widget.RatingBar;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;

/**
 * 评价 tab of GoodsDetailActivity / MallGoodsDetailActivity: all comments of the goods from
 * /api/goods/goods_info (comment_count, comment[]).
 */
@SuppressLint("ValidFragment")
public class GoodsDetailEvaluateFragment extends BaseFragment {

    /**
     * Set by the constructor and sent as the goods_id query parameter.
     */
    private String goods_id;
    private TextView tv_evaluate_count;
    private TextView tv_null;
    private LinearLayout ll_evaluate;

    @SuppressLint("ValidFragment")
    public GoodsDetailEvaluateFragment(String good_id) {
        goods_id = good_id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goods_detail_evaluate, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_evaluate_count = view.findViewById(R.id.tv_evaluate_count);
        tv_null = view.findViewById(R.id.tv_null);
        ll_evaluate = view.findViewById(R.id.ll_evaluate);
        initData();
    }

    @Override
    protected void lazyLoad() {
        // The goods page fades the shared tab bar while scrolling; on this page it is fully shown.
        if (getActivity() instanceof GoodsDetailActivity) {
            if (GoodsDetailActivity.rl_tab != null) {
                GoodsDetailActivity.rl_tab.setAlpha(1f);
            }
        } else if (MallGoodsDetailActivity.rl_tab != null) {
            MallGoodsDetailActivity.rl_tab.setAlpha(1f);
        }
    }

    private void initData() {
        String para = null;
        try {
            // The path with its query is both appended to the new_url base and sent as the
            // JSON-typed body; string concatenation cannot throw, so para is never null here.
            para = "/api/goods/goods_info?goods_id=" + goods_id;
            System.out.println("send_request_para" + para);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + para)
                .content(para)
                .build()
                .execute(new DataCallback());
    }

    /**
     * Sets and shows the message view; it never removes rows, so rows already added stay above the
     * message.
     */
    private void showNull(String text) {
        tv_null.setText(text);
        tv_null.setVisibility(View.VISIBLE);
    }

    public class DataCallback extends StringCallback {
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

        /**
         * A network or HTTP failure leaves the count header unchanged and only reveals the failure
         * message.
         */
        @Override
        public void onError(Request request, Exception e) {
            System.out.println("request" + request + "|" + "Exception" + e);
            showNull("加载失败");
        }

        @Override
        public void onResponse(String response) {
            System.out.println("evaluate_response=" + response);
            try {
                GoodsDetailGoodsBean goodsDetailGoodsBean = new Gson().fromJson(response, GoodsDetailGoodsBean.class);
                // Only code 1 counts as success; any other code, or a parse failure caught below,
                // shows 加载失败 instead of rows.
                if (goodsDetailGoodsBean.getCode() == 1) {
                    tv_evaluate_count.setText("评价记录(" + goodsDetailGoodsBean.getData().getComment_count() + ")");
                    // Old rows are removed first so a repeated response does not stack duplicates.
                    ll_evaluate.removeAllViews();
                    for (int i = 0; i < goodsDetailGoodsBean.getData().getComment().size(); i++) {
                        // Inflating with a null parent ignores the row root's layout attributes,
                        // so addView gives each row the container's default params.
                        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_detail_goods_evaluate, null);
                        ImageView iv_head = inflate.findViewById(R.id.iv_head);
                        TextView tv_name = inflate.findViewById(R.id.tv_name);
                        RatingBar ratingBar = inflate.findViewById(R.id.ratingBar_all);
                        TextView tv_content = inflate.findViewById(R.id.tv_content);
                        Glide.with(mContext).load(goodsDetailGoodsBean.getData().getComment().get(i).getAvatar())
                                .apply(RequestOptions.bitmapTransform(new GlideCircleTransform(mContext)))
                                .apply(RequestOptions.errorOf(R.mipmap.logo_circle_new))
                                .into(iv_head);
                        tv_name.setText(goodsDetailGoodsBean.getData().getComment().get(i).getNickname());
                        // The star value goes through its string form into Float.valueOf, e.g. 4
                        // becomes "4" and then 4.0 stars; a value that is not a number throws and
                        // sends the response to the failure message.
                        ratingBar.setStar(Float.valueOf("" + goodsDetailGoodsBean.getData().getComment().get(i).getStar()));
                        tv_content.setText(goodsDetailGoodsBean.getData().getComment().get(i).getComment());
                        ll_evaluate.addView(inflate);
                    }
                    // The header shows the server's comment_count, which need not match the list
                    // size; the list size alone decides between 暂无评价 and hiding the message.
                    if (goodsDetailGoodsBean.getData().getComment().size() == 0) {
                        showNull("暂无评价");
                    } else {
                        tv_null.setVisibility(View.GONE);
                    }
                } else {
                    showNull("加载失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNull("加载失败");
            }
        }
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }
}
