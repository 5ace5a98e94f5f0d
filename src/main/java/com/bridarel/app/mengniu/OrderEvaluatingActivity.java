/*
 * Lists the items of one order that are still waiting for a review. findViewById builds the list
 * view and its adapter. Each onResume empties the backing list and asks the server again, using
 * the order_id from the launching intent. DataCallback appends every returned item and refreshes
 * the adapter, while onBefore and onAfter show and hide the shared progress dialog around the
 * request.
 */
package com.bridarel.app.mengniu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bridarel.app.mengniu.adapter.OrderEvaluatingLVAdapter;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.OrderEvaluatingBean;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 待评价   还没有评价列表
 */
public class OrderEvaluatingActivity extends BaseActivity {


    public TextView title_tv;
    public ImageButton leftBtn;

    private ListView lv;
    private List<OrderEvaluatingBean.DataBean> been = new ArrayList<>();
    private OrderEvaluatingLVAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_order_evaluating);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing and reloading on every resume keeps the list current after returning from
        // another screen, such as after posting a review, and avoids repeated entries; adapter
        // must already exist by this point.
        been.clear();
        adapter.notifyDataSetChanged();
        initData();
    }

    @Override
    public void findViewById() {
        leftBtn = (ImageButton) findViewById(R.id.title_left_btn);
        title_tv = (TextView) findViewById(R.id.title_textview);
        title_tv.setText("评价晒单");
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lv = (ListView) findViewById(R.id.lv);

        // This replaces the list created at the field's declaration; this new instance is the one
        // handed to the adapter and later cleared and filled.
        been = new ArrayList<>();
        adapter = new OrderEvaluatingLVAdapter(this, been);

        lv.setAdapter(adapter);





    }

    private void initData() {
        String systemPara = "";
        try {
            //封装需要发送的请求数据
            String interfaceName = "/api/goods/go_comment?order_id=" + getIntent().getStringExtra("order_id");
            systemPara = interfaceName;
            System.out.println("send_request_para" + interfaceName);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // As in the other screens, the path with its query is both appended to the base URL and
        // posted as the body.
        OkHttpUtils
                .postString()

                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + systemPara)
                .content(systemPara)
                .build()
                .execute(new DataCallback());
    }


    public class DataCallback extends StringCallback {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            progress_Dialog.show();
        }

        @Override
        public void onAfter() {
            super.onAfter();
            progress_Dialog.dismiss();
        }

        @Override
        public void onError(Request request, Exception e) {
            System.out.println("request" + request + "|Exception" + e);
        }

        @Override
        public void onResponse(String response) {
            System.out.println("send_response=" + response);
            OrderEvaluatingBean bean = new Gson().fromJson(response, OrderEvaluatingBean.class);
            // Only a code of 1 adds rows; any other code leaves the list as onResume cleared it,
            // so the screen stays empty.
            if (bean.getCode()==1){
                for (int i = 0; i <bean.getData().size() ; i++) {
                    been.add(bean.getData().get(i));
                }
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void inProgress(float progress) {

        }
    }


    @Override
    public void Jump_intent(Class<?> cls, Bundle bundle) {

    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    @Override
    public void setListener() {

    }
}
