/*
 * Binds a list of goods beans to ListView rows that show a rounded thumbnail, name, spec, price,
 * stock and an action label. The owning screen builds the adapter with its bean list and may later
 * call setType, which redraws the visible rows so the label reads 提货 for "tihuo" and 补货 for
 * anything else. Rows are recycled through a Holder kept as the row view's tag, so the child
 * lookups run once per inflated row, not on every bind. The list is held by reference, so changes
 * the caller makes show after a notifyDataSetChanged.
 */
package com.bridarel.app.mengniu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bridarel.app.mengniu.R;
import com.bridarel.app.mengniu.model.GoodsListBean;
import com.bridarel.app.mengniu.widget.GlideRoundTransform;

import java.util.List;

/**
 * Goods that can be replenished ("buhuo") or picked up ("tihuo"). The type only changes the
 * action label; taps are handled by GoodsListActivity's list listener.
 */
public class GoodsListLVAdapter extends BaseAdapter {

    private Context context;
    private List<GoodsListBean.DataBean> been;
    /**
     * Empty by default, so every row shows 补货 until setType("tihuo") is called.
     */
    private String type = "";

    public GoodsListLVAdapter(Context context, List<GoodsListBean.DataBean> been) {
        this.context = context;
        this.been = been;
    }

    public void setType(String type) {
        this.type = type;
        // Rebinds the rows already on screen so the new label shows at once; without it only rows
        // scrolled in later would change.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return been.size();
    }

    @Override
    public Object getItem(int position) {
        return been.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A row is inflated only when the ListView has no recycled view to offer; otherwise the
        // Holder stored in its tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_list_lv, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        GoodsListBean.DataBean bean = been.get(position);

        // Each bind starts a new Glide request into the recycled ImageView with a radius-10
        // rounded transform, which replaces any load still pending for the row that used this view
        // before.
        Glide.with(context).load(bean.getThumb()).apply(RequestOptions.bitmapTransform(new GlideRoundTransform(context, 10))).into(holder.iv);
        holder.tv_name.setText(bean.getName());
        holder.tv_spec.setText(bean.getSpec());
        // The amount is concatenated as given, e.g. money "12.50" is shown as ¥12.50.
        holder.tv_money.setText("¥" + bean.getMoney());
        holder.tv_stock.setText("库存: " + bean.getStock());
        // The literal is compared first, so a null type falls to the 补货 branch instead of
        // throwing.
        if ("tihuo".equals(type)) {
            holder.tv_type.setText("提货");
        } else {
            holder.tv_type.setText("补货");
        }
        return convertView;
    }

    class Holder {
        ImageView iv;
        TextView tv_name;
        TextView tv_spec;
        TextView tv_money;
        TextView tv_stock;
        TextView tv_type;

        public Holder(View v) {
            iv = (ImageView) v.findViewById(R.id.iv);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_spec = (TextView) v.findViewById(R.id.tv_spec);
            tv_money = (TextView) v.findViewById(R.id.tv_money);
            tv_stock = (TextView) v.findViewById(R.id.tv_stock);
            tv_type = (TextView) v.findViewById(R.id.tv_type);
        }
    }
}
