/*
 * Shows the courses of one category, using the intent extras "id" for the category and "title" for
 * the header. setContentView inflates the layout and binds the views, and findViewById relies on
 * those bound fields when it sets the title, builds the adapter over the list been, and sends the
 * first request. Each successful response adds its data items to that same list and refreshes the
 * adapter. Pull-to-refresh first empties the list and then sends the request again. The list
 * passed to the adapter is changed only in place, so the adapter keeps showing it.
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
import com.bridarel.app.mengniu.adapter.SchoolSubjectListRecAdapter;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.SchoolSubjectListBean;
import com.bridarel.app.mengniu.utils.DataTools;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SchoolSubjectListActivity extends BaseActivity {
    @BindView(R.id.title_textview)
    TextView titleTextview;
    @BindView(R.id.rec)
    RecyclerView rec;
    @BindView(R.id.ref)
    SmartRefreshLayout ref;
    private SchoolSubjectListRecAdapter adapter;
    /**
     * Shared with the adapter: the callback adds rows here and refresh clears it, with no separate
     * copy kept.
     */
    private List<SchoolSubjectListBean.DataBean> been = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_school_subject);
        // Binding happens here, so it must come before findViewById, which uses the bound fields.
        ButterKnife.bind(this);
    }

    @Override
    public void findViewById() {
        titleTextview.setText(getIntent().getStringExtra("title"));
        // Replaced before the adapter is built; from then on the list is only changed in place, or
        // the adapter would keep showing the old list.
        been = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rec.setLayoutManager(manager);
        adapter = new SchoolSubjectListRecAdapter(mContext, been);
        rec.setAdapter(adapter);
        ref.setRefreshHeader(new BezierCircleHeader(mContext));
        ref.setPrimaryColors(getResources().getColor(R.color.gold));
        ref.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clearing before the new request stops the appended results from repeating
                // earlier rows; for example, 3 rows drop to 0, then a response with 3 items gives
                // 3 again.
                been.clear();
                adapter.notifyDataSetChanged();
                initData();
            }
        });
        initData();
    }


    private void initData() {
        String requestString = null;
        try {
            // If the "id" extra is missing, Java string joining inserts the text "null" as the
            // category value.
            requestString= "/api/business/course?category_id=" + getIntent().getStringExtra("id");

            System.out.println("StartActivity_request_para" + requestString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The category travels in the URL query string; the posted body is the same path string.
        OkHttpUtils.postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url) + "/api/business/course?category_id=" + getIntent().getStringExtra("id"))
                .content(requestString)
                .build()
                .execute(new DataCallback());
    }

    @Override
    public void setListener() {

    }

    /**
     * The title bar's back button just closes the screen.
     */
    @OnClick(R.id.title_left_btn)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void Jump_intent(Class<?> cls, Bundle bundle) {

    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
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
            // Ends the pull-to-refresh animation along with closing the dialog.
            ref.finishRefresh();
        }
        @Override
        public void onError(Request request, Exception e) {
            // Errors are only printed; the list keeps whatever it held, which is empty if a
            // refresh cleared it first.
            System.out.println("request"+request+"|Exception"+e);
        }

        @Override
        public void onResponse(String response) {
            DataTools.showLog("share_response=", response);
            SchoolSubjectListBean bean=new Gson().fromJson(response,SchoolSubjectListBean.class);
            if(bean.getCode()==1){
                // Appends instead of replacing, so the list holds only this response's items just
                // because refresh cleared it beforehand.
                for(int i=0;i<bean.getData().size();i++){
                    been.add(bean.getData().get(i));
                }
                adapter.notifyDataSetChanged();
            }else{
                showToast(bean.getMsg());
            }
        }

        @Override
        public void inProgress(float progress) {

        }

    }
}
