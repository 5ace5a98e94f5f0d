/*
 * Loads the entries for the id passed in the launching intent and shows them in a ListView.
 * findViewById builds the adapter over the field list been, so results reach the screen by
 * appending to that list and calling notifyDataSetChanged. initData posts the request.
 * DataStringCallback then parses the reply, appends rows or swaps the list for the empty
 * placeholder, and ends the progress dialog and refresh animation. Pull-to-refresh clears the list
 * first, because initData only appends.
 */
package com.bridarel.app.mengniu;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.bridarel.app.mengniu.adapter.InvistListLVAdapter;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.InvistBean;
import com.bridarel.app.mengniu.tool.IsNetWork;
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

public class InvistListActivity extends BaseActivity
{
	@BindView(R.id.rl_defaut_empty)
	RelativeLayout rlDefautEmpty;
	@BindView(R.id.swipeRefreshLayout)
	SmartRefreshLayout swipeRefreshLayout;
	@BindView(R.id.title_textview)
	TextView titleTextview;
	@BindView(R.id.lv)
	ListView lv;
	private InvistListLVAdapter adapter;
	/**
	 * The adapter holds this same list, and findViewById replaces it just before the adapter is
	 * made. Later code must change this list in place rather than assign a new one.
	 */
	private List<InvistBean.DataBean> been=new ArrayList<>();
	private String id="";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setContentView()
	{
		setContentView (R.layout.activity_invist_list);
		ButterKnife.bind(this);
	}
	
	@Override
	public void findViewById()
	{
		titleTextview.setText("推荐列表");
		id=getIntent().getStringExtra("id");
		been=new ArrayList<>();
		adapter=new InvistListLVAdapter(been,this);
		lv.setAdapter(adapter);
		lv.setDividerHeight(0);
		swipeRefreshLayout.setRefreshHeader(new BezierCircleHeader(mContext));
		swipeRefreshLayout.setPrimaryColors(getResources().getColor(R.color.gold));
		swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				// With no network the refresh is ended at once, so the header stops spinning and
				// the rows already shown stay.
				if (!IsNetWork.isNetWork(mContext)){
					showToast("请检查网络连接");
					swipeRefreshLayout.finishRefresh();
					return;
				}else {
					// Clearing and notifying before the request empties the screen. It is needed
					// because onResponse adds to the list instead of replacing it.
					been.clear();
					adapter.notifyDataSetChanged();
					initData();
				}

			}
		});
		initData();
	}
	
	@Override
	public void setListener()
	{
	
	}

	@Override
	public void Jump_intent(Class<?> cls, Bundle bundle)
	{
	
	}

	@Override
	public String getJSONObject() throws JSONException
	{
		return null;
	}
	
	/**
	 * The path carries the stored user id, "0" when none is saved, and the intent id. The same
	 * string is sent both after the new_url resource in the URL and as the body text.
	 */
	private  void initData(){
		String para = null;
		try {
			para = "/api/Spreadgoods/getSpreadList?uid=" +
					mSharedPreferences.getString("user_id", "0") +
					"&id=" + id;
			System.out.println("StartActivity_request_para" + para);
		} catch (Exception e) {
			e.printStackTrace();
		}

		OkHttpUtils
				.postString()
				.mediaType(Constants.jsonReq)
				.url(getResources().getString(R.string.new_url) + para)
				.content(para)
				.build()
				.execute(new DataStringCallback());
	}
	public class DataStringCallback extends StringCallback {
		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
			progress_Dialog.show();
		}

		@Override
		public void onAfter() {
			super.onAfter();
			progress_Dialog.dismiss();
			// This also runs after the first load from findViewById, when no pull is active.
			swipeRefreshLayout.finishRefresh();
		}

		@Override
		public void onError(Request request, Exception e) {
			System.out.println("request" + request + "|" + "Exception" + e);
		}

		@Override
		public void inProgress(float progress) {
		}

		@Override
		public void onResponse(String response) {
			System.out.println("banner_response=" + response);
			try {
				Gson gson = new Gson();
				InvistBean bean = gson.fromJson(response, InvistBean.class);
					// Only code 1 counts as success. Any other code shows the server's msg as a
					// toast and leaves the list unchanged.
					if (bean.getCode()==1) {
						if (bean.getData().size() == 0) {
							// With zero rows the list area is hidden and the placeholder shown,
							// and with rows it is the reverse. A later non-empty reply therefore
							// brings the list back.
							swipeRefreshLayout.setVisibility(View.GONE);
							rlDefautEmpty.setVisibility(View.VISIBLE);
						} else {
							swipeRefreshLayout.setVisibility(View.VISIBLE);
							rlDefautEmpty.setVisibility(View.GONE);
							for (int i = 0; i < bean.getData().size(); i++) {
								been.add(bean.getData().get(i));
							}
							adapter.notifyDataSetChanged();
						}
					}else {
						showToast(bean.getMsg());
					}


			} catch (Exception e) {
				// A reply that fails to parse or parses to null ends here and is only printed.
				e.printStackTrace();
			}
		}
	}
	@OnClick(R.id.title_left_btn)
	public void onViewClicked() {
		finish();
	}
}
