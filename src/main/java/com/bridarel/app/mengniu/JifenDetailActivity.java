/*
 * Shows a user's score ledger for one month and one source type, together with that month's
 * balance figures. year, month and type hold the filter: findViewById starts them at the current
 * month and an empty type, and showDate and showType change them. Every change calls initData,
 * which clears the shared list been and posts a new request. DataStringCallback refills been,
 * keeps the total, spent, expired and available amounts for the score dialog, and sets a fresh
 * adapter. Tapping a row of the exchange type opens its order in MyOrderDetailActivity.
 */
package com.bridarel.app.mengniu;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.bridarel.app.mengniu.adapter.JifenDetailLVAdapter;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.model.JifenDetailBean;
import com.bridarel.app.mengniu.tool.AntiShake;
import com.bridarel.app.mengniu.tool.IsNetWork;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.jessyan.autosize.AutoSize;

import org.json.JSONException;

public class JifenDetailActivity extends BaseActivity
{
	@BindView(R.id.rl_defaut_empty)
	RelativeLayout rlDefautEmpty;
	@BindView(R.id.swipeRefreshLayout)
	SmartRefreshLayout swipeRefreshLayout;
	@BindView(R.id.title_textview)
	TextView titleTextview;
	@BindView(R.id.tv_date)
	TextView tvDate;
	@BindView(R.id.lv)
	ListView lv;
	@BindView(R.id.ll_have)
	LinearLayout llHave;
	@BindView(R.id.tv_type)
	TextView tvType;
	@BindView(R.id.tv_score)
	TextView tvScore;
	private JifenDetailLVAdapter adapter;
	/**
	 * The item click listener reads rows from this list by position, and each successful reply
	 * puts a new adapter over it.
	 */
	private List<JifenDetailBean.DataBean.ListBean> been=new ArrayList<>();
	/**
	 * calendar holds the chosen month and sets where the date picker opens. calendarStart and
	 * calendarNow are the picker's lower and upper bounds.
	 */
	private Calendar calendar,calendarNow,calendarStart;
	/**
	 * type starts empty and is sent as it stands. After a pick it holds the chosen label, or is
	 * empty again for the first option.
	 */
	private String year,month,type="";
	/**
	 * These labels appear in the type picker, and the same text is sent as the type query value.
	 * Their order therefore decides what each pos index means.
	 */
	private ArrayList<String> options1typeItems = new ArrayList<>();
	/**
	 * Index of the last picked type, used to reopen the picker on that choice.
	 */
	private int pos=0;
	/**
	 * Balance figures kept as text, "0" each until a reply succeeds. Their lengths choose the font
	 * sizes in showScoreDialog.
	 */
	private String zong="0",use="0",guoqi="0",keyong="0";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setContentView()
	{
		setContentView (R.layout.activity_jifen_detail);
		ButterKnife.bind(this);
	}
	
	@Override
	public void findViewById()
	{
		titleTextview.setText("牵牛明细");
		calendarNow = Calendar.getInstance();
		calendar = Calendar.getInstance();
		year=""+calendar.get(Calendar.YEAR);
		// Calendar months count from zero, hence the +1. A single digit is padded below, so month
		// 3 becomes "03" and the query's date is always the year followed by two month digits.
		month=""+(calendar.get(Calendar.MONTH)+1);
		calendarStart= Calendar.getInstance();
		calendarStart.set(1970,1,1);
		if (month.length()==1){
			month="0"+month;
		}
		tvDate.setText(year+"年"+month+"月");

		tvType.setText("全部");

		// Index 0 is the catch-all option, and showType turns it into an empty type.
		options1typeItems.add("全部");
		options1typeItems.add("牵牛");
		options1typeItems.add("分享图文");
		options1typeItems.add("分享视频");
		options1typeItems.add("系统赠送");
		options1typeItems.add("推荐");
		options1typeItems.add("邀请购买");
		options1typeItems.add("牵牛兑换");
		options1typeItems.add("购买商品返还");
		options1typeItems.add("牛数退还");
		options1typeItems.add("牛数扣除");

		been=new ArrayList<>();

		swipeRefreshLayout.setRefreshHeader(new BezierCircleHeader(mContext));
		swipeRefreshLayout.setPrimaryColors(getResources().getColor(R.color.gold));
		swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				if (!IsNetWork.isNetWork(mContext)){
					showToast("请检查网络连接");
					swipeRefreshLayout.finishRefresh();
					return;
				}else {
					been.clear();
					// Dropping adapter here does not affect the screen, because initData clears
					// and notifies through the adapter still set on lv until the reply sets a new
					// one.
					adapter=null;
					initData();
				}

			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Only rows whose type text equals this label open an order. The order id is
				// passed as a string, and type "score" is sent along with it.
				if (been.get(position).getType().equals("牵牛兑换")){
					startActivity(new Intent(JifenDetailActivity.this,MyOrderDetailActivity.class)
									.putExtra("order_id",""+been.get(position).getOrder_id())
									.putExtra("type","score")

					);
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

	private  void initData(){
		// Clearing here means every reload, whether from date, type or refresh, replaces the list
		// rather than extending it. The list on screen is told at once, as it shares this list.
		been.clear();
		if (lv.getAdapter()!=null){
			((JifenDetailLVAdapter) lv.getAdapter()).notifyDataSetChanged();
		}
		String para = null;
		try {
			// The query carries the user id and token from preferences, each "0" when missing, the
			// date as year plus two-digit month, and the type. The same string goes into both the
			// URL and the body.
			para = "/api/score/score_index?userid=" +
					mSharedPreferences.getString("user_id", "0") +
					"&token=" + mSharedPreferences.getString("token","0")
			+"&date="+year+month+"&type="+type;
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
				JifenDetailBean bean = gson.fromJson(response, JifenDetailBean.class);
				// Only code 1 is success. Otherwise the server's msg is shown as a toast, and the
				// list that initData already cleared stays empty.
				if (bean.getCode()==1) {

						// Any exception while reading data, such as a null data or list, shows the
						// empty placeholder and turns off pull-to-refresh. Rows added before the
						// failure stay in been.
						try {
							rlDefautEmpty.setVisibility(View.GONE);
							swipeRefreshLayout.setEnableRefresh(true);
							tvScore.setText(""+bean.getData().getKeyong());

							zong=""+bean.getData().getZongjifen();
							use=""+bean.getData().getHuafei();
							guoqi=""+bean.getData().getGuoqi();
							keyong=""+bean.getData().getKeyong();

							for (int i=0;i<bean.getData().getList().size();i++){
								been.add(bean.getData().getList().get(i));
							}
							// Each reply gets a new adapter that replaces the one on lv. An empty
							// list shows as an empty ListView, not as the placeholder.
							adapter=new JifenDetailLVAdapter(been, JifenDetailActivity.this);
							lv.setAdapter(adapter);
						} catch (Exception e) {
							rlDefautEmpty.setVisibility(View.VISIBLE);
							swipeRefreshLayout.setEnableRefresh(false);
						}

				}else {
					showToast(bean.getMsg());
				}


			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@OnClick({R.id.title_left_btn, R.id.rl_date, R.id.rl_score, R.id.tv_type})
	public void onViewClicked(View view) {
		// When AntiShake.check returns true for this id, the click is ignored before any branch
		// runs.
		if (AntiShake.check(view.getId()))
		{
			return;
		}
		switch (view.getId()) {
			case R.id.title_left_btn:
				finish();
				break;
			case R.id.rl_date:
				showDate();
				break;
			case R.id.rl_score:
				showScoreDialog();
				break;
			case R.id.tv_type:
				showType();
				break;
		}
	}

	/**
	 * Builds a one-level picker over options1typeItems that opens on pos. Confirming a choice
	 * stores its index and label and reloads the list.
	 */
	private void showType() {
		//条件选择器
		OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				//返回的分别是三个级别的选中位置
				pos=options1;
				// options1 indexes options1typeItems, so one label is both displayed and sent.
				// Only the first entry is turned into an empty type.
				type=options1typeItems.get(options1);
				tvType.setText(type);
				if (type.equals("全部")){
					type="";
				}
				initData();
			}
		})
				.setTitleText("选择获取渠道")
				.setContentTextSize(18)
				.setSelectOptions(pos,1)
				.setTitleColor(getResources().getColor(R.color.white))
				.setSubmitColor(getResources().getColor(R.color.white))
				.setCancelColor(getResources().getColor(R.color.white))
				.setTitleBgColor(getResources().getColor(R.color.gold))
				.isRestoreItem(false)
				.isCenterLabel(false)
				.setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
					@Override
					public void onOptionsSelectChanged(int options1, int options2, int options3) {
						String tx = "options1: " + options1 + "\noptions2: " + options2 + "\noptions3: " + options3;
					}
				})
				.build();
		pvOptions.setPicker(options1typeItems);//一级选择器
		pvOptions.show();
	}

	/**
	 * Builds a picker with only year and month wheels, opening on calendar and limited to
	 * calendarStart through calendarNow. Because calendarNow is fixed when the screen opens, later
	 * months can't be picked.
	 */
	private void showDate() {
		//时间选择器
		new TimePickerBuilder(mContext, new OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {
				// calendar keeps the picked month, so the next showDate opens on it. The day and
				// time of the picked date are never read.
				calendar.setTime(date);
				year=""+calendar.get(Calendar.YEAR);
				month=""+(calendar.get(Calendar.MONTH)+1);
				if (month.length()==1){
					month="0"+month;
				}
				tvDate.setText(year+"年"+month+"月");
				initData();
			}
		})
				.setType(new boolean[]{true,true,false,false,false,false})//分别对应年月日时分秒
				.setCancelText("取消")
				.setSubmitText("确定")
				.setContentTextSize(18)
				.setTitleSize(18)
				.setTitleText("日期")
				.setOutSideCancelable(true)
				.isCyclic(false)
				.setTitleColor(getResources().getColor(R.color.white))
				.setSubmitColor(getResources().getColor(R.color.white))
				.setCancelColor(getResources().getColor(R.color.white))
				.setTitleBgColor(getResources().getColor(R.color.gold))
				.setDate(calendar)
				.setRangDate(calendarStart,calendarNow)
				.setLabel("年","月","日","时","分","秒")
				.isCenterLabel(false)
				.isDialog(false)
				.build()
				.show();
	}

	private void showScoreDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		final View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_score_calculation, null);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setView(inflate);

		TextView tvKeyong=inflate .findViewById(R.id.tv_keyong);
		TextView tvZong=inflate .findViewById(R.id.tv_zong);
		TextView tvUse=inflate .findViewById(R.id.tv_use);
		TextView tvGuoqi=inflate .findViewById(R.id.tv_guoqi);
		TextView tvCancel=inflate .findViewById(R.id.tv_cancel);

		// Each value's font size follows the length of its text, and is set before the text is
		// filled in.
		changeTextSize(tvKeyong,keyong.length());
		changeTextSize(tvZong,zong.length());
		changeTextSize(tvUse,use.length());
		changeTextSize(tvGuoqi,guoqi.length());
		tvKeyong.setText(""+keyong);
		tvZong.setText(""+zong);
		tvUse.setText(""+use);
		tvGuoqi.setText(""+guoqi);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		AutoSize.autoConvertDensity(this, 400, true);
		dialog.show();
	}

	/**
	 * A length up to 4 gets 14sp, exactly 5 gets 12sp, and 6 or more gets 10sp. For example, a
	 * keyong of "12345" has length 5 and is shown at 12sp.
	 */
	private void changeTextSize(TextView contentTV,int length) {
		if (length<5){
			contentTV.setTextSize(14);
		}else if (length>4&&length<6){
			contentTV.setTextSize(12);
		}else {
			contentTV.setTextSize(10);
		}
	}

	/**
	 * Finishes the activity when title_left_btn is clicked.
	 */
	@OnClick(R.id.title_left_btn)
	public void onViewClicked() {
		finish();
	}
}
