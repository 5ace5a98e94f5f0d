/*
 * Lists a user's messages, either fetched from the server or parsed from JSON handed in, and opens
 * a tapped message in MessageDetailActivity. getInstance sets mTitle and mType, and onCreateView
 * builds the views and picks the source: type "3" calls init, which posts the pushMessage request
 * that MyStringCallback turns into the list; other types pass mTitle to localdata. Both paths
 * replace ArticleList_data and build a fresh adapter, switching between the list and the empty
 * layout. For type "3", onResume and taps on the empty layout fetch again, and each reply sets or
 * clears the unread dot on MineMessageActivity's tab 2.
 */
package com.bridarel.app.mengniu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bridarel.app.mengniu.adapter.MessageModelListAdapter;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.MessageModel;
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

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MessageFragment extends BaseFragment {
	private String mTitle;
	/**
	 * "3" selects the server fetch; any other non-empty value makes onCreateView treat mTitle as a
	 * JSON array of messages; an empty or null type loads nothing.
	 */
	private String mType;
	/**消息对象的集合*/
	private List<MessageModel> ArticleList_data;
	public SmartRefreshLayout layout;
	private MessageModelListAdapter taskAdapter;//适配器
	private ListView lv;
	private Type type;
	private Type type_banner;
	RelativeLayout rl_defaut_empty;//空页面的布局
	/**已读状态集合*/
	private List<String> dot1;


	/**
	 * Only sets the two fields; nothing is loaded until onCreateView runs.
	 */
	public static MessageFragment getInstance(String mTitle, String mType) {
		MessageFragment messageFragment = new MessageFragment();
		messageFragment.mTitle = mTitle;
		messageFragment.mType = mType;
		return messageFragment;
	}
	/**
	 * Only replaces the fields without reloading; for type "3" the next onResume fetches again,
	 * and onCreateView reads them if the view is rebuilt.
	 */
	public void updateData(String mTitle, String mType){
		this.mTitle = mTitle;
		this.mType = mType;
		System.out.print("message_mTitle="+this.mTitle);
		System.out.print("message_mType="+this.mType);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fr_message_card, null);
		type = new TypeToken<List<MessageModel>>() {
		}.getType();
		gson = new Gson();
		ArticleList_data = new ArrayList<MessageModel>();
		layout = (SmartRefreshLayout) view.findViewById(R.id.ref);
		layout.setRefreshHeader(new BezierCircleHeader(mContext));
		layout.setPrimaryColors(getResources().getColor(R.color.gold));
		// Pull-to-refresh closes the header at once without reloading anything.
		layout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				layout.finishRefresh();
			}
		});
		lv = (ListView) view.findViewById(R.id.news_list);
		rl_defaut_empty= (RelativeLayout) view.findViewById(R.id.rl_defaut_empty);
		// Retry on the empty layout, only for type "3"; clearing the list and notifying the old
		// adapter blanks the list before the reply replaces ArticleList_data.
		rl_defaut_empty.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				if ("3".equals(mType)) {
					if (ArticleList_data != null) {
						ArticleList_data.clear();
					}
					if (taskAdapter != null) {
						taskAdapter.notifyDataSetChanged();
						taskAdapter = null;
					}
					init();
				}
			}
		});
		if (!TextUtils.isEmpty(mType)) {
			if ("3".equals(mType)) {
				if (ArticleList_data != null) {
					ArticleList_data.clear();
				}
				if (taskAdapter != null) {
					taskAdapter = null;
				}
				init();
			} else {
				localdata(mTitle);
			}
		}
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Writes into the inherited bundle, overwriting the messageModel entry on each
				// tap; position indexes ArticleList_data, which matches the adapter because both
				// are assigned together.
				bundle.putSerializable("messageModel", ArticleList_data.get(position));
				Jump_intent(MessageDetailActivity.class, bundle);
			}
		});
		return view;
	}

	/**
	 * Compares exactly with "[]": "[]" shows the empty layout, while "[ ]" or a filled array goes
	 * to Gson. Unparseable text throws into the catch with the list already cleared and the
	 * visible views left unchanged.
	 */
	public void localdata(String response){
		System.out.println("response_local="+response);
			try {
				if (taskAdapter != null) {
					taskAdapter = null;
				}
				if (ArticleList_data != null) {
					ArticleList_data.clear();
				}
					if (!"[]".equals(response)) {
						lv.setVisibility(View.VISIBLE);
						rl_defaut_empty.setVisibility(View.GONE);
						ArticleList_data = gson.fromJson(response, type);
						taskAdapter = new MessageModelListAdapter(mContext, ArticleList_data);
						lv.setAdapter(taskAdapter);
					} else {
						lv.setVisibility(View.GONE);
						rl_defaut_empty.setVisibility(View.VISIBLE);
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the return from MessageDetailActivity, so read state is
		// fetched again; on first display both onCreateView and this method call init.
		if("3".equals(mType)){
			if (ArticleList_data != null) {
				ArticleList_data.clear();
			}
			if (taskAdapter != null) {
				taskAdapter.notifyDataSetChanged();
				taskAdapter = null;
			}
			init();
		}
	}

	/**
	 * 数据请求
	 */
	private void init() {
		// Token and user id default to "0" when absent; the query string is sent both in the URL
		// and as the body.
		String para = null;
		try {
			para = "/api/message/pushMessage"
					+ "?token=" + mSharedPreferences.getString("token", "0")
					+ "&userid=" + mSharedPreferences.getString("user_id", "0");
		} catch (Exception e) {
			e.printStackTrace();
		}
		OkHttpUtils
				.postString()
				.mediaType(Constants.jsonReq)
				.url(getActivity().getResources().getString(R.string.new_url) + para)
				.content(para)
				.build()
				.execute(new MyStringCallback());
	}

	public class MyStringCallback extends StringCallback {
		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
		}

		@Override
		public void onAfter() {
			super.onAfter();
		}

		@Override
		public void onError(Request request, Exception e) {
			System.out.println("request" + request + "|Exception" + e);
		}

		@Override
		public void onResponse(String response) {
			System.out.println("message_fragment_response=" + response);
			try {
				JSONObject json = new JSONObject(response);
				String code = json.getString("code");
				if ("1".equals(code)) {
					// org.json returns the text "null" for a JSON null data field, and that shows
					// the empty layout; an empty array passes and shows an empty list.
					if (!"null".equals(json.getString("data"))) {
						lv.setVisibility(View.VISIBLE);
						rl_defaut_empty.setVisibility(View.GONE);
						ArticleList_data = gson.fromJson(json.getString("data"), type);
						taskAdapter = new MessageModelListAdapter(mContext, ArticleList_data);
						lv.setAdapter(taskAdapter);
						// Gathers each message's isread flag; for example flags "1","0" contain
						// "0", so tab 2 gets a dot, while all "1" or no messages hides it.
						dot1 = new ArrayList<>();
						for (int i = 0; i < ArticleList_data.size(); i++) {
							dot1.add(ArticleList_data.get(i).getIsread());
						}
						if (dot1.contains("0")) {
							MineMessageActivity.mTabLayout_6.showDot(2);
						} else {
							MineMessageActivity.mTabLayout_6.hideMsg(2);
						}
					} else {
						lv.setVisibility(View.GONE);
						rl_defaut_empty.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closes any open refresh header whether the code was "1", another value, or the
				// body failed to parse.
				if (layout != null) {
					layout.finishRefresh();
				}
			}
		}
		@Override
		public void inProgress(float progress) {
		}
	}

	public void Jump_intent(Class<?> cla, Bundle bundle) {
		Intent intent = new Intent(mContext, cla);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		// Zero resource ids turn off the enter and exit animations for the new activity.
		getActivity().overridePendingTransition(0, 0);
	}

	/**
	 * Like Jump_intent but delivers a result for requestCode and keeps the default transition.
	 */
	public void Jump_intent_result(Class<?> cla, Bundle bundle, int requestCode) {
		Intent intent = new Intent(mContext, cla);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void lazyLoad() {

	}

	@Override
	public String getJSONObject() throws JSONException {
		return null;
	}




}
