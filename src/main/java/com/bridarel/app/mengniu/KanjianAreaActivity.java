/*
 * Sets up a screen that only inflates its layout, sets its title text and lets the back button
 * close it; no request is made. The remaining overrides are the hooks every screen provides.
 */
package com.bridarel.app.mengniu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.json.JSONException;

/**
 * 砍价专区 (home iv_kanjia): the bargain zone, a static screen like the 店主福利 zone; it makes no
 * request.
 */
public class KanjianAreaActivity extends BaseActivity {
    public ImageButton leftBtn;
    public TextView title_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_kanjian_area);
    }

    @Override
    public void findViewById() {
        leftBtn = (ImageButton) findViewById(R.id.title_left_btn);
        title_tv = (TextView) findViewById(R.id.title_textview);
        title_tv.setText("砍价专区");
    }

    @Override
    public void setListener() {
        // A plain listener is used here instead of NoDoubleClickListener, so every tap on the back
        // button reaches finish.
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void Jump_intent(Class<?> cls, Bundle bundle) {
        // Copies the bundle's extras only when a bundle is given, then starts cls from this
        // activity's context.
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
