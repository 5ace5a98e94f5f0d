/*
 * Shows flash-sale goods in a ListView: each row has a thumbnail, name, price and a live countdown
 * to the item's end time, and its buy area stays enabled while the countdown runs and is disabled
 * with an ended label after it. Each running CountDownTimer is kept in countDownCounters under the
 * hash of the row's tv3 view, so rebinding a recycled row or detaching it from the window cancels
 * the timer that row was running. Tapping the buy area opens GoodsDetailActivity1 with the good's
 * id and Goods object. init posts an address deletion built from the stored token, and
 * MyStringCallback shows the server's msg and refreshes the list on success.
 */
package com.bridarel.app.mengniu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.SparseArray;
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
import com.bridarel.app.mengniu.GoodsDetailActivity1;
import com.bridarel.app.mengniu.R;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.Goods;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.utils.TimeTools;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import org.json.JSONObject;

public class SecKillModelListAdapter extends BaseAdapter {
    private Context mContext;
    public SharedPreferences mSharedPreferences;
    public SharedPreferences.Editor shared_editor;
    String address_id;
    /**
     * Static, so each constructor call replaces the list for every instance, and click handlers
     * read it at click time.
     */
    public static List<Goods> mList;
    /**
     * Keyed by tv3's hash, so one timer is tracked per inflated row view, not per item.
     */
    private SparseArray<CountDownTimer> countDownCounters;

    public SecKillModelListAdapter(Context mContext, List<Goods> mList) {
        this.mList = mList;
        this.mContext = mContext;
        // The "data" preferences supply the token read in init.
        mSharedPreferences = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        shared_editor = mContext.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
        countDownCounters = new SparseArray<>();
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
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder mHolder;

        // Only freshly inflated rows get a holder and a detach listener, so each row view has
        // exactly one listener.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.sec_kill_layout_item, null);
            mHolder = new ViewHolder(view);
            view.setTag(mHolder);
            // The row's countdown stops when the row leaves the window, as when its screen closes.
            // A list that comes back rebinds its rows, which starts their countdowns again.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Uses the same tv3-hash key as the put after the timer starts, finding the
                    // timer this row view is running.
                    CountDownTimer timer = countDownCounters.get(((ViewHolder) v.getTag()).tv3.hashCode());
                    if (timer != null) {
                        timer.cancel();
                    }
                }
            });
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        Glide.with(mContext).load(mList.get(position).getThumb()).into(mHolder.iv1);
        mHolder.tv1.setText(mList.get(position).getName());
        mHolder.tv2.setText("￥" + mList.get(position).getMoney());

        // Effectively final copy so the anonymous timer can reach the holder.
        ViewHolder finalMHolder = mHolder;

        // cancel the countdown still attached to this recycled row
        CountDownTimer previousTimer = countDownCounters.get(mHolder.tv3.hashCode());
        if (previousTimer != null) {
            previousTimer.cancel();
        }
        // Appending "000" turns a time in seconds into milliseconds, for example "120" becomes
        // 120000; a non-numeric value throws NumberFormatException.
        long endTime = Long.valueOf(mList.get(position).getLasttime() + "000");
        long currentTime = System.currentTimeMillis();
        System.out.println("getLasttime" + Long.valueOf(mList.get(position).getLasttime() + "000"));
        System.out.println("currentTime" + System.currentTimeMillis());
        // For example, an end time 10000 ms ahead starts a 10000 ms timer ticking every 1000 ms;
        // zero or less goes straight to the ended state.
        if ((endTime - currentTime) > 0) {
            // A recycled row may still read that an earlier item's sale has ended.
            mHolder.tvTixianjilu.setText("");
            CountDownTimer countDownTimer = new CountDownTimer((endTime - currentTime), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    finalMHolder.tv3.setText(TimeTools.getCountTimeByLong(millisUntilFinished));
                    // Enabling on each tick makes a recycled row that was disabled for an ended
                    // item clickable again.
                    finalMHolder.rlTixianjilu.setEnabled(true);
                }

                @Override
                public void onFinish() {
                    finalMHolder.tv3.setText("秒杀结束");
                    finalMHolder.rlTixianjilu.setEnabled(false);
                    finalMHolder.tvTixianjilu.setText("秒杀结束");
                }
            }.start();
            // Stored under the row's key so the next bind of this row, or its detach, cancels this
            // timer.
            countDownCounters.put(mHolder.tv3.hashCode(), countDownTimer);
        } else {
            // Ended items set the label, the button text and the disabled state together.
            mHolder.tv3.setText("秒杀结束");
            mHolder.rlTixianjilu.setEnabled(false);
            mHolder.tvTixianjilu.setText("秒杀结束");
        }
        final String good_id = mList.get(position).getId();
        final String goodsname = mList.get(position).getName();

        // Replaced on every bind; position is the one given at bind time, while the Goods object
        // is read from mList when clicked.
        mHolder.rlTixianjilu.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("good_id", good_id);
                bundle.putSerializable("goods", mList.get(position));
                // The cast needs the row's view to carry an Activity context; any other context
                // throws ClassCastException.
                Activity activity = (Activity) v.getContext();
                Intent intent = new Intent(activity, GoodsDetailActivity1.class);
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                activity.startActivity(intent);
            }
        });


        return view;
    }

    /**
     * The token falls back to "0" when none is stored, and the same path is sent both as the URL
     * suffix and as the body.
     */
    private void init() {

        String request_para = null;
        try {
            request_para = "/api/address/del?token=" + mSharedPreferences.getString("token", "0") + "&address_id=" + address_id;
            System.out.println("StartActivity_request_para" + request_para);


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posts to the new_url string resource plus the path, with the Constants.jsonReq media
        // type, and hands the result to MyStringCallback.
        OkHttpUtils.postString()
                .mediaType(Constants.jsonReq)
                .url(mContext.getResources().getString(R.string.new_url) + request_para)
                .content(request_para)
                .build()
                .execute(new MyStringCallback());

    }


    /**
     * Only onError and onResponse act; the other overrides either call through to the base class
     * or do nothing.
     */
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
            System.out.println("request" + request + "|Exception" + e);
        }

        @Override
        public void onResponse(String response) {
            System.out.println("response=" + response);

            try {
                JSONObject jObject = new JSONObject(response);

                // Code "1" counts as success; both branches show the server's msg, and only
                // success refreshes the list; a missing key throws and is caught below.
                if ("1".equals(jObject.getString("code"))) {//成功
                    Toast.makeText(mContext, jObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    notifyDataSetChanged();

                } else {
                    Toast.makeText(mContext, jObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Fields are filled by the generated view binding when the constructor calls ButterKnife.bind.
     */
    static class ViewHolder {
        @BindView(R.id.iv_1)
        ImageView iv1;
        @BindView(R.id.tv_1)
        TextView tv1;
        @BindView(R.id.tv_2)
        TextView tv2;
        @BindView(R.id.rl_gooddetail_left)
        RelativeLayout rlGooddetailLeft;
        @BindView(R.id.tv_3)
        TextView tv3;
        @BindView(R.id.rl_gooddetail_right)
        RelativeLayout rlGooddetailRight;
        @BindView(R.id.tv_tixianjilu)
        TextView tvTixianjilu;
        @BindView(R.id.rl_tixianjilu)
        RelativeLayout rlTixianjilu;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
