/*
 * Order confirmation screen that takes a goods id and purchase count from the launching intent and
 * shows the count. It lets the user pick a delivery address on the address list screen, and that
 * screen's reply fills in the recipient line and address text. findViewById binds every view and
 * reads the intent, so it must run before setListener, which attaches click handlers to tv_submit
 * and rl_address. Pulling down the refresh layout reruns initAddress, which is also called once
 * during binding.
 */
package com.bridarel.app.mengniu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;

import org.json.JSONException;

public class SureOrderActivtiy extends BaseActivity {

    private RelativeLayout rl_address;
    private RelativeLayout rl_have_address;

    private TextView tv_no_address;
    private TextView tv_zongji;
    private TextView tv_name;


    private EditText et_liuyan;

    private ImageView iv_shop;

    private TextView tv_goods_price;
    private TextView tv_goods_name;
    private TextView tv_goods_count;
    private TextView tv_yunfei;
    private TextView tv_bottom_price;
    private TextView tv_jibie;
    private TextView tv_nicheng;
    private TextView tv_tel;
    private TextView tv_address;
    private TextView tv_submit;
    private String goods_id;
    private String buy_num;
    private PullRefreshLayout refreshLayout;
    /**
     * Holds the id of the address chosen on the address list screen; it stays null until a reply
     * with data arrives.
     */
    private String address_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_sure_order);
    }

    ImageButton title_left_btn;
    TextView title_textview;

    @Override
    public void Jump_intent(Class<?> cls, Bundle bundle) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reply with result code 0 and non-null data is applied. The request code is not
        // checked, so any activity started for a result that returns 0 with data updates the
        // address.
        if (resultCode == 0) {
            if (data != null) {
                address_id = data.getStringExtra("address_id");
                // Name and phone are joined with no separator, so "Ann" and "555" display as
                // "Ann555". A missing extra is concatenated as the text "null".
                tv_name.setText(data.getStringExtra("name") + data.getStringExtra("phone"));
                tv_address.setText(data.getStringExtra("address"));
            }
        }
    }

    @Override
    public void findViewById() {
        title_left_btn = (ImageButton) findViewById(R.id.title_left_btn);
        title_textview = (TextView) findViewById(R.id.title_textview);
        title_textview.setText("确认订单");
        title_left_btn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_no_address = (TextView) findViewById(R.id.tv_no_address);

        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        tv_goods_price = (TextView) findViewById(R.id.tv_price);
        tv_goods_count = (TextView) findViewById(R.id.tv_count);
        tv_yunfei = (TextView) findViewById(R.id.tv_yunfei);
        tv_zongji = (TextView) findViewById(R.id.tv_zongji);
        tv_bottom_price = (TextView) findViewById(R.id.tv_bottom_money);
        et_liuyan = (EditText) findViewById(R.id.et_liuyan);
        tv_jibie = (TextView) findViewById(R.id.tv_jibie);
        tv_nicheng = (TextView) findViewById(R.id.tv_nicheng);
        tv_tel = (TextView) findViewById(R.id.tv_tel);

        tv_submit = (TextView) findViewById(R.id.tv_submit);

        iv_shop = (ImageView) findViewById(R.id.iv_shop);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        rl_have_address = (RelativeLayout) findViewById(R.id.rl_have_address);

        // Both extras are read as strings and may be null if the launcher omitted them.
        goods_id = getIntent().getStringExtra("goods_id");
        buy_num = getIntent().getStringExtra("buy_num");


        // The count is shown with a multiplication sign, so buy_num "3" displays "×3". A null
        // buy_num displays "×null".
        tv_goods_count.setText("×" + buy_num);

        refreshLayout = (PullRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setRefreshStyle(PullRefreshLayout.STYLE_WATER_DROP);
        // The refresh indicator gets four colour slots, all filled with the same gold resource.
        int[] colors = new int[]{getResources().getColor(R.color.gold), getResources().getColor(R.color.gold),
                getResources().getColor(R.color.gold), getResources().getColor(R.color.gold)};
        refreshLayout.setColorSchemeColors(colors);
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initAddress();
            }
        });
        // Runs once as soon as the views are bound, as well as on each pull to refresh.
        initAddress();

    }

    private void initAddress() {
        // TODO: 请求地址列表

    }

    @Override
    public void setListener() {
        tv_submit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {

            }
        });
        rl_address.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Opens the address list with extra type "1" and request code 0. Its reply comes
                // back through onActivityResult.
                startActivityForResult(new Intent(SureOrderActivtiy.this, AddressListActivity.class).putExtra("type", "1"), 0);
            }
        });
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

}
