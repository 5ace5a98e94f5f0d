/*
 * Shows invite or purchase records as rows of a title and a time, reusing rows through a Holder
 * stored as the view's tag. The caller owns the list passed in; the adapter reads it on every
 * getCount and getView call and does no sorting or formatting of its own.
 */
package com.bridarel.app.mengniu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridarel.app.mengniu.R;
import com.bridarel.app.mengniu.model.InvistBean;

import java.util.List;

/**
 * Purchases made through the user's promotion: title and time, in the same row layout that
 * YinliuGoodsDetailActivity uses for its spread list.
 */
public class InvistListLVAdapter extends BaseAdapter {

    private List<InvistBean.DataBean> been;
    private Context context;

    /**
     * Takes the list before the context, the reverse of the other adapters in this package.
     */
    public InvistListLVAdapter(List<InvistBean.DataBean> been, Context context) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_invist_list_lv, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Title and time are shown exactly as received; the time is not run through DataTools
        // here, unlike the stock and sales adapters.
        holder.tv_content.setText(been.get(position).getTitle());
        holder.tv_date.setText(been.get(position).getTime());
        return convertView;
    }

    class Holder {
        TextView tv_content;
        TextView tv_date;

        public Holder(View v) {
            tv_content = (TextView) v.findViewById(R.id.tv_content);
            tv_date = (TextView) v.findViewById(R.id.tv_date);
        }
    }
}
