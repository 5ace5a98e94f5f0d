/*
 * Binds a shop's request beans to ListView rows: the goods' rounded thumbnail and name, the
 * request kind, the applicant with phone, quantity with unit, amount, a coloured status and the
 * date. Each field comes straight from the nested goods and receiver beans of a DataBean, so both
 * must be present for every row. Rows are recycled through a Holder kept as the view's tag, so
 * every branch that styles a view sets both its text and colour.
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
import com.bridarel.app.mengniu.model.ShopMessageBean;
import com.bridarel.app.mengniu.widget.GlideRoundTransform;

import java.util.List;

/**
 * Replenishment and pick-up requests of a shop: goods, applicant, quantity, amount, status and
 * date. Taps are handled by ShopMessageActivity's list listener.
 */
public class ShopMessageLVAdapter extends BaseAdapter {

    private Context mContext;
    private List<ShopMessageBean.DataBean> been;

    public ShopMessageLVAdapter(Context mContext, List<ShopMessageBean.DataBean> been) {
        this.mContext = mContext;
        this.been = been;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_message_lv, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ShopMessageBean.DataBean bean = been.get(position);

        // Reads the nested goods bean twice; a row whose goods is null would throw here.
        Glide.with(mContext).load(bean.getGoods().getThumb()).apply(RequestOptions.bitmapTransform(new GlideRoundTransform(mContext, 10))).into(holder.iv);
        holder.tv_name.setText(bean.getGoods().getName());
        // Type 2 is a replenishment; the other types are pick-ups.
        holder.tv_type.setText(bean.getType() == 2 ? "补货" : "提货");
        // The real name is shown, or the nickname while it is empty (as ShopMessageActivity does).
        String name = "".equals(bean.getReceiver().getReal_name()) ? bean.getReceiver().getNickname() : bean.getReceiver().getReal_name();
        // Name and phone are joined by two spaces, e.g. a name and a mobile become "name  mobile".
        holder.tv_person.setText(name + "  " + bean.getReceiver().getMobile());
        // Number and unit are joined without a space, e.g. num 3 and unit "箱" give "数量: 3箱".
        holder.tv_num.setText("数量: " + bean.getNum() + bean.getGoods().getUnit());
        // The amount is shown as sent, e.g. prices "99.00" becomes ¥99.00.
        holder.tv_price.setText("¥" + bean.getPrices());
        // Status "0" is pending and shown in gold, "1" agreed in grey; any other value, null
        // included, is shown as refused in grey. The colour is set in every branch so a recycled
        // gold row does not keep its colour.
        if ("0".equals(bean.getStatus())) {
            holder.tv_status.setText("待审核");
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.gold));
        } else if ("1".equals(bean.getStatus())) {
            holder.tv_status.setText("已同意");
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.gray));
        } else {
            holder.tv_status.setText("已拒绝");
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.gray));
        }
        // create_time is shown as sent, as ShopMessageActivity passes it on as "date".
        holder.tv_date.setText(bean.getCreate_time());
        return convertView;
    }

    class Holder {
        ImageView iv;
        TextView tv_name;
        TextView tv_type;
        TextView tv_person;
        TextView tv_num;
        TextView tv_price;
        TextView tv_status;
        TextView tv_date;

        public Holder(View v) {
            iv = (ImageView) v.findViewById(R.id.iv);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_type = (TextView) v.findViewById(R.id.tv_type);
            tv_person = (TextView) v.findViewById(R.id.tv_person);
            tv_num = (TextView) v.findViewById(R.id.tv_num);
            tv_price = (TextView) v.findViewById(R.id.tv_price);
            tv_status = (TextView) v.findViewById(R.id.tv_status);
            tv_date = (TextView) v.findViewById(R.id.tv_date);
        }
    }
}
