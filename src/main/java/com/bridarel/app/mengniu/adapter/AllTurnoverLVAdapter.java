/*
 * Shows each shop of a list as a ListView row, inflating item_all_turnover_lv only when no
 * recycled view is offered and caching its children in a Holder stored as the view's tag. Every
 * bind writes all five children, so a reused row keeps nothing from the shop it showed before.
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
import com.bridarel.app.mengniu.model.AllTurnoverBean;
import com.bridarel.app.mengniu.widget.GlideRoundTransform;

import java.util.List;

/**
 * One row per shop of the user: image, shop name, the user's level in it, turnover and stock.
 * Taps are handled by AllTurnoverActivity's list listener.
 */
public class AllTurnoverLVAdapter extends BaseAdapter {

    /**
     * Held by reference and never modified here; the caller must call notifyDataSetChanged after
     * editing it.
     */
    private List<AllTurnoverBean.DataBean.MerchantsBean> been;
    private Context context;

    public AllTurnoverLVAdapter(List<AllTurnoverBean.DataBean.MerchantsBean> been, Context context) {
        this.been = been;
        this.context = context;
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
        // The position is used as the id, so ids shift when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // A null parent means the row root's XML layout params are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_all_turnover_lv, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        AllTurnoverBean.DataBean.MerchantsBean bean = been.get(position);

        // Each bind creates a new GlideRoundTransform, and Glide replaces any earlier request on
        // the reused ImageView.
        Glide.with(context).load(bean.getImage()).apply(RequestOptions.bitmapTransform(new GlideRoundTransform(context, 10))).into(holder.iv);
        holder.tv_name.setText(bean.getShop());
        holder.tv_level.setText(bean.getGroup_name());
        // Values are concatenated exactly as returned, with no formatting or rounding; a turnover
        // of 1200.5 shows as "营业额: ¥1200.5".
        holder.tv_turnover.setText("营业额: ¥" + bean.getTurnover());
        holder.tv_stock.setText("库存: " + bean.getStock());
        return convertView;
    }

    /**
     * Looked up once per inflated row and reused through the view's tag.
     */
    class Holder {
        ImageView iv;
        TextView tv_name;
        TextView tv_level;
        TextView tv_turnover;
        TextView tv_stock;

        public Holder(View v) {
            iv = (ImageView) v.findViewById(R.id.iv);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_level = (TextView) v.findViewById(R.id.tv_level);
            tv_turnover = (TextView) v.findViewById(R.id.tv_turnover);
            tv_stock = (TextView) v.findViewById(R.id.tv_stock);
        }
    }
}
