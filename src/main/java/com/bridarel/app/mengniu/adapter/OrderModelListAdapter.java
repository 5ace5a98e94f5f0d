/*
 * Renders orders as list rows and runs the row actions: cancelling, tracking, paying and
 * confirming receipt. getView inflates or reuses a row. It picks the status label and which action
 * buttons show from the order's status code, fills dates, totals and one sub-row per goods item,
 * and attaches click handlers bound to that row's position. Cancel and confirm-receipt first store
 * their target in the order_id and position fields, then post a request whose callback updates the
 * static list and redraws. Payment and tracking open other activities with the order id in a
 * Bundle.
 */
package com.bridarel.app.mengniu.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bridarel.app.mengniu.MyOrderListActivity;
import com.bridarel.app.mengniu.MyOrderWuliuActivity;
import com.bridarel.app.mengniu.PayDetailWapActivity;
import com.bridarel.app.mengniu.PayWechatDetailWapActivity;
import com.bridarel.app.mengniu.R;
import com.bridarel.app.mengniu.VirtualActivity;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.OrderModel;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.utils.ApplicationClass;
import com.bridarel.app.mengniu.utils.DataTools;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import me.jessyan.autosize.AutoSize;

import org.json.JSONObject;

public class OrderModelListAdapter extends BaseAdapter {

    /**
     * The hosting activity, used for inflation, dialogs, toasts, Glide loads and string resources.
     */
    private MyOrderListActivity mContext;
    /**
     * This field is static, so every adapter instance shares one list. Each constructor call
     * replaces it, and the callbacks edit it in place.
     */
    public static List<OrderModel> mList;
    /**
     * Both fields point at the "data" preferences file. The token for request URLs is read through
     * mSharedPreferences, and pay_loc is written through shared_editor.
     */
    public SharedPreferences mSharedPreferences;
    public SharedPreferences.Editor shared_editor;


    public OrderModelListAdapter(MyOrderListActivity context, List<OrderModel> list) {
        mList = list;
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
        // Row ids are positions, so an id does not follow an order once the list shifts after a
        // removal.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A recycled row keeps its holder in its tag, so a new ViewHolder is bound only when a
        // fresh row is inflated.
        if (convertView == null) {
            // With a null root, the inflater does not apply the layout_ attributes on the item
            // layout's top view.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_order_layout_item, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // 0:待审核,1:待发货,2:已发货,6:已完成,7:审核中,8:待支付,-2:驳回,-1:取消
        if ("0".equals(mList.get(position).getStatus())) {
            // Each branch sets the label and the visibility of the bottom bar and both buttons,
            // because a reused row may still show another status's buttons. Only statuses 0, 2 and
            // 8 show the bar. Status 0 offers cancel on the left, 2 offers tracking and confirm
            // receipt, and 8 offers cancel and pay.
            mHolder.tvGoodstyle.setText("待审核");
            mHolder.rlBottom.setVisibility(View.VISIBLE);
            mHolder.rlLeft.setVisibility(View.VISIBLE);
            mHolder.rlRight.setVisibility(View.GONE);
            mHolder.tvLeft.setText("取消订单");


        } else if ("1".equals(mList.get(position).getStatus())) {
            mHolder.tvGoodstyle.setText("待发货");
            mHolder.rlBottom.setVisibility(View.GONE);
            mHolder.rlLeft.setVisibility(View.GONE);
            mHolder.rlRight.setVisibility(View.GONE);

        } else if ("-2".equals(mList.get(position).getStatus())) {
            mHolder.tvGoodstyle.setText("已驳回");
            mHolder.rlBottom.setVisibility(View.GONE);
            mHolder.rlLeft.setVisibility(View.GONE);
            mHolder.rlRight.setVisibility(View.GONE);

        } else if ("-1".equals(mList.get(position).getStatus())) {
            mHolder.tvGoodstyle.setText("已取消");
            mHolder.rlBottom.setVisibility(View.GONE);
            mHolder.rlLeft.setVisibility(View.GONE);
            mHolder.rlRight.setVisibility(View.GONE);

        } else if ("2".equals(mList.get(position).getStatus())) {
            mHolder.tvGoodstyle.setText("已发货");
            mHolder.rlBottom.setVisibility(View.VISIBLE);
            mHolder.rlLeft.setVisibility(View.VISIBLE);
            mHolder.tvLeft.setText("查看物流");
            mHolder.rlRight.setVisibility(View.VISIBLE);
            mHolder.tvRight.setText("确认收货");

        } else if ("6".equals(mList.get(position).getStatus())) {
            mHolder.tvGoodstyle.setText("已完成");
            mHolder.rlBottom.setVisibility(View.GONE);
            mHolder.rlLeft.setVisibility(View.GONE);
            mHolder.rlRight.setVisibility(View.GONE);

        } else if ("7".equals(mList.get(position).getStatus())) {
            mHolder.tvGoodstyle.setText("审核中");
            mHolder.rlBottom.setVisibility(View.GONE);
            mHolder.rlLeft.setVisibility(View.GONE);
            mHolder.rlRight.setVisibility(View.GONE);

        }else if ("8".equals(mList.get(position).getStatus())) {
            mHolder.tvGoodstyle.setText("待支付");
            mHolder.rlBottom.setVisibility(View.VISIBLE);
            mHolder.rlLeft.setVisibility(View.VISIBLE);
            mHolder.rlRight.setVisibility(View.VISIBLE);
            mHolder.tvLeft.setText("取消订单");
            mHolder.tvRight.setText("立即支付");

        }



        // This final copy lets the anonymous right-button handler reach the holder.
        final ViewHolder finalMHolder = mHolder;

        // Listeners are replaced on each getView call, so the captured position is the one this
        // row currently shows. The handler re-reads the status at click time.
        mHolder.rlLeft.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {

                // Statuses 0 and 8 cancel after a confirmation dialog, and status 2 opens
                // tracking. Any other status falls through without action.
                if ("0".equals(mList.get(position).getStatus()) || "8".equals(mList.get(position).getStatus())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("请注意").setIcon(
                            R.mipmap.logo_new).setMessage(
                            "确定取消该订单？").setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    // init_cancel builds its URL from order_id, and its callback
                                    // takes the order at position_del when it is constructed, so
                                    // both fields must be set before the call.
                                    order_id = (mList.get(position).getId());
                                    position_del = position;
                                    init_cancel();

                                    dialog.dismiss();

                                }
                            }).setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    // AutoSize density adaptation is re-run on the activity right before the
                    // dialog is built.
                    AutoSize.autoConvertDensity(mContext, 400, true);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else if ("2".equals(mList.get(position).getStatus())) {
                    Activity activity = (Activity) view.getContext();
                    Intent mIntent;
                    // A Wl_type of "1" opens VirtualActivity and any other value opens
                    // MyOrderWuliuActivity. Both receive the id as a string extra under order_id.
                    if (mList.get(position).getWl_type().equals("1")) {
                        mIntent = new Intent(activity, VirtualActivity.class);
                    } else {
                        mIntent = new Intent(activity, MyOrderWuliuActivity.class);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", "" + mList.get(position).getId());
                    mIntent.putExtras(bundle);
                    activity.startActivity(mIntent);

                }

            }
        });

        mHolder.rlRight.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {

                if ("8".equals(mList.get(position).getStatus())) {
                    // The right button is disabled while the payment screen is launched. It is
                    // re-enabled at the end of this handler, once startActivity has returned.
                    finalMHolder.rlRight.setClickable(false);

                    // A Paytype of "alipay" goes to PayDetailWapActivity and anything else goes to
                    // PayWechatDetailWapActivity. Both get the same relative wap_url.
                    if ("alipay".equals(mList.get(position).getPaytype())) {
                        ApplicationClass.addDestoryActivity(mContext, "order_list");
                        Activity activity = (Activity) view.getContext();
                        Intent mIntent = new Intent(activity, PayDetailWapActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("order_id", "" + mList.get(position).getId());
                        bundle.putString("wap_title", "立即支付");
                        // The URL is relative: the path plus the token (the string "0" when none
                        // is stored), the order id and new_pay=1. For token t1 and id 42 it reads
                        // /api/order/pay?token=t1&order_id=42&new_pay=1.
                        bundle.putString("wap_url", "/api/order/pay" + "?"
                                + "token=" + mSharedPreferences.getString("token", "0")
                                + "&order_id=" + mList.get(position).getId()
                                + "&new_pay=1");

                        mIntent.putExtras(bundle);
                        activity.startActivity(mIntent);

                    } else {
                        // Only the non-Alipay branch records pay_loc. commit writes it
                        // synchronously before the activity switch.
                        shared_editor.putString("pay_loc", "other_goods").commit();
                        ApplicationClass.addDestoryActivity(mContext, "order_list");
                        Activity activity = (Activity) view.getContext();
                        Intent mIntent = new Intent(activity, PayWechatDetailWapActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("wap_title", "立即支付");
                        bundle.putString("wap_url", "/api/order/pay" + "?"
                                + "token=" + mSharedPreferences.getString("token", "0")
                                + "&order_id=" + mList.get(position).getId()
                                + "&new_pay=1");

                        mIntent.putExtras(bundle);
                        activity.startActivity(mIntent);
                    }
                    finalMHolder.rlRight.setClickable(true);

                } else if ("2".equals(mList.get(position).getStatus())) {
                    // init builds its URL from order_id, and its callback later reads
                    // position_finish, so both are set first.
                    position_finish = position;
                    order_id = (mList.get(position).getId());

                    init();

                }

            }
        });


        mHolder.tvDate.setText(DataTools.timeStamp2Date(mList.get(position).getCreatetime(), "yyyy-MM-dd HH:mm"));

        mHolder.tvTime.setVisibility(View.GONE);
        // For a buy_num of 3 this shows 共3件商品  合计: ahead of the price view.
        mHolder.tv6.setText("共" + mList.get(position).getBuy_num() + "件商品  合计: ");
        // An Is_score of "0" shows the money total with tv visible. Any other value shows the
        // score total with the 头牛 suffix and hides tv. Postage is shown in both cases.
        if (mList.get(position).getIs_score().equals("0")) {
            mHolder.tv.setVisibility(View.VISIBLE);
            mHolder.tvPrice.setText(mList.get(position).getMoney());
            mHolder.rlPostage.setVisibility(View.VISIBLE);
            mHolder.tvPostage.setText(mList.get(position).getPostage() + "");
        } else {
            mHolder.tv.setVisibility(View.GONE);
            mHolder.tvPrice.setText(mList.get(position).getZ_score() + "头牛");

            mHolder.rlPostage.setVisibility(View.VISIBLE);
            mHolder.tvPostage.setText(mList.get(position).getPostage() + "");
        }


        // Clears the goods rows left from the order this recycled row last showed; without this,
        // rows would pile up on every redraw.
        mHolder.llGoods.removeAllViews();


        // An order with three goods inflates and appends three new views on every getView call,
        // reusing none of them.
        for (int i = 0; i < mList.get(position).getGoods().size(); i++) {

            View tmp_view = LayoutInflater.from(mContext).inflate(R.layout.order_list_goods_layout_item, null);

            ImageView iv = (ImageView) tmp_view.findViewById(R.id.iv_2);
            Glide.with(mContext)
                    .load(mList.get(position).getGoods().get(i).getThumb())
                    .into(iv);

            TextView tv1 = (TextView) tmp_view.findViewById(R.id.tv_1);
            TextView tv2 = (TextView) tmp_view.findViewById(R.id.tv_2);
            TextView tv3 = (TextView) tmp_view.findViewById(R.id.tv_3);
            TextView tv5 = (TextView) tmp_view.findViewById(R.id.tv_5);
            tv1.setText(mList.get(position).getGoods().get(i).getName());
            tv2.setText(mList.get(position).getGoods().get(i).getUnit());
            // The unit price follows the same is_score rule as the total: ¥ plus money, or
            // scoreprice plus 头牛.
            if (mList.get(position).getIs_score().equals("0")) {
                tv3.setText("¥" + mList.get(position).getGoods().get(i).getMoney());
            } else {
                tv3.setText(mList.get(position).getGoods().get(i).getScoreprice() + "头牛");
            }
            tv5.setText(mList.get(position).getGoods().get(i).getNum());

            mHolder.llGoods.addView(tmp_view);

        }


        return convertView;
    }


    /**
     * This holder is cached in each row's tag, and its constructor has ButterKnife fill the
     * annotated fields from the row view.
     */
    static class ViewHolder {
        @BindView(R.id.iv_1)
        ImageView iv1;
        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.tv_goodstyle)
        TextView tvGoodstyle;
        @BindView(R.id.ll_goods)
        LinearLayout llGoods;
        @BindView(R.id.tv11)
        TextView tv11;
        @BindView(R.id.tv12)
        TextView tv12;
        @BindView(R.id.tv_postage)
        TextView tvPostage;
        @BindView(R.id.rl_postage)
        RelativeLayout rlPostage;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv)
        TextView tv;
        @BindView(R.id.tv_6)
        TextView tv6;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_left)
        TextView tvLeft;
        @BindView(R.id.rl_left)
        RelativeLayout rlLeft;
        @BindView(R.id.tv_right)
        TextView tvRight;
        @BindView(R.id.rl_right)
        RelativeLayout rlRight;
        @BindView(R.id.rl_bottom)
        RelativeLayout rlBottom;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }



    /**
     * These fields are shared request state. The click handlers write them before calling init or
     * init_cancel, and the callbacks read them, so later values replace earlier ones.
     */
    String order_id;
    int position_finish;
    int position_del;

    /**
     * Posts confirm receipt for order_id. The request path with its query string is appended to
     * the new_url resource to form the URL, and the same string is sent as the body.
     */
    private void init() {
        String json_para = null;
        try {

            json_para = "/api/order/take_over" + "?"
                    + "token=" + mSharedPreferences.getString("token", "0")
                    + "&order_id=" + order_id;


            // The log line carries only the path and the order id, not the token.
            System.out.println("StartActivity_request_para" + "/api/order/take_over?order_id=" + order_id);

        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .mediaType(Constants.jsonReq)
                .url(mContext.getResources().getString(R.string.new_url) + json_para)
                .content(json_para)
                .build()
                .execute(new MyStringCallback());

    }

    /**
     * Cancels the order held in order_id. On success MyCancelStringCallback removes the order that
     * was at position_del when the request went out.
     */
    private void init_cancel() {
        String json_para = null;
        try {

            json_para = "/api/order/del" + "?"
                    + "token=" + mSharedPreferences.getString("token", "0")
                    + "&order_id=" + order_id;


            System.out.println("cancel__request_para" + "/api/order/del?order_id=" + order_id);

        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .mediaType(Constants.jsonReq)
                .url(mContext.getResources().getString(R.string.new_url) + json_para)
                .content(json_para)
                .build()
                .execute(new MyCancelStringCallback());

    }

    /**
     * Handles the confirm-receipt response. Code "1" toasts msg, sets the order at position_finish
     * to status 6 and redraws; any other code only toasts msg. Parse failures, such as a missing
     * code or msg, are printed and otherwise ignored.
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

        /**
         * A network failure is only printed, so the list stays unchanged and no toast appears.
         */
        @Override
        public void onError(Request request, Exception e) {
            System.out.println("request" + request + "|Exception" + e);
        }

        @Override
        public void onResponse(String response) {
            System.out.println("response=" + response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                String code = jsonObject.getString("code");
                if ("1".equals(code)) {
                    Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    // position_finish is read when the response arrives, so the index picks
                    // whichever order sits there at that moment. Status 6 makes getView show the
                    // order as completed with the bar hidden.
                    mList.get(position_finish).setStatus("6");

                    notifyDataSetChanged();

                } else {
                    Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public void inProgress(float progress) {

        }

    }


    /**
     * Handles the cancel response. Unlike MyStringCallback, it keeps the order object rather than
     * an index.
     */
    public class MyCancelStringCallback extends StringCallback {
        /**
         * This is evaluated when init_cancel constructs the callback, so position_del must already
         * point at the order being cancelled.
         */
        private final OrderModel order = mList.get(position_del);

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
        public void onResponse(String response) {
            System.out.println("cancel_response=" + response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                String code = jsonObject.getString("code");
                // Only code "1" removes the order; other codes toast msg and keep it.
                if ("1".equals(code)) {
                    Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    // Removes the order whose cancel was confirmed, wherever it is now.
                    mList.remove(order);


                    notifyDataSetChanged();

                } else {
                    Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public void inProgress(float progress) {

        }

    }
}
