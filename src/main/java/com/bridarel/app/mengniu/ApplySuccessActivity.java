/*
 * Confirms a submitted request, choosing its texts from the "type" extra. "tihuo" shows one pair
 * of title and message and hides the bottom block. Any other value shows a second pair plus
 * ll_bottom, which is filled from the "jibie", "name" and "phone" extras.
 */
package com.bridarel.app.mengniu;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.json.JSONException;

public class ApplySuccessActivity extends BaseActivity {


    @BindView(R.id.title_textview)
    TextView titleTextview;
    @BindView(R.id.tv_success)
    TextView tvSuccess;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.tv_jibie)
    TextView tvJibie;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_apply_success);
        // Views are bound right after the layout is set, so findViewById can use the bound fields.
        ButterKnife.bind(this);
    }

    @Override
    public void findViewById() {
        // getStringExtra returns null for a missing extra, so callers must always pass "type" or
        // this equals call fails.
        if (getIntent().getStringExtra("type").equals("tihuo")) {
            titleTextview.setText("提货成功");
            tvSuccess.setText("提货申请成功");
            llBottom.setVisibility(View.GONE);
        } else {
            titleTextview.setText("补货成功");
            tvSuccess.setText("补货申请成功(待审核)");
            // Only this branch uses the bottom block, so only this path reads the three detail
            // extras.
            llBottom.setVisibility(View.VISIBLE);
            tvJibie.setText(getIntent().getStringExtra("jibie"));
            tvName.setText(getIntent().getStringExtra("name"));
            tvPhone.setText(getIntent().getStringExtra("phone"));
        }
    }

    @Override
    public void setListener() {

    }

    @Override
    public void Jump_intent(Class<?> Jump_class, Bundle bundle) {

    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }


    @OnClick(R.id.title_left_btn)
    public void onViewClicked() {
        finish();
    }
}
