/*
 * Shows the user's points balance, daily check-in state and mission list, reloaded from the score
 * API each time the screen resumes or is pulled to refresh. init posts to /api/score/index, and
 * MyStringCallback fills the views, rebinds the check-in button and rebuilds one row per mission.
 * Pressing the check-in button calls init_sign. Pressing a claimable mission stores its id in
 * mission_id and calls init_finish. When those requests return code "1", their callbacks call init
 * again, so the screen picks up the server's new state. The fields status, guize, jifenCount and
 * jifen are written only by the index response and read later by the dialogs and the points-detail
 * jump.
 */
package com.bridarel.app.mengniu;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.tool.AntiShake;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import me.jessyan.autosize.AutoSize;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends BaseActivity {
	/**
	 * "0" means not checked in today and "1" means checked in, copied from the response's
	 * "qiandao" field; it chooses between the today and tomorrow wording of tvLianxu.
	 */
	private String status = "0";
	/**
	 * Rules text from the response's "str" field, shown by showGuizeDialog; it stays empty until
	 * an index request succeeds.
	 */
	private String guize = "";
	/**
	 * Integer score passed to JifenDetailActivity under "score"; it is 0 if the user taps before
	 * any index response has arrived.
	 */
	private int jifenCount =0;
	/**
	 * Reward amount from the response's "tomorrow" field, shown in the success dialog.
	 */
	private String jifen = "2";
	/**
	 * Written by a mission's claim button just before init_finish, which appends it to the query
	 * string.
	 */
	String mission_id;

	@BindView(R.id.title_textview)
	TextView titleTextview;
	@BindView(R.id.tv_score)
	TextView tvScore;
	@BindView(R.id.tv_signIn)
	TextView tvSignIn;
	@BindView(R.id.rl_signIn)
	RelativeLayout rlSignIn;
	@BindView(R.id.ll_mission)
	LinearLayout llMission;
	@BindView(R.id.tv_lianxu)
	TextView tvLianxu;
	@BindView(R.id.title_right_btn)
	TextView titleRightBtn;

	/**
	 * Pull-to-refresh container; MyStringCallback.onAfter stops its animation.
	 */
	public SmartRefreshLayout layout;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_sign_in);
		// Binding runs after the layout is set, so the ids it looks up exist in the view tree.
		ButterKnife.bind(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading in onResume refreshes the data whenever the screen returns to the foreground,
		// for example after coming back from JifenDetailActivity.
		init();
	}

	@Override
	public void findViewById() {
		titleTextview.setText("任务牵牛");
		titleRightBtn.setText("牵牛规则");
		layout = (SmartRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		layout.setRefreshHeader(new BezierCircleHeader(mContext));//贝塞尔圆圈
		layout.setPrimaryColors(getResources().getColor(R.color.gold));
		layout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				// A pull re-enters onResume, which runs init again; the refresh indicator is
				// closed when that request finishes.
				onResume();
			}
		});
	}

	@Override
	public void setListener() {

	}

	@OnClick({R.id.title_left_btn, R.id.title_right_btn, R.id.rl_score})
	public void onViewClicked(View view) {
		// Clicks for which AntiShake.check returns true are dropped before dispatch.
		if (AntiShake.check(view.getId())) {
			return;
		}
		switch (view.getId()) {
			case R.id.title_left_btn:
				finish();
				break;
			case R.id.rl_score:
				// Carries the last loaded integer score, or 0 if no index response has been parsed
				// yet.
				bundle.putInt("score", jifenCount);
				Jump_intent(JifenDetailActivity.class, bundle);
				break;
			case R.id.title_right_btn:
				showGuizeDialog();
				break;
		}
	}

	private void init() {
		String request_para = null;
		try {
			// Token and user_id come from shared preferences and default to "0" when absent; the
			// same string serves as the URL suffix and as the POST body.
			request_para = "/api/score/index?token=" + mSharedPreferences.getString("token", "0") + "&userid=" + mSharedPreferences.getString("user_id", "0");
			// The regex masks the token value up to the next "&", so "token=abc&userid=5" is
			// logged as "token=***&userid=5".
			System.out.println("SignInActivity_request_para" + request_para.replaceAll("token=[^&]*", "token=***"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The request runs asynchronously, and MyStringCallback applies the result to the views.
		OkHttpUtils.postString()
				.mediaType(Constants.jsonReq)
				.url(getResources().getString(R.string.new_url) + request_para)
				.content(request_para)
				.build()
				.execute(new MyStringCallback());
	}

	private void init_sign() {
		String request_para = null;
		try {
			// Same parameters as init, but sent to the sign endpoint, and MySignStringCallback
			// handles the reply.
			request_para = "/api/score/sign?token=" + mSharedPreferences.getString("token", "0") + "&userid=" + mSharedPreferences.getString("user_id", "0");
			System.out.println("SignInActivity_request_para" + request_para.replaceAll("token=[^&]*", "token=***"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		OkHttpUtils.postString()
				.mediaType(Constants.jsonReq)
				.url(getResources().getString(R.string.new_url) + request_para)
				.content(request_para)
				.build()
				.execute(new MySignStringCallback());
	}

	private void init_finish() {
		String request_para = null;
		try {
			// Adds the mission_id that the claim button stored just before calling this method.
			request_para = "/api/score/mission_finish?token=" + mSharedPreferences.getString("token", "0") + "&userid=" + mSharedPreferences.getString("user_id", "0")+"&mission_id="+mission_id;
			System.out.println("SignInActivity_request_para" + request_para.replaceAll("token=[^&]*", "token=***"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		OkHttpUtils.postString()
				.mediaType(Constants.jsonReq)
				.url(getResources().getString(R.string.new_url) + request_para)
				.content(request_para)
				.build()
				.execute(new MyFinishStringCallback());
	}

	/**
	 * Handles the index response; it shows the progress dialog for the duration of the request and
	 * rebuilds the whole screen from the returned data.
	 */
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
			// Stopping the refresh in onAfter ends the pull animation whether the request
			// succeeded or failed.
			layout.finishRefresh();
		}

		@Override
		public void onError(Request request, Exception e) {
			System.out.println("request" + request + "|Exception" + e);
		}

		@Override
		public void onResponse(String response) {
			try {
				System.out.println("SignInActivity_response=" + response);
				JSONObject jsonObjects = new JSONObject(response);
				// Only code "1" updates the screen; any other code toasts the server's msg. A
				// missing key or parse error jumps to the catch and can leave the views only
				// partly updated.
				if ("1".equals(jsonObjects.getString("code"))) {
					JSONObject jsonObject = jsonObjects.getJSONObject("data");
					tvScore.setText(jsonObject.getString("score"));
					// The score is read twice, once as text for display and once as an int for the
					// detail screen; if getInt fails, the text has already been set.
					jifenCount = jsonObject.getInt("score");
					guize = jsonObject.getString("str");
					if ("0".equals(jsonObject.getString("qiandao"))) {
						status = "0";
						tvSignIn.setText("牵牛");
						// Each response replaces the listener, so the button follows the current
						// state: not checked in starts init_sign, checked in only shows a toast.
						rlSignIn.setOnClickListener(new NoDoubleClickListener() {
							@Override
							protected void onNoDoubleClick(View view) {
								init_sign();
							}
						});
					} else {
						status = "1";
						tvSignIn.setText("已牵牛");
						rlSignIn.setOnClickListener(new NoDoubleClickListener() {
							@Override
							protected void onNoDoubleClick(View view) {
								showToast("您今日已牵牛,别点了");
							}
						});
					}
					jifen =jsonObject.getString("tomorrow");
					// Both wordings show the "lianxu" day count and the "tomorrow" reward; status
					// only decides whether the reward is described as today's or tomorrow's.
					if (status.equals("0")) {
						tvLianxu.setText("已连续牵牛" + jsonObject.getString("lianxu") + "天,今日牵牛奖励" + jsonObject.getString("tomorrow") + "头牛");
					} else {
						tvLianxu.setText("已连续牵牛" + jsonObject.getString("lianxu") + "天,明日牵牛奖励" + jsonObject.getString("tomorrow") + "头牛");
					}
					JSONArray mission = jsonObject.optJSONArray("mission");
					// Old rows are cleared first, so repeated loads don't stack duplicate
					// missions.
					llMission.removeAllViews();
					for (int i = 0; i < mission.length(); i++) {
						final View v = LayoutInflater.from(SignInActivity.this).inflate(R.layout.ll_signin_mission, null);
						ImageView ivPic = v.findViewById(R.id.iv_mission_pic);
						TextView tvName = v.findViewById(R.id.tv_mission_name);
						TextView tvDesc = v.findViewById(R.id.tv_mission_desc);
						TextView tvScore = v.findViewById(R.id.tv_mission_score);
						TextView tvFinishCount = v.findViewById(R.id.tv_finish_count);
						TextView tvGet = v.findViewById(R.id.tv_get);

						// Ids "1" and "2" share an image, and any id outside "1" to "4" leaves the
						// picture unset.
						if (mission.getJSONObject(i).getString("id").equals("1")) {
							ivPic.setBackgroundResource(R.mipmap.img_mission_three_new);
						} else if (mission.getJSONObject(i).getString("id").equals("2")) {
							ivPic.setBackgroundResource(R.mipmap.img_mission_three_new);
						} else if (mission.getJSONObject(i).getString("id").equals("3")) {
							ivPic.setBackgroundResource(R.mipmap.img_mission_one_new);
						} else if (mission.getJSONObject(i).getString("id").equals("4")) {
							ivPic.setBackgroundResource(R.mipmap.img_mission_two_new);
						}
						tvName.setText(mission.getJSONObject(i).getString("title"));
						tvScore.setText("+" + mission.getJSONObject(i).getString("score") + "/次");
						tvDesc.setText(mission.getJSONObject(i).getString("msg"));
						// With finish_num 1 and num 3 this shows "(1/3)".
						tvFinishCount.setText("(" + mission.getJSONObject(i).getString("finish_num") + "/" + mission.getJSONObject(i).getString("num") + ")");
						// Three row states: lingqu "0" with finish "1" is completed and disabled;
						// lingqu "1" is claimable; anything else, such as lingqu "0" with finish
						// "0", is unfinished.
						if ("0".equals(mission.getJSONObject(i).getString("lingqu")) && "1".equals(mission.getJSONObject(i).getString("finish"))) {
							//结束状态
							tvGet.setText("已完成");
							tvGet.setTextColor(getResources().getColor(R.color.gray));
							tvGet.setBackgroundResource(R.drawable.bg_gold_stroke_big_corner);
							tvGet.setEnabled(false);
							tvFinishCount.setTextColor(getResources().getColor(R.color.light_gray));
						} else {
							tvFinishCount.setTextColor(getResources().getColor(R.color.new_color));
							if ("1".equals(mission.getJSONObject(i).getString("lingqu"))) {
								//领取状态
								tvGet.setText(" 领  取 ");
								tvGet.setTextColor(getResources().getColor(R.color.white));
								tvGet.setBackgroundResource(R.drawable.bg_big_corner_gold);
								tvGet.setEnabled(true);
								// The anonymous listener needs an effectively final index, and the
								// id is read from the array again at click time.
								final int finalI = i;
								tvGet.setOnClickListener(new NoDoubleClickListener() {
									@Override
									protected void onNoDoubleClick(View view) {
										try {
											mission_id = mission.getJSONObject(finalI).getString("id");
										} catch (JSONException e) {
											e.printStackTrace();
										}
										init_finish();
									}
								});
							} else {
								tvGet.setText(" 领  取 ");
								tvGet.setTextColor(getResources().getColor(R.color.new_color));
								tvGet.setBackgroundResource(R.drawable.bg_gold_stroke_big_corner);
								// The freshly inflated button is still enabled, so a tap on an
								// unfinished mission shows a prompt instead of claiming.
								tvGet.setOnClickListener(new NoDoubleClickListener() {
									@Override
									protected void onNoDoubleClick(View view) {
										showToast("请先完成该项任务");
									}
								});
							}
						}
						llMission.addView(v);
					}
				} else {
					showToast(jsonObjects.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void inProgress(float progress) {

		}
	}

	/**
	 * Handles the check-in reply without a progress dialog.
	 */
	public class MySignStringCallback extends StringCallback {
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
			try {
				System.out.println("SignInActivity_response_sign=" + response);
				JSONObject jsonObjects = new JSONObject(response);
				if ("1".equals(jsonObjects.getString("code"))) {
					// The dialog shows jifen from the previous index response; init then reloads
					// the score, streak and button state.
					showSuccessDialog();
					init();
				} else {
					Toast.makeText(SignInActivity.this, jsonObjects.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void inProgress(float progress) {

		}
	}

	/**
	 * Handles a mission claim; both outcomes toast the server's msg, and only success reloads the
	 * screen.
	 */
	public class MyFinishStringCallback extends StringCallback {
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
			try {
				System.out.println("SignInActivity_response_finish=" + response);
				JSONObject jsonObjects = new JSONObject(response);
				if ("1".equals(jsonObjects.getString("code"))) {
					showToast(jsonObjects.getString("msg"));
					init();
				} else {
					showToast(jsonObjects.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void inProgress(float progress) {

		}
	}

	/**
	 * Shows the rules text from the last index response; touching outside does not close it, so
	 * the cancel button is the on-screen way out.
	 */
	private void showGuizeDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_signin_guize, null);
		dialog.setCanceledOnTouchOutside(false);// 设置点击屏幕dialog不消失
		dialog.setView(view);
		TextView tvContent = view.findViewById(R.id.tv_content);
		TextView tvCancel = view.findViewById(R.id.tv_cancel);
		tvContent.setText(guize);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		// Recomputes display density against a 400 dp width before showing, so the dialog's dp
		// sizes scale with the screen width.
		AutoSize.autoConvertDensity(this, 400f, true);
		dialog.show();

	}

	/**
	 * Congratulation popup for a successful check-in, using the MyDialog style and showing the
	 * reward held in jifen.
	 */
	private void showSuccessDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialog).create();
		View dialogview = LayoutInflater.from(this).inflate(R.layout.dialog_signin_success, null);
		// The title feature must be requested before the dialog is shown, because content is
		// created on show.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);// 设置点击屏幕dialog不消失
		dialog.setView(dialogview);

		TextView tvScore = dialogview.findViewById(R.id.tv_score);
		TextView tvSure = dialogview.findViewById(R.id.tv_sure);
		tvScore.setText("恭喜您获得" + jifen + "头牛");
		tvSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		AutoSize.autoConvertDensity(this, 400f, true);
		dialog.show();

	}

	/**
	 * 切换activity，不转菊花
	 * @param cls
	 * @param bundle
	 */
	@Override
	public void Jump_intent(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(mContext, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		// Passing 0 and 0 removes both the enter and exit transition animations.
		overridePendingTransition(0, 0);
	}

	@Override
	public String getJSONObject() throws JSONException {
		return null;
	}
}
