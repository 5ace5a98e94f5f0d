/*
 * Shows a vertical list built from one server response, with pull-to-refresh and a no-network
 * panel. When the view is created it checks connectivity once. If offline, it hides the refresh
 * layout and shows the panel, whose click sends the request. If online, it sends the request at
 * once. DataCallback shows and dismisses the progress dialog around each request. On a success
 * code it builds a fresh adapter from the parsed response and shows the list again; on any other
 * code it shows the server message as a toast.
 */
package com.bridarel.app.mengniu;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bridarel.app.mengniu.adapter.SchoolRecyAdapter;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.SchoolBean;
import com.bridarel.app.mengniu.tool.IsNetWork;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.utils.DataTools;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;

public class SchoolFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private SchoolRecyAdapter adapter;
    private SchoolBean bean=new SchoolBean();
    /**
     * Set in onViewCreated and read by DataCallback, which ends its refresh animation once a
     * request has finished.
     */
    public SmartRefreshLayout layout;

    private TextView tv_reload;
    private RelativeLayout rl_no_net;
    @Override
    protected void lazyLoad() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_school, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rl_no_net=(RelativeLayout) view.findViewById(R.id.rl_no_net);
        tv_reload=(TextView) view.findViewById(R.id.tv_reload);
        recyclerView=view.findViewById(R.id.recy);
        LinearLayoutManager manager=new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        layout=view.findViewById(R.id.ref);
        layout.setRefreshHeader(new BezierCircleHeader(mContext));
        layout.setPrimaryColors(getResources().getColor(R.color.gold));
        // Pull-to-refresh sends the same request again; no list clearing is needed because a
        // successful response replaces the whole adapter.
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                initData();
            }

        });
        // Connectivity is checked only here, so the chosen layout stays until a later response
        // with code 1 switches it back.
        if(!IsNetWork.isNetWork(mContext)){
            layout.setVisibility(View.GONE);
            rl_no_net.setVisibility(View.VISIBLE);
            // The panel is a retry button: each click sends the request again, and the panel stays
            // visible until a response with code 1 hides it.
            rl_no_net.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    initData();

                }
            });
        }else {
            layout.setVisibility(View.VISIBLE);
            rl_no_net.setVisibility(View.GONE);
            initData();
        }


    }

    /**
     * Posts to the business index endpoint; the URL is the base address from the new_url string
     * resource plus the path, and the request body is that same path string.
     */
    private void initData() {
        String requestString = null;
        try {
            requestString= "/api/business/index";
            System.out.println("StartActivity_request_para" + "/api/business/index");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Uses getActivity() for the base address, so this must run while the fragment is attached
        // to an activity.
        OkHttpUtils.postString()
                .mediaType(Constants.jsonReq)
                .url(getActivity().getResources().getString(R.string.new_url) +  "/api/business/index")
                .content(requestString)
                .build()
                .execute(new DataCallback());
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    /**
     * Handles one request: onBefore shows the progress dialog, then onResponse or onError handles
     * the outcome, and onAfter closes the dialog.
     */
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
            layout.finishRefresh();
        }
        @Override
        public void onError(Request request, Exception e) {
            System.out.println("request"+request+"|Exception"+e);
            // The null check guards the case where the view was never set up when the error
            // arrives.
            if(layout!=null){
                layout.finishRefresh();
            }
        }

        @Override
        public void onResponse(String response) {
            DataTools.showLog("share_response=", response);
            // The whole body is parsed into a SchoolBean with Gson; a code of 1 means success.
            SchoolBean bean=new Gson().fromJson(response,SchoolBean.class);
            if(bean.getCode()==1){
                // Shows the list again and hides the no-network panel, which matters when the
                // request came from the retry panel.
                layout.setVisibility(View.VISIBLE);
                rl_no_net.setVisibility(View.GONE);
                // A new adapter is built on each success, so a refresh replaces the old rows
                // instead of adding to them.
                adapter=new SchoolRecyAdapter(mContext,bean);
                recyclerView.setAdapter(adapter);
            }else{
                showToast(bean.getMsg());
            }
        }

        @Override
        public void inProgress(float progress) {

        }

    }
}
