/*
 * Lists the goods handed in through the constructor. Each item gets one inflated row with a
 * rounded thumbnail, its name and the shipped quantity with a unit. The list is fixed at
 * construction, and the rows are rebuilt from it each time the view is created. An empty list
 * shows tv_null instead.
 */
package com.bridarel.app.mengniu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bridarel.app.mengniu.model.ShopStatisticsBean;
import com.bridarel.app.mengniu.widget.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 库存管理 tab of ShopStatisticsActivity: the shop's goods (data.sender_stock of
 * /api/user/shop_management): picture, name and the quantity shipped of each.
 */
@SuppressLint("ValidFragment")
public class ShopManagerStockFragment extends BaseFragment {

    /**
     * This field is never null, because a null constructor argument keeps this empty list.
     */
    private List<ShopStatisticsBean.DataBean.SenderStockBean> been = new ArrayList<>();
    private LinearLayout ll_stock;
    private TextView tv_null;

    @SuppressLint("ValidFragment")
    public ShopManagerStockFragment(List<ShopStatisticsBean.DataBean.SenderStockBean> sender_stock) {
        if (sender_stock != null) {
            been = sender_stock;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_manager_stock, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ll_stock = view.findViewById(R.id.ll_stock);
        tv_null = view.findViewById(R.id.tv_null);
        // Starts from an empty container so that it holds only the rows added below.
        ll_stock.removeAllViews();
        for (int i = 0; i < been.size(); i++) {
            // The row is inflated without a parent, so the layout_ attributes of its root are
            // dropped and addView gives it the container's default params.
            View item = LayoutInflater.from(mContext).inflate(R.layout.item_shop_manager_stock, null);
            ImageView iv_thumb = item.findViewById(R.id.iv_thumb);
            TextView tv_name = item.findViewById(R.id.tv_name);
            TextView tv_count = item.findViewById(R.id.tv_count);
            Glide.with(mContext).load(been.get(i).getThumb())
                    .apply(RequestOptions.bitmapTransform(new GlideRoundTransform(mContext, 10)))
                    .into(iv_thumb);
            tv_name.setText(been.get(i).getName());
            // A row without its own unit uses the shop's unit.
            String unit = TextUtils.isEmpty(been.get(i).getUnit()) ? ShopStatisticsActivity.unit : been.get(i).getUnit();
            // For example, num 12 with unit "箱" reads "已出货: 12箱".
            tv_count.setText("已出货: " + been.get(i).getNum() + unit);
            ll_stock.addView(item);
        }
        // tv_null shows only when there are no rows.
        tv_null.setVisibility(been.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }
}
