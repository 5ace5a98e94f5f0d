/*
 * Binds one section's item list into cards for a nested RecyclerView, choosing one of two card
 * layouts from the section type given by the caller: "1" gives a vertical card and any other value
 * a horizontal one. Each bind reads the item at its position from the shared list, loads its
 * picture through Glide with a rounded-corner transform, fills the text views, and sets a click
 * listener that opens a detail screen with the item id passed as a string extra. For horizontal
 * cards the is_author flag picks between a media card ("0"), which opens the subject detail, and
 * an author card ("1"), which shows the avatar and opens the teacher detail.
 */
package com.bridarel.app.mengniu.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bridarel.app.mengniu.R;
import com.bridarel.app.mengniu.SchoolSubjectDetailActivity;
import com.bridarel.app.mengniu.SchoolTeacherDetailActivity;
import com.bridarel.app.mengniu.model.SchoolBean;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.widget.GlideRoundAndLineTransform;
import com.bridarel.app.mengniu.widget.GlideRoundTransform;

import java.util.List;

public class SchoolItemRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Held by reference, not copied, and read directly by getItemCount and every bind, so edits to
     * the caller's list show only after the adapter is notified.
     */
    private List<SchoolBean.DataBean.ListBean.ItemListBean> been;
    /**
     * Compared with "1" in onCreateViewHolder, so it must be non-null.
     */
    private String type;
    /**
     * Only read for horizontal cards; a value other than "0" or "1" binds nothing and sets no
     * click listener, leaving the inflated layout as it is.
     */
    private String is_author;

    public SchoolItemRecyAdapter(Context context, List<SchoolBean.DataBean.ListBean.ItemListBean> been, String type, String is_author) {
        this.context = context;
        this.been = been;
        this.type = type;
        this.is_author = is_author;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout follows the adapter-wide type rather than viewType, and getItemViewType is
        // not overridden, so all rows of one adapter share one card shape.
        if (type.equals("1")) {
            return new MyVerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_item_school_vertical, parent, false));
        } else {
            return new MyHorViewHolder(LayoutInflater.from(context).inflate(R.layout.item_item_school_horizontal, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyVerViewHolder) {
            // The picture comes from the item's media_pic field, rounded by GlideRoundTransform
            // with the value 10.
            Glide.with(context).load(been.get(position).getMedia_pic()).apply(RequestOptions.bitmapTransform(new GlideRoundTransform(context, 10))).into(((MyVerViewHolder) holder).iv_pic);
            ((MyVerViewHolder) holder).tv_title.setText(been.get(position).getName());
            ((MyVerViewHolder) holder).tv_desc.setText(been.get(position).getContent());
            ((MyVerViewHolder) holder).tv_name.setText(been.get(position).getAuthor_name());
            ((MyVerViewHolder) holder).tv_content.setText(been.get(position).getAuthor_title());
            // The item's own type picks the label, icon, counter suffix and button text: "1" is
            // audio and "2" is video, so a play count of 120 shows "120人收听" for audio and "120人观看"
            // for video.
            if (been.get(position).getType().equals("1")) {
                ((MyVerViewHolder) holder).tv_type.setText("音频");
                ((MyVerViewHolder) holder).tv_type.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.img_school_music_new),
                        null, null, null);
                ((MyVerViewHolder) holder).tv_type.setCompoundDrawablePadding(4);
                ((MyVerViewHolder) holder).tv_person_count.setText(been.get(position).getPlay() + "人收听");
                ((MyVerViewHolder) holder).tv_watch.setText("立即收听");
            } else if (been.get(position).getType().equals("2")) {
                ((MyVerViewHolder) holder).tv_type.setText("视频");
                ((MyVerViewHolder) holder).tv_type.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.img_school_video_new),
                        null, null, null);
                ((MyVerViewHolder) holder).tv_type.setCompoundDrawablePadding(4);
                ((MyVerViewHolder) holder).tv_person_count.setText(been.get(position).getPlay() + "人观看");
                ((MyVerViewHolder) holder).tv_watch.setText("立即观看");
            }
            // The listener reads been.get(position) at click time with the position captured at
            // bind, so the id is taken from the list as it stands when the card is tapped.
            holder.itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    context.startActivity(new Intent(context, SchoolSubjectDetailActivity.class).putExtra("id", "" + been.get(position).getId()));
                }
            });
        } else if (holder instanceof MyHorViewHolder) {
            Log.e("uuuuuuuuu", is_author);
            // Visibility is set explicitly in both branches, so the badge and counter hidden by
            // the author branch are shown again for media cards.
            if (is_author.equals("0")) {
                ((MyHorViewHolder) holder).tv_type.setVisibility(View.VISIBLE);
                ((MyHorViewHolder) holder).tv_person_count.setVisibility(View.VISIBLE);
                GlideRoundAndLineTransform glideRoundAndLineTransform = new GlideRoundAndLineTransform(context, 10);
                // Both horizontal branches configure the transform identically; only the loaded
                // image differs, media_pic here and the avatar for authors.
                glideRoundAndLineTransform.setExceptCorner(false, false, true, true);
                // 加载图片
                Glide.with(context).load(been.get(position).getMedia_pic())
                        .apply(RequestOptions.bitmapTransform(glideRoundAndLineTransform))
                        .into(((MyHorViewHolder) holder).iv_pic);
                ((MyHorViewHolder) holder).tv_title.setText(been.get(position).getName());
                ((MyHorViewHolder) holder).tv_person_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                ((MyHorViewHolder) holder).tv_person_name.setText(been.get(position).getContent());
                ((MyHorViewHolder) holder).tv_person_count.setText(been.get(position).getPlay() + "人观看");
                if (been.get(position).getType().equals("1")) {
                    ((MyHorViewHolder) holder).tv_type.setText("音频");
                    ((MyHorViewHolder) holder).tv_type.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.img_school_music_white_new),
                            null, null, null);
                    ((MyHorViewHolder) holder).tv_type.setCompoundDrawablePadding(4);
                } else if (been.get(position).getType().equals("2")) {
                    ((MyHorViewHolder) holder).tv_type.setText("视频");
                    ((MyHorViewHolder) holder).tv_type.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.img_school_video_white_new),
                            null, null, null);
                    ((MyHorViewHolder) holder).tv_type.setCompoundDrawablePadding(4);
                }
                holder.itemView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        context.startActivity(new Intent(context, SchoolSubjectDetailActivity.class).putExtra("id", "" + been.get(position).getId()));
                    }
                });
            }else if(is_author.equals("1")){
                ((MyHorViewHolder) holder).tv_type.setVisibility(View.GONE);
                ((MyHorViewHolder) holder).tv_person_count.setVisibility(View.GONE);
                GlideRoundAndLineTransform glideRoundAndLineTransform = new GlideRoundAndLineTransform(context, 10);
                glideRoundAndLineTransform.setExceptCorner(false, false, true, true);
                // 加载图片
                Glide.with(context).load(been.get(position).getAvatar())
                        .apply(RequestOptions.bitmapTransform(glideRoundAndLineTransform))
                        .into(((MyHorViewHolder) holder).iv_pic);
                ((MyHorViewHolder) holder).tv_title.setText(been.get(position).getName());
                ((MyHorViewHolder) holder).tv_person_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
                ((MyHorViewHolder) holder).tv_person_name.setText(been.get(position).getTitle());
                holder.itemView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        // Author cards open the teacher detail rather than the subject detail,
                        // using the same string id extra.
                        context.startActivity(new Intent(context, SchoolTeacherDetailActivity.class).putExtra("id", "" + been.get(position).getId()));
                    }
                });
            }

        }
    }

    @Override
    public int getItemCount() {
        // One card per list entry; an empty list shows no cards.
        return been.size();
    }

    /**
     * Vertical card holder; it looks each view up once so that binds skip findViewById.
     */
    class MyVerViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_desc, tv_person_count, tv_type, tv_name, tv_content, tv_watch;
        ImageView iv_pic;

        public MyVerViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_desc = view.findViewById(R.id.tv_desc);
            tv_person_count = view.findViewById(R.id.tv_person_count);
            tv_type = view.findViewById(R.id.tv_type);
            tv_name = view.findViewById(R.id.tv_name);
            tv_content = view.findViewById(R.id.tv_content);
            iv_pic = view.findViewById(R.id.iv_pic);
            tv_watch = view.findViewById(R.id.tv_watch);
        }
    }


    /**
     * Horizontal card holder; tv_person_name shows the content for media cards and the title for
     * author cards.
     */
    class MyHorViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_person_name, tv_person_count, tv_type;
        ImageView iv_pic;

        public MyHorViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_person_name = view.findViewById(R.id.tv_person_name);
            tv_person_count = view.findViewById(R.id.tv_person_count);
            tv_type = view.findViewById(R.id.tv_type);
            iv_pic = view.findViewById(R.id.iv_pic);
        }
    }
}
