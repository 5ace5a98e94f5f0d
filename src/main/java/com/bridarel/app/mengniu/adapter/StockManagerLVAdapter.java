/*
 * Binds stock movement records to ListView rows of name, status text, formatted time, kind and a
 * signed quantity. The kind decides both the sign and the colour of the quantity, and each branch
 * sets both, as rows are recycled through a Holder kept as the view's tag. The list passed to the
 * constructor is read on every call, so the caller's changes show after a notifyDataSetChanged.
 */
package com.bridarel.app.mengniu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridarel.app.mengniu.R;
import com.bridarel.app.mengniu.model.StockmanagerBean;
import com.bridarel.app.mengniu.utils.DataTools;

import java.util.List;

/**
 * Stock movements of a shop: a pick-up (type "提货", or its picker id "1") lowers the stock, a
 * replenishment (any other type) raises it.
 */
public class StockManagerLVAdapter extends BaseAdapter {

    private Context context;
    private List<StockmanagerBean.DataBean.ResultBean> been;

    public StockManagerLVAdapter(Context context, List<StockmanagerBean.DataBean.ResultBean> been) {
        this.context = context;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_stock_manager_lv, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        StockmanagerBean.DataBean.ResultBean bean = been.get(position);

        holder.tv_name.setText(bean.getName());
        // The status text comes from the server as shown; the adapter does not derive it from the
        // type.
        holder.tv_status.setText(bean.getStatus_text());
        // The creation time is converted by DataTools.timeStamp2Date to the given pattern, down to
        // the minute.
        holder.tv_date.setText(DataTools.timeStamp2Date(bean.getCreatetime(), "yyyy-MM-dd HH:mm"));
        // Type is accepted either as the id "1" or as the label 提货; null or any other value counts
        // as a replenishment. For num 5 a pick-up shows "- 5" in grey and a replenishment "+ 5" in
        // new_color.
        if ("1".equals(bean.getType()) || "提货".equals(bean.getType())) {
            holder.tv_type.setText("提货");
            holder.tv_num.setText("- " + bean.getNum());
            holder.tv_num.setTextColor(context.getResources().getColor(R.color.gray));
        } else {
            holder.tv_type.setText("补货");
            holder.tv_num.setText("+ " + bean.getNum());
            holder.tv_num.setTextColor(context.getResources().getColor(R.color.new_color));
        }
        return convertView;
    }

    class Holder {
        TextView tv_name;
        TextView tv_type;
        TextView tv_num;
        TextView tv_date;
        TextView tv_status;

        public Holder(View v) {
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_type = (TextView) v.findViewById(R.id.tv_type);
            tv_num = (TextView) v.findViewById(R.id.tv_num);
            tv_date = (TextView) v.findViewById(R.id.tv_date);
            tv_status = (TextView) v.findViewById(R.id.tv_status);
        }
    }
}
