/*
 * Shows a paid or failed message based on the int in the "bundle" extra, then lets the user close
 * the screen or go to the order list.
 */
package com.bridarel.app.mengniu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bridarel.app.mengniu.tool.NoDoubleClickListener;

import org.json.JSONException;

/**
 * 支付结果. Extra "bundle" holds int "result": 0 = the payment failed (what the checkout's order
 * query reported), any other value = paid.
 */
public class PayResultActivity extends BaseActivity {
    ImageButton title_left_btn;
    TextView title_textview;
    private TextView tv_result, tv_result_desc, tv_look_order, tv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_pay_result);
    }

    @Override
    public void findViewById() {
        title_left_btn = (ImageButton) findViewById(R.id.title_left_btn);
        title_textview = (TextView) findViewById(R.id.title_textview);
        title_textview.setText("支付结果");
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_result_desc = (TextView) findViewById(R.id.tv_result_desc);
        tv_look_order = (TextView) findViewById(R.id.tv_look_order);
        tv_back = (TextView) findViewById(R.id.tv_back);
        // getBundleExtra gives null when the caller sent no "bundle"; PayDetailWapActivity always
        // sends one, with result 0.
        Bundle extras = getIntent().getBundleExtra("bundle");
        // Without the extra nothing is known about the payment, so it is not shown as paid.
        int result = extras == null ? 0 : extras.getInt("result", 0);
        // Only 0 means failure, so any other value shows the paid text, e.g. result 1 → 支付成功.
        if (result == 0) {
            tv_result.setText("支付失败");
            tv_result_desc.setText("订单未支付成功,可在我的订单中重新支付");
        } else {
            tv_result.setText("支付成功");
            tv_result_desc.setText("订单已支付,请在我的订单中查看");
        }
    }

    @Override
    public void setListener() {
        title_left_btn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        tv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        // Opens a fresh order list before finishing, so the user lands there rather than on
        // whatever screen was below.
        tv_look_order.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Jump_intent(MyOrderListActivity.class, null);
                finish();
            }
        });
    }

    /**
     * Extras are copied only when a bundle is given; with null, as used for the order list here,
     * the target starts with none.
     */
    @Override
    public void Jump_intent(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mContext, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }
}
