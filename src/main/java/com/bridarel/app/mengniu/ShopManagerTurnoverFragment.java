/*
 * Shows the shipment records passed in at construction, one row each with buyer name, date,
 * quantity and amount. The rows are rebuilt each time the view is created, and an empty list shows
 * tv_null. Every quantity takes the unit held in ShopStatisticsActivity.unit, with no per-row
 * unit.
 */
package com.bridarel.app.mengniu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridarel.app.mengniu.model.ShopStatisticsBean;
import com.bridarel.app.mengniu.utils.DataTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 出货记录 tab of ShopStatisticsActivity: the shop's shipment rows (data.sender_log of
 * /api/user/shop_management), the same rows ShopManagerActivity shows.
 */
@SuppressLint("ValidFragment")
public class ShopManagerTurnoverFragment extends BaseFragment {

    /**
     * A null constructor argument leaves this empty list, so been is never null.
     */
    private List<ShopStatisticsBean.DataBean.SenderLogBean> been = new ArrayList<>();
    private LinearLayout ll_chuhuo;
    private TextView tv_null;

    @SuppressLint("ValidFragment")
    public ShopManagerTurnoverFragment(List<ShopStatisticsBean.DataBean.SenderLogBean> sender_log) {
        if (sender_log != null) {
            been = sender_log;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_manager_turnover, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ll_chuhuo = view.findViewById(R.id.ll_chuhuo);
        tv_null = view.findViewById(R.id.tv_null);
        ll_chuhuo.removeAllViews();
        for (int i = 0; i < been.size(); i++) {
            // 出货记录item: buyer, date, quantity, amount
            View item = LayoutInflater.from(mContext).inflate(R.layout.ll_layout_shop_manager, null);
            TextView tv_name = item.findViewById(R.id.tv_name);
            TextView tv_time = item.findViewById(R.id.tv_time);
            TextView tv_count = item.findViewById(R.id.tv_count);
            TextView tv_money = item.findViewById(R.id.tv_money);
            // Concatenating with "" turns whatever the getter returns into text, and a null
            // becomes "null".
            tv_name.setText("" + been.get(i).getReal_name());
            // createtime is passed to timeStamp2Date as text and comes back formatted with the
            // pattern yyyy/MM/dd.
            tv_time.setText(DataTools.timeStamp2Date("" + been.get(i).getCreatetime(), "yyyy/MM/dd"));
            // Unlike the stock tab, no per-row unit is checked here.
            tv_count.setText(been.get(i).getNum() + ShopStatisticsActivity.unit);
            // The amount is shown as received after a ¥ sign, with no rounding or formatting.
            tv_money.setText("¥" + been.get(i).getMoney());
            ll_chuhuo.addView(item);
        }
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
