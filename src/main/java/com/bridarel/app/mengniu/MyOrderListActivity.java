/*
 * Shows the signed-in user's orders and filters them by month, order status, goods category and
 * typed search text. findViewById fills the status options, then starts two requests: initData
 * loads the category options and init loads the orders. Each filter choice stores its value in a
 * field (year and month, type, kind) and calls init again. init builds the query from those fields
 * and posts it, and MyStringCallback turns the reply into ArticleList_data. It then sets a fresh
 * adapter, or shows the empty placeholder. Tapping an order opens MyOrderDetailActivity with that
 * order's id.
 */
package com.bridarel.app.mengniu;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.bridarel.app.mengniu.adapter.OrderModelListAdapter;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.Goods;
import com.bridarel.app.mengniu.model.OrderModel;
import com.bridarel.app.mengniu.model.OrderStatusBean;
import com.bridarel.app.mengniu.model.ShopBean;
import com.bridarel.app.mengniu.model.ShopCategoryBean;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mContext, mSharedPreferences, bundle, progress_Dialog and showToast are not declared in this
 * class and come from BaseActivity.
 */
public class MyOrderListActivity extends BaseActivity {

    private ListView lv;
    /**
     * Rows to show, filled by MyStringCallback and handed to each new OrderModelListAdapter. Item
     * clicks index into it by list position, so its order must match the rows on screen.
     */
    private List<OrderModel> ArticleList_data;
    public SmartRefreshLayout layout;
    private OrderModelListAdapter taskAdapter;
    /**
     * Header labels for the three filters. After a choice each shows the chosen value instead of
     * its default caption.
     */
    private TextView tvDate,tvKind,tvType;
    ImageButton title_left_btn;
    TextView title_textview;
    /**
     * calendar holds the last picked month and opens the date picker on it. calendarNow is the
     * latest selectable month and calendarStart the earliest.
     */
    private Calendar calendar,calendarNow, calendarStart;
    RelativeLayout rl_defaut_empty;
    /**
     * Query state sent by init. year and month stay empty until a month is picked, so the date
     * parameter is empty. type's default equals the id of the first status option and kind's
     * default equals the id given to the first category entry.
     */
    private String year="",month="",type="全部",kind="0";
    private EditText et_search;
    private TextView tv_search;
    /**
     * Status choices in picker order; pos indexes into this list.
     */
    private ArrayList<OrderStatusBean> options1statusItems=new ArrayList<>();
    /**
     * Category choices, filled only by initData's response; posKind indexes into this list.
     */
    private ArrayList<ShopBean.DataBean> options1shopItems=new ArrayList<>();
    /**
     * These are indices into options1statusItems and options1shopItems. They reopen each picker on
     * the last choice.
     */
    private int pos=0;
    private int posKind=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_my_order_list);
    }

    @Override
    public void findViewById() {
        title_left_btn = (ImageButton) findViewById(R.id.title_left_btn);
        title_textview = (TextView) findViewById(R.id.title_textview);
        title_textview.setText("我的订单");

        calendar = Calendar.getInstance();
        calendarNow=Calendar.getInstance();
        calendarStart=Calendar.getInstance();
        // Calendar months are zero-based, so the second argument is one less than the month
        // number. This sets the lower bound of the date picker's range.
        calendarStart.set(2018,10,1);
        tvDate=(TextView)findViewById(R.id.tv_date);
        tvKind=(TextView)findViewById(R.id.tv_kind);
        tvType=(TextView)findViewById(R.id.tv_type);
        et_search=(EditText)findViewById(R.id.et_search);
        tv_search=(TextView)findViewById(R.id.tv_search);

        tvDate.setText("订单日期");
        tvKind.setText("商品品类");
        tvType.setText("订单状态");
        // The list order is the picker order. Index 0 must stay the entry whose id matches type's
        // default, so that pos 0 and the default agree.
        options1statusItems.add(new OrderStatusBean("全部","全部"));
        options1statusItems.add(new OrderStatusBean("0","待审核"));
        options1statusItems.add(new OrderStatusBean("1","待发货"));
        options1statusItems.add(new OrderStatusBean("2","已发货"));
        options1statusItems.add(new OrderStatusBean("6","已完成"));
        options1statusItems.add(new OrderStatusBean("7","审核中"));
        options1statusItems.add(new OrderStatusBean("8","待支付"));
        options1statusItems.add(new OrderStatusBean("-2","已驳回"));



        tvDate.setOnClickListener(new NoDoubleClickListener(){
            @Override
            protected void onNoDoubleClick(View v) {
                showDate();
            }
        });
        tvType.setOnClickListener(new NoDoubleClickListener(){
            @Override
            protected void onNoDoubleClick(View v) {
                showType();
            }
        });
        tvKind.setOnClickListener(new NoDoubleClickListener(){
            @Override
            protected void onNoDoubleClick(View v) {
                showKind();
            }
        });
        // Search runs only with non-empty text. init reads the box again on every later filter
        // change, so the typed text keeps filtering until it is cleared.
        tv_search.setOnClickListener(new NoDoubleClickListener(){
            @Override
            protected void onNoDoubleClick(View v) {
                if(TextUtils.isEmpty(et_search.getText().toString()))
                    showToast("请先输入订单号或手机号码");
                else init();
            }
        });
        ArticleList_data=new ArrayList<>();
        layout=(SmartRefreshLayout)findViewById(R.id.ref);
        layout.setRefreshHeader(new BezierCircleHeader(mContext));
        layout.setPrimaryColors(getResources().getColor(R.color.gold));
        // Pull-to-refresh reloads with the current filters. MyStringCallback.onAfter calls
        // finishRefresh to end the header animation, whether the request succeeded or failed.
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                ArticleList_data.clear();
                taskAdapter=null;
                init();
            }
        });
        lv=(ListView)findViewById(R.id.news_list);
        rl_defaut_empty=(RelativeLayout) findViewById(R.id.rl_defaut_empty);
        // Tapping the empty placeholder also reloads the categories, so a category load that
        // failed earlier gets another try.
        rl_defaut_empty.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ArticleList_data.clear();
                taskAdapter=null;
                initData();
                init();
            }
        });
        // Both requests start together with no ordering between them. The category picker can
        // therefore open before its items arrive, which the check in showKind covers.
        initData();
        init();
    }

    @Override
    public void setListener() {
        title_left_btn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        // position indexes ArticleList_data. Orders whose is_score is "1" open as "score", and all
        // others as "goods". is_score comes from optString, which gives an empty string when the
        // field is missing, so such orders go to "goods". The inherited bundle is reused, and both
        // keys are overwritten on every tap.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(ArticleList_data.get(position).getIs_score().equals("1")){
                    bundle.putString("order_id",ArticleList_data.get(position).getId());
                    bundle.putString("type","score");
                }else{
                    bundle.putString("order_id",ArticleList_data.get(position).getId());
                    bundle.putString("type","goods");
                }

                Jump_intent(MyOrderDetailActivity.class,bundle);
            }
        });
    }

    /**
     * Reloads the order list from scratch with the current filter fields. Each call is one request
     * handled by MyStringCallback.
     */
    private void init() {
        // Results are appended into ArticleList_data, so it is cleared before each request to
        // avoid mixing old and new orders. The list on screen is told at once, as it shares this list.
        ArticleList_data.clear();
        if (lv.getAdapter() != null) {
            ((OrderModelListAdapter) lv.getAdapter()).notifyDataSetChanged();
        }
        String params = null;
        try {
            // year and month join into one date value: a four-digit year followed by a two-digit
            // month, or an empty string when no month is chosen. The status value is the selected
            // option's id, and mid is the category id.
            String request_url = "/api/order/indexorder?token=" + mSharedPreferences.getString("token", "0") + "&userid=" + mSharedPreferences.getString("user_id", "0")+"&status="+type+"&date="+year+month+"&content="+et_search.getText().toString()+"&mid="+kind;
            // log without the token
            System.out.println("StartActivity_request_para" + request_url.substring(request_url.indexOf("&userid=")));
            params = request_url;
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same relative path and query serve both as the suffix of the base URL from the
        // new_url resource and as the request body.
        OkHttpUtils.postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + params)
                .content(params)
                .build()
                .execute(new MyStringCallback());
    }
    /**
     * Loads the category choices for showKind. It changes only options1shopItems and never touches
     * the order list.
     */
    private void initData() {
        String params = null;
        try {
            String request_url = "/api/info/merchant_info";
            System.out.println("StartActivity_request_para" + request_url);
            params = request_url;

        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + params)
                .content(params)
                .build()
                .execute(new StringCallback() {
                    // A failure is ignored, and the picker keeps whatever items it already had.
                    // Tapping the empty placeholder retries the load.
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        Gson gson=new Gson();
                        // Gson maps the reply onto ShopCategoryBean, and a code of 1 counts as
                        // success.
                        ShopCategoryBean bean=gson.fromJson(response,ShopCategoryBean.class);
                        if(bean.getCode()==1){
                            // "全部" is inserted first with id 0, so picker index 0 maps to kind
                            // "0", the same value as the default. Entries are only added when code
                            // is 1, and replace those of an earlier load. Otherwise the category
                            // picker opens with the items it had.
                            options1shopItems.clear();
                            options1shopItems.add(new ShopBean.DataBean(0,"全部"));
                            for(int i=0;i<bean.getData().size();i++){
                                options1shopItems.add(new ShopBean.DataBean(bean.getData().get(i).getId(),bean.getData().get(i).getName()));
                            }
                        }
                    }
                });
    }
    /**
     * A new month picker is built on every call. The setType flags show only the year and month
     * columns, and setRangDate keeps choices between calendarStart and calendarNow.
     */
    private void showDate() {
        TimePickerView timePickerView = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                calendar.setTime(date);
                year=""+calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so 1 is added. A one-digit month is then padded,
                // for example month index 2 becomes "3" and then "03", which keeps the date value
                // at six digits.
                month=""+(calendar.get(Calendar.MONTH)+1);
                if(month.length()==1)month="0"+month;
                tvDate.setText(year+"年"+ month+"月");
                // Each confirmed choice reloads the list at once. No separate apply step exists.
                init();
            }
        })

                .setType(new boolean[]{true, true, false, false, false, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setContentTextSize(18)
                .setTitleSize(18)
                .setTitleText("日期")
                .setOutSideCancelable(true)
                .isCyclic(false)
                .setTitleColor(getResources().getColor(R.color.white))
                .setSubmitColor(getResources().getColor(R.color.white))
                .setCancelColor(getResources().getColor(R.color.white))
                .setTitleBgColor(getResources().getColor(R.color.gold))
                .setDate(calendar)
                .setRangDate(calendarStart,calendarNow)
                .setLabel("年","月","日","时","分","秒")
                .isCenterLabel(false)
                .isDialog(false)
                .build();
        timePickerView.show();
    }
    /**
     * Opens a one-column picker over options1statusItems. It starts at pos, so it reopens on the
     * last choice.
     */
    private void showType() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3,View v) {
                pos=options1;
                // The selected option's id becomes the status parameter, and its picker text
                // replaces the caption on tvType.
                type=options1statusItems.get(options1).getId();
                tvType.setText(options1statusItems.get(options1).getPickerViewText());
                init();
            }
        }).setTitleText("选择订单状态")
                .setContentTextSize(18)
                .setSelectOptions(pos,1)
                .setTitleColor(getResources().getColor(R.color.white))
                .setSubmitColor(getResources().getColor(R.color.white))
                .setCancelColor(getResources().getColor(R.color.white))
                .setTitleBgColor(getResources().getColor(R.color.gold))
                .isRestoreItem(false)
                .isCenterLabel(false)
                .setOutSideCancelable(true)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        String str = "options1: " + options1 + "\noptions2: " + options2 + "\noptions3: " + options3;
                    }
                })
                .build();

        pvOptions.setPicker(options1statusItems);
        pvOptions.show();
    }
    /**
     * Same picker setup as showType, but over the category list, starting at posKind.
     */
    private void showKind() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3,View v) {
                // The categories may not have loaded: an empty picker chooses nothing.
                if (options1shopItems.isEmpty()) return;
                posKind=options1;
                // The numeric category id is turned into a string for the mid parameter. The first
                // entry's id 0 gives "0", the same as kind's default.
                kind=options1shopItems.get(options1).getId()+"";
                tvKind.setText(options1shopItems.get(options1).getPickerViewText());

                init();
            }
        }).setTitleText("选择商品品类")
                .setContentTextSize(18)
                .setSelectOptions(posKind,1)
                .setTitleColor(getResources().getColor(R.color.white))
                .setSubmitColor(getResources().getColor(R.color.white))
                .setCancelColor(getResources().getColor(R.color.white))
                .setTitleBgColor(getResources().getColor(R.color.gold))
                .isRestoreItem(false)
                .isCenterLabel(false)
                .setOutSideCancelable(true)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        String str = "options1: " + options1 + "\noptions2: " + options2 + "\noptions3: " + options3;
                    }
                })
                .build();

        // The picker reads the list as it stands at this moment. Categories that arrive later
        // appear the next time it is opened.
        pvOptions.setPicker(options1shopItems);
        pvOptions.show();
    }

    /**
     * Starts the target screen with the given extras. overridePendingTransition(0,0) turns off the
     * transition animation.
     */
    @Override
    public void Jump_intent(Class<?> activityClass, Bundle bundle) {
        Intent intent = new Intent(mContext, activityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        overridePendingTransition(0,0);
    }
    /**
     * Starts the target screen for a result. The reply is handled in onActivityResult below.
     */
    public void Jump_intent_result(Class<?> activityClass, Bundle bundle, int RequestCode) {
        Intent intent = new Intent(mContext, activityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, RequestCode);
    }

    /**
     * Any child returning RESULT_OK closes this screen, whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
    /**
     * Returns null; no request body is built through this method here.
     */
    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    /**
     * Handles each order-list request. onBefore shows the progress dialog and onAfter hides it, so
     * at most one order load should run at a time.
     */
    public class MyStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            progress_Dialog.show();
        }

        @Override
        public void onAfter() {
            super.onAfter();
            progress_Dialog.dismiss();
            layout.finishRefresh();
        }

        /**
         * A failure is only printed. The list stays as init left it, which is already cleared, and
         * the list and placeholder keep their visibility.
         */
        @Override
        public void onError(Request request, Exception e) {
            System.out.println("request" + request + "|Exception" + e);
        }

        @Override
        public void inProgress(float progress) {

        }

        /**
         * Parses the order reply. code is read with getString, so a numeric 1 and the string "1"
         * both count as success.
         */
        @Override
        public void onResponse(String response) {
            System.out.println("myorderlist_response=" + response);
            OrderModel data_bean;
            try {
                JSONObject jResult = new JSONObject(response);
                if ("1".equals(jResult.getString("code"))) {

                    System.out.print("myorderlist_response_data=" + jResult.getString("data"));
                    // A JSON null for data reads back as the string "null" through getString, and
                    // that case shows the placeholder instead of the list.
                    if(!"null".equals(jResult.getString("data"))){
                        lv.setVisibility(View.VISIBLE);
                        rl_defaut_empty.setVisibility(View.GONE);
                        // data is read as an array of orders. Each array entry becomes one
                        // OrderModel, and missing fields become empty strings through optString.
                        JSONArray dataArray = jResult.optJSONArray("data");
                        for(int i=0;i<dataArray.length();i++){
                            JSONObject object = dataArray.optJSONObject(i);
                            data_bean = new OrderModel();
                            data_bean.setId(object.optString("id"));
                            data_bean.setUid(object.optString("uid"));
                            data_bean.setAddress_id(object.optString("address_id"));
                            data_bean.setOrder_id(object.optString("order_id"));
                            data_bean.setTrade_id(object.optString("trade_id"));
                            data_bean.setGoods_id(object.optString("goods_id"));
                            data_bean.setBuy_num(object.optString("buy_num"));
                            data_bean.setGoods_type(object.optString("goods_type"));
                            data_bean.setType(object.optString("type"));
                            data_bean.setMoney_old(object.optString("money_old"));
                            data_bean.setMoney(object.optString("money"));
                            data_bean.setPostage(object.optString("postage"));
                            data_bean.setScore(object.optString("score"));
                            data_bean.setCreatetime(object.optString("createtime"));
                            data_bean.setPay(object.optString("pay"));
                            data_bean.setStatus(object.optString("status"));
                            data_bean.setPaytime(object.optString("paytime"));
                            data_bean.setPaytype(object.optString("paytype"));
                            data_bean.setIsdel(object.optString("isdel"));
                            data_bean.setOther(object.optString("other"));
                            data_bean.setVirtual_sn(object.optString("virtual_sn"));
                            data_bean.setVirtual_name(object.optString("virtual_name"));
                            data_bean.setVirtual_go_time(object.optString("virtual_go_time"));
                            data_bean.setVirtual_sign_time(object.optString("virtual_sign_time"));
                            data_bean.setResult_other(object.optString("result_other"));
                            data_bean.setHow_virtual(object.optString("how_virtual"));
                            data_bean.setNum_all(object.optString("num_all"));
                            data_bean.setIs_score(object.optString("is_score"));
                            data_bean.setZ_score(object.optString("z_score"));
                            data_bean.setWl_type(object.optString("wl_type"));

                            // Each order holds its own goods array, copied into Goods objects in
                            // the same order.
                            JSONArray array=object.optJSONArray("goods");
                            ArrayList<Goods> goods=new ArrayList<>();
                            for(int j=0;j<array.length();j++) {
                                JSONObject goodsObject=array.optJSONObject(j);
                                Goods data_bean_goods=new Goods();
                                data_bean_goods.setId(goodsObject.optString("id"));
                                data_bean_goods.setName(goodsObject.optString("name"));
                                data_bean_goods.setCategory_id(goodsObject.optString("category_id"));
                                data_bean_goods.setThumb(goodsObject.optString("thumb"));
                                data_bean_goods.setOriginal(goodsObject.optString("original"));
                                data_bean_goods.setMoney(goodsObject.optString("money"));
                                data_bean_goods.setCategory_name(goodsObject.optString("category_name"));
                                data_bean_goods.setNum(goodsObject.optString("num"));
                                data_bean_goods.setUnit(goodsObject.optString("unit"));
                                data_bean_goods.setScoreprice(goodsObject.optString("scoreprice"));
                                goods.add(data_bean_goods);
                            }
                            data_bean.setGoods(goods);
                            ArticleList_data.add(data_bean);
                        }
                        // Every successful load sets a new adapter over ArticleList_data, which
                        // replaces the rows shown.
                        taskAdapter = new OrderModelListAdapter(MyOrderListActivity.this, ArticleList_data);
                        lv.setAdapter(taskAdapter);
                    }else{
                        lv.setVisibility(View.GONE);
                        rl_defaut_empty.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A non-success code shows the server's msg. The list was already cleared by
                    // init, but the list and placeholder keep their visibility.
                    Toast.makeText(MyOrderListActivity.this,jResult.getString("msg"),Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
