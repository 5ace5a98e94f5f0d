/*
 * Shows the signed-in user's income entries. findViewById wires the list, the pull-to-refresh
 * header and the empty placeholder, then calls init. init posts a request built from the stored
 * token and user id, and MyStringCallback turns the JSON reply into InComeModel rows. The same
 * init runs on first load, on pull-to-refresh and on tapping the empty placeholder. Each
 * successful reply replaces the list and its adapter wholesale and switches between the list and
 * the empty view.
 */
package com.bridarel.app.mengniu;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.bridarel.app.mengniu.adapter.InComeModelListAdapter;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.InComeModel;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收益记录: the user's income entries, one row per entry through InComeModelListAdapter.
 */
public class InCome_ListActivity extends BaseActivity {
    ImageButton title_left_btn;
    TextView title_textview;
    private SmartRefreshLayout layout;
    private ListView lv;
    private RelativeLayout rl_defaut_empty;
    /**
     * Each successful response replaces this list rather than appending to it.
     */
    private List<InComeModel> ArticleList_data = new ArrayList<>();
    private InComeModelListAdapter adapter;
    private Type type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_income_list);
    }

    @Override
    public void findViewById() {
        // Gson target type for the data array. It is built here, before the first init, so
        // onResponse can deserialize straight into List<InComeModel>.
        type = new TypeToken<List<InComeModel>>() {
        }.getType();
        title_left_btn = (ImageButton) findViewById(R.id.title_left_btn);
        title_textview = (TextView) findViewById(R.id.title_textview);
        title_textview.setText("收益记录");
        rl_defaut_empty = (RelativeLayout) findViewById(R.id.rl_defaut_empty);
        lv = (ListView) findViewById(R.id.lv);
        lv.setDividerHeight(0);
        layout = (SmartRefreshLayout) findViewById(R.id.ref);
        layout.setRefreshHeader(new BezierCircleHeader(mContext));
        layout.setPrimaryColors(getResources().getColor(R.color.gold));
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                init();
            }
        });
        // This is the first load; the refresh listener above reuses init for pull-to-refresh.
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
        // Tapping the empty placeholder retries the same request.
        rl_defaut_empty.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                init();
            }
        });
    }

    private void init() {
        String para = null;
        try {
            // A missing preference falls back to "0" for both token and uid. The same path string
            // is appended to new_url and also sent as the request body.
            para = "/api/info/income_list?token=" + mSharedPreferences.getString("token", "0")
                    + "&uid=" + mSharedPreferences.getString("user_id", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + para)
                .content(para)
                .build()
                .execute(new MyStringCallback());
    }

    public class MyStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            // The dialog shown here is dismissed in onAfter, which also ends the refresh animation
            // started by a pull.
            progress_Dialog.show();
        }

        @Override
        public void onAfter() {
            super.onAfter();
            progress_Dialog.dismiss();
            layout.finishRefresh();
        }

        @Override
        public void inProgress(float progress) {
        }

        @Override
        public void onError(Request request, Exception e) {
            // Failures are only logged, so the list and the empty view keep whatever state they
            // had.
            System.out.println("request" + request + "|Exception" + e);
        }

        @Override
        public void onResponse(String response) {
            System.out.println("income_response=" + response);
            try {
                JSONObject json = new JSONObject(response);
                // Only a code of "1" counts as success. Any other code shows the server's msg as a
                // toast and leaves the list untouched.
                if ("1".equals(json.getString("code"))) {
                    JSONArray data = json.optJSONArray("data");
                    // The list is reset first, so a missing or empty data array yields an empty
                    // list instead of the previous rows. For example, "data": [] gives size 0 and
                    // shows the empty view.
                    ArticleList_data = new ArrayList<>();
                    if (data != null && data.length() > 0) {
                        ArticleList_data = gson.fromJson(data.toString(), type);
                    }
                    // A new adapter is built for every reply instead of refreshing the old one, so
                    // the rows always mirror the last successful response.
                    adapter = new InComeModelListAdapter(mContext, ArticleList_data);
                    lv.setAdapter(adapter);
                    if (ArticleList_data.size() > 0) {
                        layout.setVisibility(View.VISIBLE);
                        rl_defaut_empty.setVisibility(View.GONE);
                    } else {
                        layout.setVisibility(View.GONE);
                        rl_defaut_empty.setVisibility(View.VISIBLE);
                    }
                } else {
                    showToast(json.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void Jump_intent(Class<?> cls, Bundle bundle) {
        // Starts cls from this activity; extras are copied only when a bundle is given, so a null
        // bundle starts it with none.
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
