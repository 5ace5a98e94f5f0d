/*
 * Shows the signed-in user's shopping cart, lets them pick rows, change quantities, delete picked
 * rows or send them to checkout. Cart rows are fetched with init(), whose MyStringCallback
 * replaces shoppingCartBeanList and builds a new CartModelListAdapter that reports row checks and
 * count changes back here through the two adapter interfaces. Every selection or quantity change
 * ends in statistics(), which recomputes the bottom price and item count from the rows' choosed
 * flags. Delete and checkout both first collect the chosen rows into the comma-joined goods_id and
 * choose_num fields, and init_del() sends the goods_id built that way.
 */
package com.bridarel.app.mengniu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bridarel.app.mengniu.adapter.CartModelListAdapter;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.CartModel;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.AutoSize;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 */
public class CartListActivity extends BaseActivity implements CartModelListAdapter.CheckInterface, CartModelListAdapter.ModifyCountInterface {

    ImageButton title_left_btn;
    TextView title_textview;
    TextView title_right_btn;
    RelativeLayout rl_top, rl_bottom;
    RelativeLayout rl_defaut_empty;
    private ListView lv;
    CheckBox ckAll, ck_all_top;
    TextView tvSettlement;
    TextView tvShowPrice;
    private CartModelListAdapter shoppingCartAdapter;
    private List<CartModel> shoppingCartBeanList;
    /**
     * True means normal mode (bottom settle bar shown, "管理" label); false means manage mode with
     * the top delete bar and the adapter's isShow(true) view.
     */
    private boolean flag = true;

    /**
     * Recomputed from zero on every statistics() call, so it only holds the last computed total of
     * chosen rows.
     */
    private double totalPrice = 0d;

    /**
     * Counts chosen rows, not units; a row with three units adds 1.
     */
    private int totalCount = 0;

    /**
     * type holds the Gson target for the "data" array; type_banner is never assigned here.
     */
    private Type type, type_banner;
    public PullRefreshLayout layout;

    /**
     * Comma-joined ids of the chosen rows, rebuilt by the delete dialog and by the settle button;
     * init_del() reads it, so it must be built before that call.
     */
    String goods_id;
    String choose_num;
    TextView tv_del;
    /**
     * ifBuy and ifFour act as "yes"/"no" flags that the settle handler resets to "yes" before each
     * check pass.
     */
    private String ifBuy = "yes";
    private String ifFour = "yes";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_cart_list);
    }

    @Override
    public void findViewById() {
        title_left_btn = (ImageButton) findViewById(R.id.title_left_btn);
        title_textview = (TextView) findViewById(R.id.title_textview);
        title_textview.setText("购物车");
        title_right_btn = (TextView) findViewById(R.id.title_right_btn);
        title_right_btn.setText("管理");

        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        rl_top.setVisibility(View.GONE);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        rl_bottom.setVisibility(View.VISIBLE);

        tv_del = (TextView) findViewById(R.id.tv_del);


        // The anonymous TypeToken subclass keeps the generic List<CartModel> type so Gson can
        // build a typed list.
        type = new TypeToken<List<CartModel>>() {
        }.getType();
        gson = new Gson();

        shoppingCartBeanList = new ArrayList<>();

        layout = (PullRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        layout.setRefreshStyle(PullRefreshLayout.STYLE_WATER_DROP);
        // Four copies of the same colour, one per drop of the water-drop refresh style.
        int[] color = new int[]{getResources().getColor(R.color.gold), getResources().getColor(R.color.gold), getResources().getColor(R.color.gold), getResources().getColor(R.color.gold)};
        layout.setColorSchemeColors(color);

        lv = (ListView) findViewById(R.id.news_list);
        // Starts the first cart request; the list and adapter are filled only when
        // MyStringCallback succeeds.
        init();
        ckAll = (CheckBox) findViewById(R.id.ck_all);
        ck_all_top = (CheckBox) findViewById(R.id.ck_all_top);
        tvShowPrice = (TextView) findViewById(R.id.tv_show_price);
        tvSettlement = (TextView) findViewById(R.id.tv_settlement);

        rl_defaut_empty = (RelativeLayout) findViewById(R.id.rl_defaut_empty);
        rl_defaut_empty.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Tapping the empty-cart view clears the rows and drops the adapter, then reloads
                // the cart from the server.
                shoppingCartBeanList.clear();
                shoppingCartAdapter = null;
                init();
            }
        });

    }

    @Override
    public void setListener() {
        /**
         * 返回
         */
        title_left_btn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        /*
         * 下拉刷新
         */
        layout.setOnRefreshListener(
                new PullRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        shoppingCartBeanList.clear();
                        // The list still shows the emptied rows until it is told.
                        if (shoppingCartAdapter != null) {
                            shoppingCartAdapter.notifyDataSetChanged();
                        }
                        // Dropping the adapter means handlers that check for null (such as the
                        // manage toggle) skip it until the next successful load.
                        shoppingCartAdapter = null;
                        // Only the bottom select-all box is reset here; ck_all_top keeps its
                        // state.
                        ckAll.setChecked(false);
                        init();
                    }
                }
        );
        /**
         * 删除
         */
        tv_del.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // AutoSize.autoConvertDensity below reapplies density with 400 as the width basis
                // before the dialog is shown.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("请注意").setIcon(R.mipmap.logo_new).setMessage("确定删除？")
                        .setPositiveButton("是的", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // Both strings are reset so a previous selection does not leak
                                // into this delete.
                                goods_id = "";
                                choose_num = "";
                                // Chosen flags are read from this list while ids and counts come
                                // from the adapter's list at the same index, so both must stay
                                // aligned row for row.
                                for (int i = 0; i < shoppingCartBeanList.size(); i++) {
                                    if (shoppingCartBeanList.get(i).isChoosed()) {
                                        goods_id = goods_id + shoppingCartAdapter.shoppingCartBeanList.get(i).getGoods_id() + ",";
                                        choose_num = choose_num + shoppingCartAdapter.shoppingCartBeanList.get(i).getGoods_num() + ",";
                                    } else {
                                        goods_id = "" + goods_id;
                                        choose_num = "" + choose_num;
                                    }
                                }

                                // Example: rows with ids 7 and 9 chosen give "7,9,", trimmed to
                                // "7,9"; with nothing chosen goods_id stays empty and only a toast
                                // appears.
                                if (!"".equals(goods_id)) {
                                    goods_id = goods_id.substring(0, goods_id.length() - 1);
                                    choose_num = choose_num.substring(0, choose_num.length() - 1);
                                    // Only goods_id goes into the delete request; choose_num is
                                    // built but not sent.
                                    init_del();
                                } else {
                                    showToast("请先勾选，再删除。");
                                }
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("不删", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
                //自适应
                AutoSize.autoConvertDensity(CartListActivity.this, 400, true);
                builder.create().show();
            }
        });
        /**
         * 管理/完成
         */
        title_right_btn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Each tap flips between normal and manage mode, swapping the title label and
                // which bar is visible.
                flag = !flag;
                if (flag) {
                    title_right_btn.setText("管理");
                    rl_top.setVisibility(View.GONE);
                    rl_bottom.setVisibility(View.VISIBLE);
                    // With no adapter yet (no load has succeeded since the screen opened or was
                    // refreshed) only the bars change.
                    if (shoppingCartAdapter != null) {
                        shoppingCartAdapter.isShow(false);
                    }

                } else {
                    title_right_btn.setText("完成");
                    rl_top.setVisibility(View.VISIBLE);
                    rl_bottom.setVisibility(View.GONE);
                    if (shoppingCartAdapter != null) {
                        shoppingCartAdapter.isShow(true);
                    }
                }
            }
        });
        ck_all_top.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Clicking the top select-all box always marks the bottom box checked, then
                // applies the top box's own state to every row.
                ckAll.setChecked(true);
                if (shoppingCartBeanList.size() != 0) {
                    if (ck_all_top.isChecked()) {
                        for (int i = 0; i < shoppingCartBeanList.size(); i++) {
                            shoppingCartBeanList.get(i).setChoosed(true);
                        }
                        shoppingCartAdapter.notifyDataSetChanged();
                    } else {
                        for (int i = 0; i < shoppingCartBeanList.size(); i++) {
                            shoppingCartBeanList.get(i).setChoosed(false);
                        }
                        shoppingCartAdapter.notifyDataSetChanged();
                    }
                }
                statistics();
            }
        });
        /**
         * 全选
         */
        ckAll.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Mirror of the top box handler: the top box is marked checked and every row takes
                // the bottom box's state.
                ck_all_top.setChecked(true);
                if (shoppingCartBeanList.size() != 0) {
                    if (ckAll.isChecked()) {
                        for (int i = 0; i < shoppingCartBeanList.size(); i++) {
                            shoppingCartBeanList.get(i).setChoosed(true);
                        }
                        shoppingCartAdapter.notifyDataSetChanged();
                    } else {
                        for (int i = 0; i < shoppingCartBeanList.size(); i++) {
                            shoppingCartBeanList.get(i).setChoosed(false);
                        }
                        shoppingCartAdapter.notifyDataSetChanged();
                    }
                }
                statistics();
            }
        });
        /**
         * 下单
         */
        tvSettlement.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Same collection pass as in the delete dialog, giving comma-joined ids and counts
                // of the chosen rows with a trailing comma.
                goods_id = "";
                choose_num = "";
                for (int i = 0; i < shoppingCartBeanList.size(); i++) {
                    if (shoppingCartBeanList.get(i).isChoosed()) {
                        goods_id = goods_id + shoppingCartAdapter.shoppingCartBeanList.get(i).getGoods_id() + ",";
                        choose_num = choose_num + shoppingCartAdapter.shoppingCartBeanList.get(i).getGoods_num() + ",";

                    } else {
                        goods_id = "" + goods_id;
                        choose_num = "" + choose_num;
                    }

                }
                // An empty goods_id means no row is chosen, so checkout is refused with a toast.
                if (!"".equals(goods_id)) {
                    ifFour = "yes";
                    ifBuy = "yes";
                    // Second pass over chosen rows: a row with goods_id "105" and more than 4
                    // units sets ifFour to "no", and any row whose count exceeds its stock sets
                    // ifBuy to "no"; stock is parsed with Integer.valueOf, so it must be a numeric
                    // string.
                    for (int i = 0; i < shoppingCartBeanList.size(); i++) {

                        if (shoppingCartBeanList.get(i).isChoosed()) {
                            if (shoppingCartAdapter.shoppingCartBeanList.get(i).getGoods_id().equals("105")) {
                                if (shoppingCartAdapter.shoppingCartBeanList.get(i).getGoods_num() > 4) {
                                    ifFour = "no";
                                }
                            }

                            if (shoppingCartAdapter.shoppingCartBeanList.get(i).getGoods_num() >
                                    Integer.valueOf(shoppingCartBeanList.get(i).getStock())) {
                                ifBuy = "no";
                            }
                        }

                    }
                    //判断 盒装产品 是否超过 4盒
                    if (ifFour.equals("no")) {
                        // The quantity cap is tested before stock, so when both fail only this
                        // toast is shown.
                        showToast("盒装产品最多购买4盒");
                    } else {
                        if (ifBuy.equals("no")) {
                            showToast("有商品库存不足");
                        } else {
                            // Trailing commas are cut only once both checks pass, e.g. "3,5,"
                            // becomes "3,5".
                            goods_id = goods_id.substring(0, goods_id.length() - 1);
                            choose_num = choose_num.substring(0, choose_num.length() - 1);
                            // The order screen receives the ids as "good_id" and the matching
                            // counts as "buy_num", in the same row order.
                            bundle.putString("good_id", goods_id);
                            bundle.putString("buy_num", "" + choose_num);
                            Jump_intent(GoodsOrderActivity.class, bundle);
                        }
                    }

                } else {
                    showToast("请先勾选，再结算。");
                }
            }

        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }


    private void lementOnder() {
        for (CartModel item : shoppingCartBeanList) {
            boolean itemCheck = item.isChoosed();
        }
    }

    /**
     * @param position 元素位置
     * @param isChecked 元素选中与否
     */
    @Override
    public void checkGroup(int position, boolean isChecked) {
        // Called by the adapter when one row's box changes; position indexes shoppingCartBeanList.
        CartModel item = shoppingCartBeanList.get(position);
        item.setChoosed(isChecked);
        // Both select-all boxes follow the rows: checked only when every row is chosen.
        if (isAllCheck())
        {
            ckAll.setChecked(true);
            ck_all_top.setChecked(true);
        }
        else
        {
            ckAll.setChecked(false);
            ck_all_top.setChecked(false);
        }
        shoppingCartAdapter.notifyDataSetChanged();
        statistics();
    }

    /**
     * 遍历list集合
     *
     * @return 是否全部选中
     */
    private boolean isAllCheck() {

        // Stops at the first unchosen row; an empty list returns true.
        for (CartModel item : shoppingCartBeanList) {
            if (!item.isChoosed())
                return false;
        }
        return true;
    }

    /**
     * 统计操作
     * 1.先清空全局计数器<br>
     * 2.遍历所有子元素，只要是被选中状态的，就进行相关的计算操作<br>
     * 3.给底部的textView进行数据填充
     */
    public void statistics() {
        // Counters are zeroed first because each call rebuilds them from the whole list.
        totalCount = 0;
        totalPrice = 0.00;
        for (int i = 0; i < shoppingCartBeanList.size(); i++) {
            CartModel good = shoppingCartBeanList.get(i);
            if (good.isChoosed()) {
                // Example: chosen rows of money 2.5 × 3 and 4 × 1 give totalCount 2 and totalPrice
                // 11.5, shown as "¥11.5" and "结算(2)".
                totalCount=totalCount+1;
                totalPrice += good.getMoney() * good.getGoods_num();
            }
        }

        tvShowPrice.setText("¥" + totalPrice);
        tvSettlement.setText("结算(" + totalCount + ")");
    }

    /**
     * @param position 元素位置
     * @param showCountView 用于展示变化后的数量的View
     * @param isChecked 子元素选中与否
     */
    @Override
    public void doSetcrease(int position, View showCountView, boolean isChecked) {

        // Adapter callback that does no count change of its own here; it only redraws the list and
        // recomputes the totals.
        shoppingCartAdapter.notifyDataSetChanged();
        statistics();
    }

    /**
     * @param position
     * @description 增加操作
     */
    @Override
    public void doIncrease(int position, View showCountView, boolean isChecked) {
        CartModel goods = shoppingCartBeanList.get(position);
        // The new count is written to the model, set on the passed count view, and then the list
        // is redrawn and totals recomputed.
        int number = goods.getGoods_num() + 1;
        goods.setGoods_num(number);
        ((TextView) showCountView).setText(number + "");
        shoppingCartAdapter.notifyDataSetChanged();
        statistics();
    }

    /**
     * 删减操作
     *
     * @param position
     */
    @Override
    public void doDecrease(int position, View showCountView, boolean isChecked) {
        CartModel goods = shoppingCartBeanList.get(position);
        int number = goods.getGoods_num();
        // A count of 1 is the floor; decrease does nothing and totals stay unchanged.
        if (number == 1) {
            return;
        }
        goods.setGoods_num(--number);
        ((TextView) showCountView).setText(number + "");
        shoppingCartAdapter.notifyDataSetChanged();
        statistics();

    }

    @Override
    public void childDelete(int position) {
        // Removes only locally; no delete request is sent from this path.
        shoppingCartBeanList.remove(position);
        shoppingCartAdapter.notifyDataSetChanged();
        statistics();
    }


    private void init() {
        String request_para = null;
        try {
            // Token and user id come from shared preferences, each falling back to "0" when
            // absent.
            request_para = "/api/cart/index?token=" + mSharedPreferences.getString("token", "0") + "&userid=" + mSharedPreferences.getString("user_id", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same path-and-query string is appended to the base URL from R.string.new_url and
        // also sent as the JSON-typed request body.
        OkHttpUtils.postString().mediaType(Constants.jsonReq).url(getResources().getString(R.string.new_url) + request_para).content(request_para).build().execute(new MyStringCallback());

    }

    private void init_del() {
        String request_para = null;
        try {
            // Adds the comma-joined goods_id built by the delete dialog to the usual token and
            // user-id query.
            request_para = "/api/cart/del?token=" + mSharedPreferences.getString("token", "0") + "&userid=" + mSharedPreferences.getString("user_id", "0") + "&goods_id=" + goods_id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().mediaType(Constants.jsonReq).url(mContext.getResources().getString(R.string.new_url) + request_para).content(request_para).build().execute(new MyDelStringCallback());

    }

    public class MyDelStringCallback extends StringCallback {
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
        public void onResponse(String result) {
            System.out.println("response=" + result);
            try {
                JSONObject jsonObject = new JSONObject(result);

                // Only code "1" counts as success; any other code just shows the server's msg and
                // leaves the list untouched.
                if ("1".equals(jsonObject.getString("code"))) {
                    showToast(jsonObject.getString("msg"));


                    // 倒序删除，避免删除后跳过相邻元素
                    for (int i = shoppingCartAdapter.shoppingCartBeanList.size() - 1; i >= 0; i--) {
                        if(shoppingCartAdapter.shoppingCartBeanList.get(i).isChoosed()){

                            shoppingCartAdapter.shoppingCartBeanList.remove(i);
                        }
                    }
                    shoppingCartAdapter.notifyDataSetChanged();
                    // An empty cart after deletion shows the empty view and hides the manage
                    // button; otherwise the screen returns to normal mode.
                    if(shoppingCartAdapter.shoppingCartBeanList.size()==0){
                        rl_top.setVisibility(View.GONE);
                        rl_defaut_empty.setVisibility(View.VISIBLE);
                        title_right_btn.setVisibility(View.GONE);
                        title_textview.setText("购物车");
                    }else{
                        // Resetting flag keeps the next manage-button tap in step with the bars
                        // shown here.
                        flag = true;
                        title_right_btn.setText("管理");
                        rl_top.setVisibility(View.GONE);
                        rl_bottom.setVisibility(View.VISIBLE);
                        // Price and settle labels are reset to their empty form while statistics()
                        // is not called.
                        tvShowPrice.setText("¥ 0.00");
                        tvSettlement.setText("结算");
                        shoppingCartAdapter.isShow(false);
                        title_textview.setText("购物车（" + shoppingCartAdapter.shoppingCartBeanList.size() + "）");
                    }
                }else{
                    showToast(jsonObject.getString("msg"));
                }



            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void inProgress(float progress) {

        }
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

        /**
         * Network failure stops the refresh spinner and shows a toast; the current list and
         * adapter are kept.
         */
        @Override
        public void onError(Request request, Exception e) {
            System.out.println("request" + request + "|Exception" + e);
            layout.setRefreshing(false);
            showToast("网络连接失败，请检查。");
        }

        @Override
        public void onResponse(String result) {
            System.out.println("response=" + result);
            try {
                JSONObject jsonObject = new JSONObject(result);

                // Non-success codes show the server message; the spinner is still stopped in the
                // finally block.
                if ("1".equals(jsonObject.getString("code"))) {

                    if (jsonObject.getString("data") != "null") {
                        lv.setVisibility(View.VISIBLE);
                        rl_defaut_empty.setVisibility(View.GONE);
                        title_right_btn.setVisibility(View.VISIBLE);
                        // The list field is replaced by the parsed array, so any earlier list
                        // object is no longer the one the handlers use.
                        shoppingCartBeanList = gson.fromJson(jsonObject.getString("data"), type);
                        title_textview.setText("购物车（" + shoppingCartBeanList.size() + "）");
                        // A new adapter is built on every successful load and wired to this
                        // activity for check and count callbacks.
                        shoppingCartAdapter = new CartModelListAdapter(mContext, shoppingCartBeanList);
                        shoppingCartAdapter.setCheckInterface(CartListActivity.this);
                        shoppingCartAdapter.setModifyCountInterface(CartListActivity.this);
                        lv.setAdapter(shoppingCartAdapter);
                    } else {
                        // When "data" is the text null the list is hidden and the empty view is
                        // shown instead.
                        lv.setVisibility(View.GONE);
                        rl_defaut_empty.setVisibility(View.VISIBLE);
                        title_right_btn.setVisibility(View.GONE);
                    }


                } else {
                    showToast(jsonObject.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block stops the refresh spinner whether parsing succeeded or threw.
                if (layout != null) {
                    layout.setRefreshing(false);
                }
            }
        }

        @Override
        public void inProgress(float progress) {

        }
    }

    @Override
    public void Jump_intent(Class<?> target, Bundle bundle) {
        // Extras are copied only when a bundle is passed; a null bundle starts the target with
        // none.
        Intent intent = new Intent(mContext, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        // Passing 0 for both animations makes the screen switch with no transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Same as Jump_intent but starts the target for a result under the given request code and
     * keeps the default transition.
     */
    public void Jump_intent_result(Class<?> target, Bundle bundle, int request) {
        Intent intent = new Intent(mContext, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, request);

    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }
}
