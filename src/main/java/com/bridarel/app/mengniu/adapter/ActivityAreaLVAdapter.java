/*
 * Adapts a list of activity entries to a ListView, reusing row views through a Holder kept in each
 * view's tag. getView binds one entry: a Glide-loaded rounded thumbnail, the name, the remaining
 * time from TimeTools.dateDiff, and a level badge chosen by comparing the entry's level with
 * group_id. group_id is 0 until setGroup_id is called, so every level above 0 shows as locked
 * before then.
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
import com.bridarel.app.mengniu.model.ActivityBean;
import com.bridarel.app.mengniu.tool.LevelTool;
import com.bridarel.app.mengniu.utils.TimeTools;
import com.bridarel.app.mengniu.widget.GlideRoundTransform;

import java.util.List;

/**
 * Activity rows of the activity zone: thumb, name, time left and whether the user's level
 * (group_id) is high enough to join. Taps are handled by the activity's list listener.
 */
public class ActivityAreaLVAdapter extends BaseAdapter {

    /**
     * The caller's list, held by reference; getCount and getView read it on every call, so edits
     * show after notifyDataSetChanged.
     */
    private List<ActivityBean.DataBean.ListBean> been;
    private Context context;
    /**
     * The user's level; an activity whose level is above it cannot be joined.
     */
    private int group_id;

    public ActivityAreaLVAdapter(List<ActivityBean.DataBean.ListBean> been, Context context) {
        this.been = been;
        this.context = context;
    }

    /**
     * Does not redraw by itself; rows already drawn keep their old badge until the adapter is
     * notified.
     */
    public void setGroup_id(int group_id) {
        this.group_id = group_id;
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
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Inflating with a null parent means the row root's XML layout params are ignored.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_activity_area_lv, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ActivityBean.DataBean.ListBean bean = been.get(position);

        // Glide replaces any request still pending on the reused ImageView, so a recycled row does
        // not end up showing the previous entry's thumb.
        Glide.with(context).load(bean.getThumb()).apply(RequestOptions.bitmapTransform(new GlideRoundTransform(context, 10))).into(holder.iv);
        holder.tv_name.setText(bean.getName());

        // Time left until the deadline (Unix seconds).
        holder.tv_time.setText(TimeTools.dateDiff(bean.getDeadline()));

        // Both branches set text and background, because convertView may come from another row.
        if (Integer.valueOf(bean.getLevel()) > group_id) {
            // Reached when the level exceeds group_id, for example level 3 against group_id 2;
            // level 2 or lower takes the else branch and shows 可参与.
            holder.tv_level.setText("需成为" + new LevelTool().getLevel(bean.getLevel()));
            holder.tv_level.setBackgroundResource(R.drawable.bg_gray1_big_corner);
        } else {
            holder.tv_level.setText("可参与");
            holder.tv_level.setBackgroundResource(R.drawable.bg_gold_big_corner);
        }
        return convertView;
    }

    /**
     * Caches the four child views, so reused rows skip findViewById.
     */
    class Holder {
        ImageView iv;
        TextView tv_name;
        TextView tv_time;
        TextView tv_level;

        public Holder(View v) {
            iv = (ImageView) v.findViewById(R.id.iv);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
            tv_level = (TextView) v.findViewById(R.id.tv_level);
        }
    }
}
