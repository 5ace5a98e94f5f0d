/*
 * Shows the list of teachers from the server in a vertical RecyclerView with pull-to-refresh.
 * findViewById sets up the layout manager and an adapter over been, then starts the first load.
 * Each refresh empties been before loading again. DataCallback appends the returned entries and
 * notifies the adapter, or shows the server message when the code is not 1.
 */
package com.bridarel.app.mengniu;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.bridarel.app.mengniu.adapter.SchoolTeacherListRecAdapter;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.SchoolTeacherListBean;
import com.bridarel.app.mengniu.utils.DataTools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SchoolTeacherListActivity extends BaseActivity {


    @BindView(R.id.title_textview)
    TextView titleTextview;

    @BindView(R.id.rec)
    RecyclerView rec;
    @BindView(R.id.ref)
    SmartRefreshLayout ref;
    /**
     * Teacher entries shown by the adapter. The adapter holds this same object, so it is changed
     * only in place, with add and clear.
     */
    private List<SchoolTeacherListBean.DataBean> been = new ArrayList<>();
    private SchoolTeacherListRecAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_school_teacher_list);
        ButterKnife.bind(this);
    }

    @Override
    public void findViewById() {
        titleTextview.setText("导师列表");

        // Replaced before the adapter is created, so the adapter and the callbacks share this
        // list.
        been = new ArrayList<>();
        LinearLayoutManager mlinearLayoutManager = new LinearLayoutManager(mContext);
        mlinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置为垂直布局，这也是默认的
        rec.setLayoutManager(mlinearLayoutManager);

        adapter = new SchoolTeacherListRecAdapter(mContext, been);
        rec.setAdapter(adapter);

        // Clearing and notifying before the request empties the screen during the reload, so the
        // fresh entries are not appended after the old ones.
        ref.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                been.clear();
                adapter.notifyDataSetChanged();
                initData();
            }
        });
        initData();
    }

    @Override
    public void setListener() {

    }

    @Override
    public void Jump_intent(Class<?> mClass, Bundle mBundle) {
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    private void initData() {
        String request_para = null;
        // The request has no parameters. The path is appended to the base URL from
        // R.string.new_url and is also sent as the body.
        String url = "/api/business/author";
        try {
            request_para = url;
            System.out.println("StartActivity_request_para" + url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + request_para)
                .content(request_para)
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
            // Stops the refresh header started through onRefresh, as well as dismissing the
            // dialog.
            ref.finishRefresh();
        }

        @Override
        public void onError(Request request, Exception e) {
            System.out.println("request" + request + "|Exception" + e);
        }

        @Override
        public void onResponse(String response) {
            DataTools.showLog("share_response=", response);
            SchoolTeacherListBean bean = new Gson().fromJson(response, SchoolTeacherListBean.class);
            // A code of 1 copies each returned entry into been in order; a response with three
            // teachers leaves three rows. Any other code only shows the server message and leaves
            // the list unchanged.
            if (bean.getCode() == 1) {
                for (int i = 0; i < bean.getData().size(); i++) {
                    been.add(bean.getData().get(i));
                }
                adapter.notifyDataSetChanged();
            } else {
                showToast(bean.getMsg());
            }

        }

        @Override
        public void inProgress(float progress) {

        }

    }


    /**
     * The title bar's back button closes the screen.
     */
    @OnClick(R.id.title_left_btn)
    public void onViewClicked() {
        finish();
    }

}
