/*
 * Fills a vertical RecyclerView with school subjects, one card per entry. Each card shows a cover
 * image, title, description, author name and author title. The entry's type picks the media label,
 * icon, audience suffix and button text. Tapping a card opens SchoolSubjectDetailActivity and
 * passes the entry's id as a String extra named "id". The list given to the constructor is kept by
 * reference, and getItemCount reads its current size.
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
import com.bridarel.app.mengniu.SchoolSubjectDetailActivity;
import com.bridarel.app.mengniu.model.SchoolSubjectListBean;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.widget.GlideRoundTransform;

import java.util.List;

public class SchoolSubjectListRecAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Same list the caller passed in. Changes the caller makes are visible here, but only reach
     * the screen once the caller notifies the adapter.
     */
    private List<SchoolSubjectListBean.DataBean> been;

    public SchoolSubjectListRecAdapter(Context context, List<SchoolSubjectListBean.DataBean> been) {
        this.context = context;
        this.been = been;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // viewType is ignored, so every position inflates the same vertical card layout.
        View view = LayoutInflater.from(context).inflate(R.layout.item_item_school_vertical, viewGroup, false);
        return new MyVerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        // The cover passes through GlideRoundTransform with 10 as its argument before being set on
        // iv_pic.
        Glide.with(context)
                .load(been.get(position).getMedia_pic())
                .apply(RequestOptions.bitmapTransform(new GlideRoundTransform(context,10)))
                .into(((MyVerViewHolder) viewHolder).iv_pic);
        ((MyVerViewHolder) viewHolder).tv_title.setText(been.get(position).getName());
        ((MyVerViewHolder) viewHolder).tv_desc.setText(been.get(position).getContent());
        ((MyVerViewHolder) viewHolder).tv_name.setText(been.get(position).getAuthor_name());
        ((MyVerViewHolder) viewHolder).tv_content.setText(been.get(position).getAuthor_title());

        // Type "1" gives the audio label, music icon and "人收听" suffix. Type "2" gives the video
        // label, video icon and "人观看" suffix. For example, play 120 with type "1" shows "120人收听".
        // Any other type leaves these four views as they are.
        if(been.get(position).getType().equals("1")){
            ((MyVerViewHolder) viewHolder).tv_type.setText("音频");
            ((MyVerViewHolder) viewHolder).tv_type.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.img_school_music_new), null, null, null);
            ((MyVerViewHolder) viewHolder).tv_type.setCompoundDrawablePadding(4);
            ((MyVerViewHolder) viewHolder).tv_person_count.setText(been.get(position).getPlay()+"人收听");
            ((MyVerViewHolder) viewHolder).tv_watch.setText("立即收听");
        }else if(been.get(position).getType().equals("2")){
            ((MyVerViewHolder) viewHolder).tv_type.setText("视频");
            ((MyVerViewHolder) viewHolder).tv_type.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.img_school_video_new), null, null, null);
            ((MyVerViewHolder) viewHolder).tv_type.setCompoundDrawablePadding(4);
            ((MyVerViewHolder) viewHolder).tv_person_count.setText(been.get(position).getPlay()+"人观看");
            ((MyVerViewHolder) viewHolder).tv_watch.setText("立即观看");
        }


        // A new listener is installed on every bind, and it uses the position captured for that
        // bind.
        viewHolder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Appending "" sends the id as a String extra, so the receiver must read "id" as a
                // String.
                context.startActivity(new Intent(context, SchoolSubjectDetailActivity.class)
                        .putExtra("id",been.get(position).getId()+""));
            }
        });
    }

    @Override
    public int getItemCount() {
        return been.size();
    }


    /**
     * The views are looked up once, when RecyclerView creates the holder. Rebinding then reuses
     * these references without searching the layout again.
     */
    class MyVerViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_desc;
        TextView tv_name;
        TextView tv_content;
        TextView tv_person_count;
        TextView tv_type;
        ImageView iv_pic;
        TextView tv_watch;

        public MyVerViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_desc = view.findViewById(R.id.tv_desc);
            tv_name = view.findViewById(R.id.tv_name);
            tv_content = view.findViewById(R.id.tv_content);
            tv_person_count = view.findViewById(R.id.tv_person_count);
            tv_type = view.findViewById(R.id.tv_type);
            iv_pic = view.findViewById(R.id.iv_pic);
            tv_watch = view.findViewById(R.id.tv_watch);

        }
    }
}
