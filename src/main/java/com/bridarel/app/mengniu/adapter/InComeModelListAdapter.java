/*
 * Supplies a ListView with income records, one inflated row per InComeModel, and reuses rows
 * through a ButterKnife-bound holder kept in each row's tag. getView uses the record's income type
 * to choose the row caption and which of two detail blocks is visible. It then fills in the phone,
 * the time, the goods name and the amounts. A private helper can post a delete request built from
 * the stored token and address_id. Its callback toasts the server message and redraws the list
 * when the returned code is "1".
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bridarel.app.mengniu.R;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.InComeModel;
import com.bridarel.app.mengniu.utils.DataTools;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import org.json.JSONObject;

public class InComeModelListAdapter extends BaseAdapter {
    /**
     * Static, so assigning it in the constructor replaces the data behind every instance of this
     * adapter, not only the new one.
     */
    public static List<InComeModel> mList;
    private Context mContext;
    public SharedPreferences mSharedPreferences;
    public SharedPreferences.Editor shared_editor;

    public InComeModelListAdapter(Context context, List<InComeModel> mList) {
        this.mList = mList;
        this.mContext = context;
        // The reader and the editor both use the private "data" preferences file; init reads the
        // login token from it.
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
        // The id is just the position, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the row root's layout_ attributes are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.in_come_layout_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every row gets this same type caption whatever the record contains.
        holder.tvType.setText("销售利润");
        // The income type sets the caption in tv1 and switches between the rlTuijian block and the
        // rlGoodsShouyi block; only type "2" shows rlTuijian. A type outside "1" to "4", or null,
        // matches no branch. A recycled row then keeps the caption and visibility it had for its
        // previous record.
        if ("1".equals(mList.get(position).getIncome_type())) {
            holder.tv1.setText("高管分润");
            holder.rlTuijian.setVisibility(View.GONE);
            holder.rlGoodsShouyi.setVisibility(View.VISIBLE);
        } else if ("2".equals(mList.get(position).getIncome_type())) {
            holder.tv1.setText("提成分润");
            holder.rlTuijian.setVisibility(View.VISIBLE);
            holder.rlGoodsShouyi.setVisibility(View.GONE);
            holder.tvTuijianName.setText("asdasdas");
            holder.tvTuijianLevel.setText("城市合伙人");
            holder.tvJiangliMoney.setText("0.68元");
        } else if ("3".equals(mList.get(position).getIncome_type())) {
            holder.tv1.setText("同级分润");
            holder.rlTuijian.setVisibility(View.GONE);
            holder.rlGoodsShouyi.setVisibility(View.VISIBLE);
        } else if ("4".equals(mList.get(position).getIncome_type())) {
            holder.tv1.setText("邀请分润");
            holder.rlTuijian.setVisibility(View.GONE);
            holder.rlGoodsShouyi.setVisibility(View.VISIBLE);
        }
        // Appending an empty string turns a null mobile into the text "null" instead of throwing.
        holder.tv2.setText(mList.get(position).getMobile() + "");
        // DataTools turns add_time into text using a minute-precision, 24-hour pattern.
        holder.tvDate.setText(DataTools.timeStamp2Date(mList.get(position).getAdd_time(), "yyyy-MM-dd HH:mm"));

        holder.tvName.setText(mList.get(position).getGoods_name());
        // Goods money gets a leading full-width yuan sign, while money below gets a trailing "元".
        holder.tvGoodsMoney.setText("￥"+mList.get(position).getGoods_money());
        holder.tvMoney.setText(mList.get(position).getMoney()+"元");
        return convertView;
    }

    /**
     * Holds the row's views so they are looked up once per inflated row. ButterKnife fills the
     * annotated fields in the constructor through the matching _ViewBinding class.
     */
    static class ViewHolder {
        @BindView(R.id.tv_1)
        TextView tv1;
        @BindView(R.id.rl_1)
        RelativeLayout rl1;
        @BindView(R.id.tv_2)
        TextView tv2;
        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.iv_1)
        ImageView iv1;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_type)
        TextView tvType;
        @BindView(R.id.tv_goods_money)
        TextView tvGoodsMoney;
        @BindView(R.id.tv_money)
        TextView tvMoney;
        @BindView(R.id.rl_goods_shouyi)
        RelativeLayout rlGoodsShouyi;
        @BindView(R.id.tv1)
        TextView tv_1;
        @BindView(R.id.tv_tuijian_name)
        TextView tvTuijianName;
        @BindView(R.id.tv2)
        TextView tv_2;
        @BindView(R.id.tv_tuijian_level)
        TextView tvTuijianLevel;
        @BindView(R.id.tv3)
        TextView tv3;
        @BindView(R.id.tv_jiangli_money)
        TextView tvJiangliMoney;
        @BindView(R.id.rl_tuijian)
        RelativeLayout rlTuijian;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
    String address_id;
    /**
     * Builds the request path from the saved token, which defaults to "0" when none is stored, and
     * from address_id. The same path string serves as the URL suffix after new_url and as the
     * JSON-typed body. The reply is handled by MyStringCallback.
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
            // Transport failures are only printed; the user sees no toast.
            System.out.println("request" + request + "|Exception" + e);
        }

        @Override
        public void onResponse(String response) {
            System.out.println("response=" + response);
            try {
                JSONObject object = new JSONObject(response);
                // Success and failure both toast the server's msg, and only code "1" also redraws
                // the list. Invalid JSON or a missing code or msg key raises JSONException, which
                // the catch below only prints.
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
