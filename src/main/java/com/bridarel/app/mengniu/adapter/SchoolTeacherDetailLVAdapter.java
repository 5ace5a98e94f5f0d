/*
 * Renders a ListView of media entries, each row showing a rounded picture loaded with Glide, a
 * title, a description, an author name and an author title, plus a type label that switches
 * between audio and video wording, icon and play-count text. getView reuses inflated rows through
 * a Holder kept in each row's tag, so the view lookups run once per inflated row and every later
 * bind only rewrites the views.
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
import com.bridarel.app.mengniu.model.SchoolTeacherDetailBean;
import com.bridarel.app.mengniu.widget.GlideRoundTransform;

import java.util.List;

public class SchoolTeacherDetailLVAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied; its size and order define the rows, so changes to it show
     * only after the ListView is told to refresh.
     */
    public List<SchoolTeacherDetailBean.DataBean.ListBean> been;

    public SchoolTeacherDetailLVAdapter(Context context, List<SchoolTeacherDetailBean.DataBean.ListBean> been) {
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
        // The id is the row position, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A null convertView means no recycled row is available; only then is a row inflated and
        // its Holder built and stored in the tag.
        if (convertView == null) {
            // Inflating with a null root means the layout params declared on the item layout's
            // root are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_item_school_vertical, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        Glide.with(context).load(been.get(position).getMedia_pic()).apply(RequestOptions.bitmapTransform(new GlideRoundTransform(context, 10))).into(holder.iv_pic);

        holder.tv_title.setText(been.get(position).getName());
        holder.tv_desc.setText(been.get(position).getContent());
        holder.tv_name.setText(been.get(position).getAuthor_name());
        holder.tv_content.setText(been.get(position).getAuthor_title());
        // Type "1" is treated as audio and "2" as video; for any other value the type label, icon,
        // count and button text are not set in this bind.
        if (been.get(position).getType().equals("1")) {
            holder.tv_type.setText("音频");
            holder.tv_type.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.img_school_music_new), null, null, null);
            // Compound drawable padding is in pixels, so audio rows use 6 and video rows use 4.
            holder.tv_type.setCompoundDrawablePadding(6);
            holder.tv_person_count.setText(been.get(position).getPlay() + "人收听");
            holder.tv_watch.setText("立即收听");
        } else if (been.get(position).getType().equals("2")) {
            holder.tv_type.setText("视频");
            holder.tv_type.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.img_school_video_new), null, null, null);
            holder.tv_type.setCompoundDrawablePadding(4);
            holder.tv_person_count.setText(been.get(position).getPlay() + "人观看");
            holder.tv_watch.setText("立即观看");
        }


        return convertView;
    }

    /**
     * Caches the row's child views so each bind reuses them instead of searching the row again.
     */
    class Holder {
        TextView tv_title;
        TextView tv_desc;
        TextView tv_person_count;
        TextView tv_type, tv_name, tv_content;
        TextView tv_watch;
        ImageView iv_pic;


        public Holder(View v) {
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_desc = (TextView) v.findViewById(R.id.tv_desc);
            tv_person_count = (TextView) v.findViewById(R.id.tv_person_count);
            tv_type = (TextView) v.findViewById(R.id.tv_type);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_content = (TextView) v.findViewById(R.id.tv_content);
            iv_pic = (ImageView) v.findViewById(R.id.iv_pic);
            tv_watch = (TextView) v.findViewById(R.id.tv_watch);
        }
    }


}
