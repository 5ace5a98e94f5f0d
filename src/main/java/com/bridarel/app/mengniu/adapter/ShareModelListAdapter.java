/*
 * Binds share beans to feed rows and forwards the two row actions, share and image tap, to
 * listeners the screen registers through setShareInterface and setPickInterface. Each bind picks
 * one of two media views, a JzvdStd player or a nine-photo layout, and hides the other, because
 * recycled rows may have shown either one. The flag field is shared state read at tap time by both
 * handlers, so setFlag(false) blocks taps on rows already on screen without a redraw. addData
 * appends later pages to the same list and redraws.
 */
package com.bridarel.app.mengniu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bridarel.app.mengniu.R;
import com.bridarel.app.mengniu.model.ShareModel;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.widget.GlideCircleTransform;

import java.util.List;

/**
 * Share feed rows: avatar, name, time, text, and either the images (nine-photo layout) or the
 * video. The share button goes to ShareInterface (share/download dialog), an image tap to
 * PickInterface (preview). While flag is false (a refresh is running) the buttons do nothing.
 */
public class ShareModelListAdapter extends BaseAdapter {

    private Context mContext;
    private List<ShareModel> mList;
    private ShareInterface shareInterface;
    private PickInterface pickInterface;
    /**
     * True by default, so taps work until setFlag(false) is called; both handlers check it
     * together with a null check on their listener.
     */
    private boolean flag = true;

    public ShareModelListAdapter(Context mContext, List<ShareModel> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setShareInterface(ShareInterface shareInterface) {
        this.shareInterface = shareInterface;
    }

    public void setPickInterface(PickInterface pickInterface) {
        this.pickInterface = pickInterface;
    }

    /**
     * Appends a further page to the shown list.
     */
    public void addData(List<ShareModel> list) {
        // Adds to the very list given to the constructor, so the caller's list grows as well;
        // notifyDataSetChanged then makes the ListView fetch the new count.
        mList.addAll(list);
        notifyDataSetChanged();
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
        // The position doubles as the row id; positions of existing rows stay the same when
        // addData appends.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_share_model_list, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Declared final so the anonymous listeners below capture the bean of this bind, not the
        // bean a recycled row showed before.
        final ShareModel shareModel = mList.get(position);

        Glide.with(mContext).load(shareModel.getShare_avatar())
                .apply(RequestOptions.errorOf(R.mipmap.logo_circle_new))
                .apply(RequestOptions.bitmapTransform(new GlideCircleTransform(mContext)))
                .into(holder.iv_avatar);
        holder.tv_name.setText(shareModel.getShare_name());
        holder.tv_time.setText(shareModel.getShare_time());
        holder.tv_content.setText(shareModel.getShare_content());

        // is_video "1" shows the player with video_1 as its cover; any other value shows the
        // images.
        if ("1".equals(shareModel.getIs_video())) {
            holder.npl.setVisibility(View.GONE);
            holder.jzvd.setVisibility(View.VISIBLE);
            // Binds the video url with an empty title in normal (not full-screen) mode; the player
            // is reconfigured on every bind of a recycled row.
            holder.jzvd.setUp(shareModel.getVideo(), "", Jzvd.SCREEN_NORMAL);
            holder.jzvd.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The cover image is loaded into the player's own thumbnail view, cropped to fill it.
            Glide.with(mContext).load(shareModel.getVideo_1()).into(holder.jzvd.thumbImageView);
        } else {
            // Both visibilities are set in each branch because a recycled row may still show the
            // other media view from its previous item.
            holder.jzvd.setVisibility(View.GONE);
            holder.npl.setVisibility(View.VISIBLE);
            holder.npl.setData(shareModel.getShare_images());
            // A fresh delegate is set on every bind so a recycled layout reports this row's image
            // list, not the previous one's.
            holder.npl.setDelegate(new BGANinePhotoLayout.Delegate() {
                @Override
                public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int pos, String model, List<String> models) {
                    // flag is read when the tap happens, so a refresh that sets it false also
                    // stops taps on rows bound earlier.
                    if (flag && pickInterface != null) {
                        pickInterface.doSetcrease(ninePhotoLayout, view, pos, model, models);
                    }
                }
            });
        }

        // A new listener is set on every bind; it passes the position and bean captured here to
        // checkGroup.
        holder.tv_share.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (flag && shareInterface != null) {
                    shareInterface.checkGroup(position, shareModel);
                }
            }
        });
        return convertView;
    }

    /**
     * 分享/下载
     */
    public interface ShareInterface {
        /**
         * Receives the adapter position of the tapped row and its bean.
         */
        void checkGroup(int pos, ShareModel shareModel);
    }

    /**
     * 图片预览
     */
    public interface PickInterface {
        /**
         * Receives the nine-photo delegate's arguments unchanged: the layout, the tapped view, the
         * index in models, the tapped image url and all urls of the row.
         */
        void doSetcrease(BGANinePhotoLayout ninePhotoLayout, View v, int pos, String model, List<String> models);
    }

    class Holder {
        ImageView iv_avatar;
        TextView tv_name;
        TextView tv_time;
        TextView tv_content;
        BGANinePhotoLayout npl;
        JzvdStd jzvd;
        TextView tv_share;

        public Holder(View v) {
            iv_avatar = (ImageView) v.findViewById(R.id.iv_avatar);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
            tv_content = (TextView) v.findViewById(R.id.tv_content);
            npl = (BGANinePhotoLayout) v.findViewById(R.id.npl);
            jzvd = (JzvdStd) v.findViewById(R.id.jzvd);
            tv_share = (TextView) v.findViewById(R.id.tv_share);
        }
    }
}
