/*
 * Supplies a ListView with MessageModel rows and reuses each inflated row through a ButterKnife
 * holder kept in its tag. getView picks the icon and title from the message type. It marks unread
 * messages with a red dot and darker text, and shows the title and creation time as given. A
 * private helper posts a delete request built from the stored token and address_id. Its callback
 * toasts the server msg and redraws the list when the code is "1".
 */
package com.bridarel.app.mengniu.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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

import com.bridarel.app.mengniu.R;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.MessageModel;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import org.json.JSONObject;

public class MessageModelListAdapter extends BaseAdapter {
    /**
     * Not copied, so edits to it appear after notifyDataSetChanged.
     */
    public List<MessageModel> mList;
    private Context mContext;
    public SharedPreferences mSharedPreferences;
    public SharedPreferences.Editor shared_editor;

    public MessageModelListAdapter(Context context, List<MessageModel> mList) {
        this.mList = mList;
        this.mContext = context;
        mSharedPreferences = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        shared_editor = mContext.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A null parent means the row root's layout_ attributes are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.message_layout_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Types "1" and "4" put the shop name in front of the title, and "2" has a fixed title.
        // Every other value, including "3" and null, falls back to the generic notice icon and
        // "通知". Each path sets both icon and title, so recycled rows never keep stale ones. A null
        // shop name prints as "null" in the title.
        if ("1".equals(mList.get(position).getTypes())) {
            holder.ivIcon.setBackgroundResource(R.mipmap.img_message_order_new);
            holder.tvTitle.setText(mList.get(position).getShop_name()+"购买提醒");
        } else if ("2".equals(mList.get(position).getTypes())) {
            holder.ivIcon.setBackgroundResource(R.mipmap.img_message_reg_new);
            holder.tvTitle.setText("注册信息");
        }else if ("4".equals(mList.get(position).getTypes())) {
            holder.ivIcon.setBackgroundResource(R.mipmap.img_message_jinji_new);
            holder.tvTitle.setText(mList.get(position).getShop_name()+"晋级消息");
        } else {
            holder.ivIcon.setBackgroundResource(R.mipmap.img_message_noi_new);
            holder.tvTitle.setText("通知");
        }
        // Only an isread of exactly "0" counts as unread. Null or any other value hides the dot
        // and uses the lighter gray.
        if ("0".equals(mList.get(position).getIsread())) {
            holder.vRed.setVisibility(View.VISIBLE);
            holder.tvContent.setTextColor(Color.parseColor("#4A4A4A"));
        } else {
            holder.vRed.setVisibility(View.GONE);
            holder.tvContent.setTextColor(Color.parseColor("#999999"));
        }
        holder.tvContent.setText(mList.get(position).getTitle());
        // createtime is shown exactly as stored, with no date formatting.
        holder.tvDate.setText(mList.get(position).getCreatetime());
        return convertView;
    }

    /**
     * Holds the seven row views that MessageModelListAdapter$ViewHolder_ViewBinding fills when the
     * holder is built.
     */
    static class ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.v_red)
        View vRed;
        @BindView(R.id.rl_icon)
        RelativeLayout rlIcon;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.iv_arrow)
        ImageView ivArrow;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
    String address_id;
    /**
     * The path uses the saved token ("0" if absent) and address_id. The same string is appended to
     * new_url and sent as the JSON-typed body, and MyStringCallback handles the reply.
     */
    private void init() {
        String para = null;
        try {
            para = "/api/address/del?token=" + mSharedPreferences.getString("token", "0") + "&address_id=" + address_id;
            System.out.println("StartActivity_request_para" + "/api/address/del?address_id=" + address_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(mContext.getResources().getString(R.string.new_url) + para)
                .content(para)
                .build()
                .execute(new MyStringCallback());
    }
    public class MyStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
        }

        @Override
        public void onAfter() {
            super.onAfter();
        }

        @Override
        public void inProgress(float progress) {

        }

        @Override
        public void onError(Request request, Exception e) {
            // Transport errors are only written to stdout.
            System.out.println("request" + request + "|Exception" + e);
        }

        @Override
        public void onResponse(String response) {
            System.out.println("response=" + response);
            try {
                JSONObject object = new JSONObject(response);
                // Success and failure both toast the server's msg, and only code "1" also redraws
                // the list. Bad JSON or a missing key is caught and printed.
                if ("1".equals(object.getString("code"))) {
                    Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
