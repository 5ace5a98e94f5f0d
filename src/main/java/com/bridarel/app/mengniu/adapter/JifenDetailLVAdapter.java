/*
 * Supplies a ListView with points-history entries, one row per JifenDetailBean list item, and
 * keeps each row's four views in a Holder stored in the row tag. getView writes the entry's type
 * and formatted time. It then uses the type text to choose the score's sign, its colour and the
 * row icon. The list is a public field that is read directly, so callers can replace or edit it
 * and then call notifyDataSetChanged to show the change.
 */
package com.bridarel.app.mengniu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridarel.app.mengniu.R;
import com.bridarel.app.mengniu.model.JifenDetailBean;
import com.bridarel.app.mengniu.utils.DataTools;

import java.util.List;

public class JifenDetailLVAdapter extends BaseAdapter {

    /**
     * Read with no copy by getCount, getItem and getView, so changes to it appear on the next
     * redraw.
     */
    public List<JifenDetailBean.DataBean.ListBean> been;

    private Context context;

    public JifenDetailLVAdapter(List<JifenDetailBean.DataBean.ListBean> been, Context context) {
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
            // A null parent means the row root's layout_ attributes are ignored.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_jifen_detail_lv, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tv_type.setText(been.get(position).getType());
        holder.tv_date.setText(DataTools.timeStamp2Date(been.get(position).getCreatetime(), "yyyy-MM-dd HH:mm"));
        // Types are compared as exact strings, and a null type throws NullPointerException here.
        // Most matched types show "+ " in new_color. "牵牛兑换" shows "- " in gray, and "牛数扣除" shows
        // "- " but keeps new_color. A type that matches no branch leaves the score text, colour
        // and icon from whatever row this view showed last.
        if (been.get(position).getType().equals("牵牛")) {
            holder.tv_score.setText("+ " + been.get(position).getScore());
            holder.tv_score.setTextColor(context.getResources().getColor(R.color.new_color));
            holder.iv.setBackgroundResource(R.mipmap.img_signin_signin_new);
        } else if (been.get(position).getType().equals("牵牛兑换")) {
            holder.tv_score.setText("- " + been.get(position).getScore());
            holder.tv_score.setTextColor(context.getResources().getColor(R.color.gray));
            holder.iv.setBackgroundResource(R.mipmap.img_signin_duihuan_new);
        } else if (been.get(position).getType().equals("分享图文")) {
            holder.tv_score.setText("+ " + been.get(position).getScore());
            holder.tv_score.setTextColor(context.getResources().getColor(R.color.new_color));
            holder.iv.setBackgroundResource(R.mipmap.img_mission_three_new);
        } else if (been.get(position).getType().equals("分享视频")) {
            holder.tv_score.setText("+ " + been.get(position).getScore());
            holder.tv_score.setTextColor(context.getResources().getColor(R.color.new_color));
            holder.iv.setBackgroundResource(R.mipmap.img_mission_three_new);
        } else if (been.get(position).getType().equals("邀请购买")) {
            holder.tv_score.setText("+ " + been.get(position).getScore());
            holder.tv_score.setTextColor(context.getResources().getColor(R.color.new_color));
            holder.iv.setBackgroundResource(R.mipmap.img_signin_invist_new);
        } else if (been.get(position).getType().equals("推荐")) {
            holder.tv_score.setText("+ " + been.get(position).getScore());
            holder.tv_score.setTextColor(context.getResources().getColor(R.color.new_color));
            holder.iv.setBackgroundResource(R.mipmap.img_signin_tuijian_new);
        } else if (been.get(position).getType().equals("购买商品返还")) {
            holder.tv_score.setText("+ " + been.get(position).getScore());
            holder.tv_score.setTextColor(context.getResources().getColor(R.color.new_color));
            holder.iv.setBackgroundResource(R.mipmap.img_signin_buy_new);
        } else if (been.get(position).getType().equals("牛数退还")) {
            holder.tv_score.setText("+ " + been.get(position).getScore());
            holder.tv_score.setTextColor(context.getResources().getColor(R.color.new_color));
            holder.iv.setBackgroundResource(R.mipmap.img_signin_tuihuan_new);
        } else if (been.get(position).getType().equals("牛数扣除")) {
            holder.tv_score.setText("- " + been.get(position).getScore());
            holder.tv_score.setTextColor(context.getResources().getColor(R.color.new_color));
            holder.iv.setBackgroundResource(R.mipmap.img_signin_kouchu_new);
        } else if (been.get(position).getType().equals("系统赠送")) {
            // For "系统赠送" the sign comes from the score itself. A score containing "-", such as
            // "-5", is shown unchanged in gray. Otherwise "5" becomes "+ 5" in new_color. A null
            // score throws here.
            if (been.get(position).getScore().contains("-")) {
                holder.tv_score.setText(been.get(position).getScore());
                holder.tv_score.setTextColor(context.getResources().getColor(R.color.gray));
            } else {
                holder.tv_score.setText("+ " + been.get(position).getScore());
                holder.tv_score.setTextColor(context.getResources().getColor(R.color.new_color));
            }
            holder.iv.setBackgroundResource(R.mipmap.img_signin_guanli_new);
        }
        return convertView;

    }

    /**
     * Caches the four row views, found once when the row is inflated; tv_score is the view with id
     * tv_get_score.
     */
    class Holder {
        public Holder(View v) {
            tv_type = (TextView) v.findViewById(R.id.tv_type);
            tv_date = (TextView) v.findViewById(R.id.tv_date);
            tv_score = (TextView) v.findViewById(R.id.tv_get_score);
            iv = (ImageView) v.findViewById(R.id.iv);
        }

        TextView tv_type;
        TextView tv_date;
        TextView tv_score;
        ImageView iv;
    }
}
