/*
 * Binds sale records to ListView rows of goods name, buyer, quantity with unit, amount and
 * formatted time. Rows are recycled through a Holder kept as the view's tag, and the list passed
 * to the constructor is read on every call. The type set through setType is stored but never read
 * while binding.
 */
package com.bridarel.app.mengniu.adapter.mall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridarel.app.mengniu.R;
import com.bridarel.app.mengniu.model.mall.MallSellRecordBean;
import com.bridarel.app.mengniu.utils.DataTools;

import java.util.List;

/**
 * The user's sales: goods name, buyer, quantity, amount and date.
 */
public class MallSellRecordLVAdapter extends BaseAdapter {

    private Context context;
    private List<MallSellRecordBean.DataBean> been;
    /**
     * Set by MallSellRecordActivity (always ""); the rows look the same for every type.
     */
    private String type;

    public MallSellRecordLVAdapter(Context context, List<MallSellRecordBean.DataBean> been) {
        this.context = context;
        this.been = been;
    }

    public void setType(String type) {
        // Only stored; getView does not read type, so calling this changes nothing on screen.
        this.type = type;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mall_sell_record_lv, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        MallSellRecordBean.DataBean bean = been.get(position);

        holder.tv_name.setText(bean.getName());
        // The buyer's real name is shown after a fixed label, with no nickname fallback.
        holder.tv_buyer.setText("买家: " + bean.getReal_name());
        // Quantity and unit are joined without a space, e.g. num 2 and unit "盒" give "×2盒".
        holder.tv_num.setText("×" + bean.getNum() + bean.getUnit());
        // The amount is concatenated as sent, e.g. money "30.00" becomes ¥30.00.
        holder.tv_money.setText("¥" + bean.getMoney());
        // The creation time is converted by DataTools.timeStamp2Date and shown down to the minute.
        holder.tv_date.setText(DataTools.timeStamp2Date(bean.getCreatetime(), "yyyy-MM-dd HH:mm"));
        return convertView;
    }

    class Holder {
        TextView tv_name;
        TextView tv_buyer;
        TextView tv_num;
        TextView tv_money;
        TextView tv_date;

        public Holder(View v) {
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_buyer = (TextView) v.findViewById(R.id.tv_buyer);
            tv_num = (TextView) v.findViewById(R.id.tv_num);
            tv_money = (TextView) v.findViewById(R.id.tv_money);
            tv_date = (TextView) v.findViewById(R.id.tv_date);
        }
    }
}
