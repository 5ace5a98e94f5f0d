/*
 * Lists an order's goods in a ListView with a thumbnail, name and evaluate button per item,
 * reusing rows through a ViewHolder kept as the row's tag. Each row's button is styled from the
 * item's is_comment flag: rated goods get a grey disabled button, others an enabled one tinted
 * with the colour stored under "color" in the "data" preferences. Tapping an enabled button opens
 * OrderPostEvaluateActivity with that row's order id, goods id and thumbnail.
 */
package com.bridarel.app.mengniu.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.baseadapter.BGAOnNoDoubleClickListener;

import com.bumptech.glide.Glide;
import com.bridarel.app.mengniu.OrderPostEvaluateActivity;
import com.bridarel.app.mengniu.R;
import com.bridarel.app.mengniu.model.OrderEvaluatingBean;

import java.util.List;

public class OrderEvaluatingLVAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The list is static, so one list is shared by every instance and each new adapter replaces it
     * for all of them; as a public static field it can also be read through the class name.
     */
    public static List<OrderEvaluatingBean.DataBean> been;
    public SharedPreferences mSharedPreferences;
    public SharedPreferences.Editor shared_editor;

    public OrderEvaluatingLVAdapter(Context mContext, List<OrderEvaluatingBean.DataBean> been) {
        this.been = been;
        this.mContext = mContext;
        // These preferences supply the theme colour read for every unrated row.
        mSharedPreferences = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        shared_editor = mContext.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // New rows store their holder as tag so recycled rows skip the view lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_evaluating, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Glide loads the thumbnail asynchronously; the same string is later passed on as the img
        // extra.
        Glide.with(mContext).load(been.get(position).getThumb()).into(holder.ivPic);
        holder.tvName.setText(been.get(position).getName());

        // Only the exact string "1" counts as rated, and getIs_comment must not be null; any other
        // value, including "0", gets the enabled button. Both branches reset text, enabled state,
        // colour, border and icon, since a recycled row may carry the other state.
        if (been.get(position).getIs_comment().equals("1")){
            holder.tvEvaluate.setText("已评价");
            // Disabling the button keeps the click listener attached below from running for rated
            // goods.
            holder.tvEvaluate.setEnabled(false);
            holder.tvEvaluate.setTextColor(mContext.getResources().getColor(R.color.light_gray));
            GradientDrawable myGrad = new GradientDrawable();
            // Radius 50 and stroke width 3 are in pixels, giving a rounded outline in the same
            // grey as the text.
            myGrad.setCornerRadius(50);
            myGrad.setStroke(3, mContext.getResources().getColor(R.color.light_gray));
            holder.tvEvaluate.setBackground(myGrad);
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.img_evaluated);
            holder.tvEvaluate.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            holder.tvEvaluate.setCompoundDrawablePadding(5);
        } else {
            holder.tvEvaluate.setText("评价晒单");
            holder.tvEvaluate.setEnabled(true);
            // The colour string falls back to "#ffffff" when the key is absent; a stored string
            // that is not a valid colour makes Color.parseColor throw IllegalArgumentException.
            holder.tvEvaluate.setTextColor(Color.parseColor(mSharedPreferences.getString("color","#ffffff")));
            GradientDrawable myGrad = new GradientDrawable();
            myGrad.setCornerRadius(50);
            myGrad.setStroke(3, Color.parseColor(mSharedPreferences.getString("color","#ffffff")));
            holder.tvEvaluate.setBackground(myGrad);
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.img_evaluate);
            holder.tvEvaluate.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            holder.tvEvaluate.setCompoundDrawablePadding(5);
        }

        // A new listener is set on every bind, replacing the one from the row's previous item, so
        // position always refers to the item now shown.
        holder.tvEvaluate.setOnClickListener(new BGAOnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Order id and goods id are turned into strings by joining them to an empty string
                // before being passed as extras.
                mContext.startActivity(new Intent(mContext, OrderPostEvaluateActivity.class)
                        .putExtra("order_id",""+been.get(position).getOrder_id())
                        .putExtra("goods_id",""+been.get(position).getId())
                        .putExtra("img",been.get(position).getThumb()));
            }
        });


        return convertView;

    }

    /**
     * Fields are filled by the generated binding through ButterKnife.bind when a row is first
     * inflated.
     */
    static class ViewHolder {
        @BindView(R.id.iv_pic)
        ImageView ivPic;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_evaluate)
        TextView tvEvaluate;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
