package com.bridarel.app.mengniu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 库存统计 of one shop (extras shop_id, shop_name): current stock, totals in and out, and one row
 * per day with the stock moved in, moved out and left.
 */
public class InventoryStatisticsActivity extends BaseActivity {
    ImageButton title_left_btn;
    TextView title_textview;
    private TextView tv_stock;
    private TextView tv_in_num;
    private TextView tv_out_num;
    private TextView tv_yesterday_num;
    private SmartRefreshLayout layout;
    private ListView lv;
    private RelativeLayout rl_defaut_empty;
    private String shop_id = "";
    private List<JSONObject> dayList = new ArrayList<>();
    private DayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_inventory_statistics);
    }

    @Override
    public void findViewById() {
        shop_id = getIntent().getStringExtra("shop_id");
        title_left_btn = (ImageButton) findViewById(R.id.title_left_btn);
        title_textview = (TextView) findViewById(R.id.title_textview);
        String shop_name = getIntent().getStringExtra("shop_name");
        title_textview.setText(shop_name == null ? "库存统计" : shop_name + "-库存统计");
        tv_stock = (TextView) findViewById(R.id.tv_stock);
        tv_in_num = (TextView) findViewById(R.id.tv_in_num);
        tv_out_num = (TextView) findViewById(R.id.tv_out_num);
        tv_yesterday_num = (TextView) findViewById(R.id.tv_yesterday_num);
        rl_defaut_empty = (RelativeLayout) findViewById(R.id.rl_defaut_empty);
        lv = (ListView) findViewById(R.id.lv);
        adapter = new DayAdapter(mContext);
        lv.setAdapter(adapter);
        layout = (SmartRefreshLayout) findViewById(R.id.ref);
        layout.setRefreshHeader(new BezierCircleHeader(mContext));
        layout.setPrimaryColors(getResources().getColor(R.color.gold));
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                init();
            }
        });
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
            para = "/api/info/stock_statistics?token=" + mSharedPreferences.getString("token", "0")
                    + "&uid=" + mSharedPreferences.getString("user_id", "0")
                    + "&mid=" + shop_id;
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
            System.out.println("request" + request + "|Exception" + e);
        }

        @Override
        public void onResponse(String response) {
            System.out.println("stock_statistics_response=" + response);
            try {
                JSONObject json = new JSONObject(response);
                if ("1".equals(json.getString("code"))) {
                    JSONObject data = json.getJSONObject("data");
                    String unit = data.optString("unit");
                    tv_stock.setText(data.optString("stock") + unit);
                    tv_in_num.setText("累计入库\n" + data.optString("in_num") + unit);
                    tv_out_num.setText("累计出库\n" + data.optString("out_num") + unit);
                    tv_yesterday_num.setText("昨日出库\n" + data.optString("yesterday_num") + unit);
                    dayList.clear();
                    JSONArray list = data.optJSONArray("list");
                    if (list != null) {
                        for (int i = 0; i < list.length(); i++) {
                            dayList.add(list.getJSONObject(i));
                        }
                    }
                    adapter.notifyDataSetChanged();
                    if (dayList.size() > 0) {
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

    private class DayAdapter extends BaseAdapter {
        private Context context;

        DayAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return dayList.size();
        }

        @Override
        public Object getItem(int position) {
            return dayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_inventory_statistics, null);
            }
            JSONObject item = dayList.get(position);
            ((TextView) convertView.findViewById(R.id.tv_date)).setText(item.optString("date"));
            ((TextView) convertView.findViewById(R.id.tv_in_num)).setText(item.optString("in_num"));
            ((TextView) convertView.findViewById(R.id.tv_out_num)).setText(item.optString("out_num"));
            ((TextView) convertView.findViewById(R.id.tv_stock)).setText(item.optString("stock"));
            return convertView;
        }
    }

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
