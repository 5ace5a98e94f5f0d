/*
 * Shows a screen with a fixed title and a back button and nothing else. ButterKnife.bind runs
 * right after the layout is set, which fills titleTextview before findViewById sets its text. The
 * bound title_left_btn click calls onViewClicked, which closes the activity.
 */
package com.bridarel.app.mengniu;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.json.JSONException;

public class FuliAreaActivity extends BaseActivity {
    @BindView(R.id.title_textview)
    TextView titleTextview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_fuli_area);
        ButterKnife.bind(this);
    }

    @Override
    public void findViewById() {
        titleTextview.setText("店主福利");
    }

    @Override
    public void setListener() {

    }

    @Override
    public void Jump_intent(Class<?> cls, Bundle bundle) {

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
