/*
 * Binds invited-user records to ListView rows: a round avatar, the real name, phone, invite time
 * and a level badge whose text is the level string itself. The badge style is chosen from the
 * level text, and each branch sets both colour and background, as rows are recycled through a
 * Holder kept as the view's tag. The list is held by reference and read on every getCount and
 * getView call.
 */
package com.bridarel.app.mengniu.adapter.mall;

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
import com.bridarel.app.mengniu.model.mall.MallInvistRecordBean;
import com.bridarel.app.mengniu.widget.GlideCircleTransform;

import java.util.List;

/**
 * Users invited by the current user, shown like the inviter block of MallInvistRecordActivity:
 * avatar, name, phone, invite time and a shop level badge.
 */
public class MallInvistRecordLVAdapter extends BaseAdapter {

    private Context context;
    private List<MallInvistRecordBean.DataBean.RecordsBean> been;

    public MallInvistRecordLVAdapter(Context context, List<MallInvistRecordBean.DataBean.RecordsBean> been) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mall_invist_record_lv, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        MallInvistRecordBean.DataBean.RecordsBean bean = been.get(position);

        // A failed avatar load shows logo_circle_new; the loaded image is cropped to a circle.
        Glide.with(context).load(bean.getAvatar())
                .apply(RequestOptions.errorOf(R.mipmap.logo_circle_new))
                .apply(RequestOptions.bitmapTransform(new GlideCircleTransform(context)))
                .into(holder.iv_head);
        // The real name is shown as is, with no nickname fallback as in ShopMessageLVAdapter.
        holder.tv_name.setText(bean.getReal_name());
        // Phone and invite time get fixed Chinese label prefixes; the time string is not
        // reformatted.
        holder.tv_phone.setText("电话:" + bean.getMobile());
        holder.tv_time.setText("邀请时间:" + bean.getCreate_time());
        holder.tv_level.setText(bean.getShop_level());
        // Same badge colours as the inviter block; any other level gets the grey style.
        if ("金牌".equals(bean.getShop_level())) {
            holder.tv_level.setTextColor(context.getResources().getColor(R.color.gold_color));
            holder.tv_level.setBackground(context.getResources().getDrawable(R.drawable.bg_gold_stroke_corner));
        } else if ("银牌".equals(bean.getShop_level())) {
            holder.tv_level.setTextColor(context.getResources().getColor(R.color.siliver_color));
            holder.tv_level.setBackground(context.getResources().getDrawable(R.drawable.bg_siliver_stroke_corner));
        } else {
            holder.tv_level.setTextColor(context.getResources().getColor(R.color.gray));
            holder.tv_level.setBackground(context.getResources().getDrawable(R.drawable.bg_gray_stroke_corner));
        }
        return convertView;
    }

    class Holder {
        ImageView iv_head;
        TextView tv_name;
        TextView tv_phone;
        TextView tv_time;
        TextView tv_level;

        public Holder(View v) {
            iv_head = (ImageView) v.findViewById(R.id.iv_head);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_phone = (TextView) v.findViewById(R.id.tv_phone);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
            tv_level = (TextView) v.findViewById(R.id.tv_level);
        }
    }
}
