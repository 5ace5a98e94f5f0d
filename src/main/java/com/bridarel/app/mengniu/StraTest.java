/*
 * Test screen that shows one ScratchCardView with a fixed hidden message and shows a toast once
 * the card reports that scratching is finished.
 */
package com.bridarel.app.mengniu;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bridarel.app.mengniu.widget.ScratchCardView;

import org.json.JSONException;

public class StraTest extends BaseActivity {

    @BindView(R.id.test)
    ScratchCardView test;

    @Override
    public void setContentView() {
        this.setContentView(R.layout.activity_stra_test);
        ButterKnife.bind(this);
    }

    @Override
    public void findViewById() {
        // Sets the text revealed under the scratch layer and registers the callback the card calls
        // when scratching is done.
        test.setmText("恭喜您获得20积分");
        test.setFinishLis(new ScratchCardView.finishLis() {
            @Override
            public void finishListener() {
                showToast("完成 ");
            }
        });
    }


    @Override
    public void Jump_intent(Class<?> cls, Bundle bundle) {

    }

    @Override
    public String getJSONObject() throws JSONException {
        // This screen sends no JSON request, so no object is built.
        return null;
    }

    @Override
    public void setListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
