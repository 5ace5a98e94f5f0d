/*
 * Shows the comments on a school subject, one row each, with avatar, name, star rating, score,
 * like count and a like toggle. getView fills recycled rows from the been list and puts a click
 * handler on the like area. That handler records the tapped comment's id and index, then posts
 * either a like or an unlike request. The matching callback updates that list entry on a "1" code
 * and redraws the list. Both outcomes show the server's msg through one shared Toast.
 */
package com.bridarel.app.mengniu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bridarel.app.mengniu.R;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.SchoolSubjectDetailBean;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.widget.GlideCircleTransform;
import com.bridarel.app.mengniu.widget.RatingBar;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import org.json.JSONObject;

public class SchoolSubjectDetailIntroLVAdapter extends BaseAdapter {


    private Context context;
    /**
     * Must be set through setBeen before the list queries the adapter, because getCount calls size
     * on it directly.
     */
    public List<SchoolSubjectDetailBean.DataBean.MessageBean> been;
    public SharedPreferences.Editor shared_editor;
    public SharedPreferences mSharedPreferences;
    private Toast toast;
    /**
     * Id of the most recently tapped comment, kept as text. initZan and initCancelZan read it when
     * they build the query, and each tap overwrites it.
     */
    String comment_id;
    // index of the item whose like state is being changed
    private int pos;

    public SchoolSubjectDetailIntroLVAdapter(Context context) {
        this.context = context;

        // The reader is used to fetch user_id for each like request.
        mSharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        shared_editor = context.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
    }

    public void setBeen(List<SchoolSubjectDetailBean.DataBean.MessageBean> been) {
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

    /**
     * A row is inflated and its ViewHolder stored in the tag only when no recycled view is
     * offered. Otherwise the holder comes back from the tag, so every field below must be set on
     * every call.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_subject_detail_evaluate_lv, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The avatar passes through GlideCircleTransform before it lands in ivHead.
        Glide.with(context).load(been.get(position).getAvatar()).apply(RequestOptions.bitmapTransform(new GlideCircleTransform(context))).into(holder.ivHead);
        holder.tvName.setText(been.get(position).getUsername());
        holder.tvContent.setText(been.get(position).getContect());
        // Concatenating with "" hands setText a String. A bare int would be read as a resource id.
        holder.tvZanCount.setText(been.get(position).getZannum()+"");
        holder.ratingBarAll.setStar(Float.valueOf(been.get(position).getStar()));
        // The score is the star value followed by ".0". For example, star 4 shows "4.0".
        holder.tvScore.setText(been.get(position).getStar()+".0");

        // An iszan of 0 means not liked. Any other value shows the liked icon, and the click
        // handler below uses the same test to choose between like and unlike.
        if(been.get(position).getIszan()==0){
            holder.ivZan.setBackgroundResource(R.mipmap.img_zan_no_new);
        }else{
            holder.ivZan.setBackgroundResource(R.mipmap.img_zan_yes_new);
        }
        // A new listener is installed on every bind. It replaces the one left by the recycled row,
        // so the captured position is always the row now shown.
        holder.rlZan.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Stored in fields for the request; each reply callback keeps the pos it was
                // created with, so it updates the row that was tapped.
                comment_id=been.get(position).getId()+"";
                pos=position;
                if(been.get(position).getIszan()==0) {
                    initZan();
                }else{
                    initCancelZan();
                }
            }
        });

        return convertView;
    }

    class Holder {
        ImageView iv_head;
        TextView tv_name;
        RatingBar ratingBar;
        TextView tv_score;
        TextView tv_zan_count;
        ImageView iv_zan;
        RelativeLayout rl_zan;
        TextView tv_content;
    }

    static class ViewHolder {
        @BindView(R.id.iv_head)
        ImageView ivHead;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.ratingBar_all)
        RatingBar ratingBarAll;
        @BindView(R.id.tv_score)
        TextView tvScore;
        @BindView(R.id.tv_zan_count)
        TextView tvZanCount;
        @BindView(R.id.iv_zan)
        ImageView ivZan;
        @BindView(R.id.rl_zan)
        RelativeLayout rlZan;
        @BindView(R.id.tv_content)
        TextView tvContent;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * 点赞评论
     */
    private void initZan() {
        String request_para = null;
        try {
            // userid falls back to "0" when no user_id is stored. For example, user "12" and
            // comment 7 give "/api/business/zan?userid=12&comment_id=7".
            request_para = "/api/business/zan?userid="
                    + mSharedPreferences.getString("user_id", "0") + "&comment_id="+comment_id;
            Log.e("ididididid", request_para);
            System.out.println("StartActivity_request_para" + request_para);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same path and query string is appended to the new_url base and also sent as the
        // string body.
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(context.getResources().getString(R.string.new_url)
                        + request_para)
                .content(request_para)
                .build()
                .execute(new ZanCallback());
    }

    public class ZanCallback extends StringCallback {
        private final int pos = SchoolSubjectDetailIntroLVAdapter.this.pos;

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);

        }

        @Override
        public void onAfter() {
            super.onAfter();

        }

        /**
         * A failed request only prints. The row keeps its like state and no toast appears.
         */
        @Override
        public void onError(Request request, Exception e) {
            System.out.println("request" + request + "|Exception" + e);
        }

        @Override
        public void inProgress(float progress) {

        }

        @Override
        public void onResponse(String response) {
            System.out.println("response=" + response);
            try {
                JSONObject jsonObject = new JSONObject(response);

                // Only a code equal to "1" changes local state. Any other code just shows msg.
                if ("1".equals(jsonObject.getString("code"))) {
                    showToast(jsonObject.getString("msg"));
                    // The entry is updated locally instead of being reloaded. For example, a count
                    // of 5 becomes 6 and the icon switches to liked once notifyDataSetChanged
                    // redraws the rows.
                    been.get(pos).setIszan(1);
                    been.get(pos).setZannum(been.get(pos).getZannum()+1);
                    notifyDataSetChanged();
                } else {
                    showToast(jsonObject.getString("msg"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 取消点赞
     */
    private void initCancelZan() {
        String request_para = null;
        try {
            // Same query shape as initZan, but aimed at the unzan path. Its reply goes to
            // CancelZanCallback.
            request_para = "/api/business/unzan?userid="
                    + mSharedPreferences.getString("user_id", "0") + "&comment_id="+comment_id;
            System.out.println("StartActivity_request_para" + request_para);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(context.getResources().getString(R.string.new_url)
                        + request_para)
                .content(request_para)
                .build()
                .execute(new CancelZanCallback());
    }

    public class CancelZanCallback extends StringCallback {
        private final int pos = SchoolSubjectDetailIntroLVAdapter.this.pos;

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);

        }

        @Override
        public void onAfter() {
            super.onAfter();

        }

        @Override
        public void onError(Request request, Exception e) {
            System.out.println("request" + request + "|Exception" + e);
        }

        @Override
        public void inProgress(float progress) {

        }

        @Override
        public void onResponse(String response) {
            System.out.println("response=" + response);
            try {
                JSONObject jsonObject = new JSONObject(response);

                if ("1".equals(jsonObject.getString("code"))) {
                    showToast(jsonObject.getString("msg"));

                    // Mirror of the like case: iszan returns to 0 and the count drops by one, for
                    // example from 6 to 5.
                    been.get(pos).setIszan(0);
                    been.get(pos).setZannum(been.get(pos).getZannum()-1);
                    notifyDataSetChanged();
                } else {
                    showToast(jsonObject.getString("msg"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A single Toast is kept and its text replaced. Rapid messages then overwrite each other
     * instead of queueing one after another.
     */
    @SuppressLint("ShowToast")
    public void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }
}
