/*
 * Fills a ListView of team members from a list of MyTeamModel items, one row per item, reusing
 * inflated rows through a ViewHolder stored as the row's tag. getView reads each item's avatar,
 * name, member count, phone, stock, level and verification flag and writes them into the holder's
 * views. The id passed to the constructor decides for every row at once whether the arrow icon is
 * shown. The list is held by reference and its size drives getCount directly.
 */
package com.bridarel.app.mengniu.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bridarel.app.mengniu.R;
import com.bridarel.app.mengniu.model.MyTeamModel;
import com.bridarel.app.mengniu.widget.GlideCircleTransform;

import java.util.List;

public class MyTeamModelListAdapter extends BaseAdapter {
    private Context mContext;
    public List<MyTeamModel> mList;
    public SharedPreferences mSharedPreferences;
    public SharedPreferences.Editor shared_editor;
    String address_id;
    String mByID;


    /**
     * The list is stored, not copied, so later changes by the caller show up in getCount and
     * getView; _id is kept as given and only compared with "0" in getView.
     */
    public MyTeamModelListAdapter(Context mContext, List<MyTeamModel> mList, String _id) {
        this.mList = mList;
        this.mContext = mContext;
        mSharedPreferences = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        shared_editor = mContext.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
        mByID = _id;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an item's id shifts when items before it are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is available for reuse; the new row gets its holder as
        // tag so the else branch can fetch it without repeating the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.team_layout_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The avatar is cropped to a circle by GlideCircleTransform, and the bundled round logo is
        // shown if loading fails.
        Glide.with(mContext).load(mList.get(position).getAvatar())
                .apply(RequestOptions.errorOf(R.mipmap.logo_circle_new))
                .apply(RequestOptions.bitmapTransform(new GlideCircleTransform(mContext)))
                .into(holder.iv1);

        holder.tvName.setText(mList.get(position).getNickname());
        // Each value is joined into its label, e.g. a count of 12 shows as 成员:12人.
        holder.tvNum.setText("成员:"+mList.get(position).getCount()+"人");
        holder.tvPhone.setText("电话:"+mList.get(position).getMobile());
        holder.tvStock.setText("库存:"+mList.get(position).getStock());
        holder.tvLevel.setText(mList.get(position).getGroup_name());

        // Both branches set text and background because rows are reused; an authentication value
        // of 0 shows the grey unverified badge and any other value the gold verified badge.
        if(mList.get(position).getAuthentication() == 0){
            holder.tvStatus.setText("未实名");
            holder.tvStatus.setBackgroundResource(R.drawable.bg_grey_corner);
        }else {
            holder.tvStatus.setText("已实名");
            holder.tvStatus.setBackgroundResource(R.drawable.bg_gold_corner);
        }

        // The arrow shows only when the constructor's id is the string "0"; because equals is
        // called on the literal, a null id simply hides it.
        if("0".equals(mByID)){
            holder.ivArrow.setVisibility(View.VISIBLE);
        }else {
            holder.ivArrow.setVisibility(View.GONE);
        }

        return convertView;

    }

    /**
     * Holds a row's views so each reuse skips the lookups; the fields are filled by the generated
     * binding class through ButterKnife.bind.
     */
    static class ViewHolder {
        @BindView(R.id.iv_1)
        ImageView iv1;
        @BindView(R.id.tv_status)
        TextView tvStatus;
        @BindView(R.id.rl_icon)
        RelativeLayout rlIcon;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_phone)
        TextView tvPhone;
        @BindView(R.id.tv_level)
        TextView tvLevel;
        @BindView(R.id.tv_num)
        TextView tvNum;
        @BindView(R.id.tv_stock)
        TextView tvStock;
        @BindView(R.id.iv_arrow)
        ImageView ivArrow;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
