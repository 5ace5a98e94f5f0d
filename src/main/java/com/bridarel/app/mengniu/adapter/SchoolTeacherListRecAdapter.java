/*
 * Feeds a RecyclerView of teacher cards, each showing a circle-cropped avatar, a name, a title, a
 * hot value and a badge that appears only when is_v is "1". Tapping a card starts
 * SchoolTeacherDetailActivity with the item's id as the string extra "id". Every holder is a
 * MyVerViewHolder, so binding casts to it without checking the view type.
 */
package com.bridarel.app.mengniu.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bridarel.app.mengniu.R;
import com.bridarel.app.mengniu.SchoolTeacherDetailActivity;
import com.bridarel.app.mengniu.model.SchoolTeacherListBean;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.widget.GlideCircleTransform;

import java.util.List;

public class SchoolTeacherListRecAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Held by reference; getItemCount and each bind read it directly.
     */
    private List<SchoolTeacherListBean.DataBean> been;

    public SchoolTeacherListRecAdapter(Context context, List<SchoolTeacherListBean.DataBean> been) {
        this.context = context;
        this.been = been;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Passing the parent with false gives the row the parent's layout params while leaving
        // attachment to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_school_teacher_rec, viewGroup, false);
        return new MyVerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        Glide.with(context).load(been.get(position).getAvatar()).apply(RequestOptions.bitmapTransform(new GlideCircleTransform(context))).into(((MyVerViewHolder) viewHolder).iv_head);
        ((MyVerViewHolder) viewHolder).tv_name.setText(been.get(position).getName());
        ((MyVerViewHolder) viewHolder).tv_desc.setText(been.get(position).getTitle());
        ((MyVerViewHolder) viewHolder).tv_hot.setText(been.get(position).getHot());
        // Visibility is set in both branches so a recycled card never keeps the badge state of the
        // item it showed before.
        if (been.get(position).getIs_v().equals("1")) {
            ((MyVerViewHolder) viewHolder).iv_level.setVisibility(View.VISIBLE);
        } else {
            ((MyVerViewHolder) viewHolder).iv_level.setVisibility(View.GONE);
        }


        // A new listener replaces the old one on each bind and captures the position given at bind
        // time.
        viewHolder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Appending "" turns the id into a string, which is the form the detail screen
                // receives under the key "id".
                context.startActivity(new Intent(context, SchoolTeacherDetailActivity.class).putExtra("id", been.get(position).getId() + ""));
            }
        });

    }


    @Override
    public int getItemCount() {
        return been.size();
    }

    /**
     * Holds the card's views, found once when the holder is created.
     */
    class MyVerViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_desc;
        TextView tv_hot;
        TextView tv_go;
        ImageView iv_head;
        ImageView iv_level;

        public MyVerViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            tv_hot = itemView.findViewById(R.id.tv_hot);
            tv_go = itemView.findViewById(R.id.tv_go);
            iv_head = itemView.findViewById(R.id.iv_head);
            iv_level = itemView.findViewById(R.id.iv_level);
        }
    }
}
