/*
 * Shows the signed-in member's profile page: a pull-to-refresh panel with name, ID, masked phone,
 * avatar, income, score and balance, plus one inflated row per shop whose buttons open shop
 * screens. Each resume checks connectivity and either shows a no-network panel whose tap retries,
 * or calls init, which POSTs the stored token and uid to the info endpoint. MyStringCallback
 * parses a successful reply, fills the bound views, caches nickname, avatar and mobile in
 * preferences and rebuilds the shop rows; its completion, error and response paths each end the
 * refresh spinner. Fixed page items are dispatched by view id in onViewClicked, and most
 * navigation goes through Jump_intent.
 */
package com.bridarel.app.mengniu;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bridarel.app.mengniu.info.Constants;
import com.bridarel.app.mengniu.tool.AntiShake;
import com.bridarel.app.mengniu.tool.IsNetWork;
import com.bridarel.app.mengniu.tool.NoDoubleClickListener;
import com.bridarel.app.mengniu.widget.GlideCircleTransform;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment {

    Unbinder unbinder;
    @BindView(R.id.rl_no_net)
    RelativeLayout rlNoNet;
    @BindView(R.id.iv_shadow)
    ImageView ivShadow;
    @BindView(R.id.iv_jump)
    ImageView ivJump;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_id_txt)
    TextView tvIdTxt;
    @BindView(R.id.tv_phone_txt)
    TextView tvPhoneTxt;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_freeze)
    TextView tvFreeze;
    @BindView(R.id.tv_jifen)
    TextView tvJifen;
    @BindView(R.id.tv_yue)
    TextView tvYue;
    @BindView(R.id.tv_withdraw_top)
    TextView tvWithdrawTop;
    @BindView(R.id.tv_shop_title)
    TextView tvShopTitle;
    @BindView(R.id.ll_shop)
    LinearLayout llShop;
    @BindView(R.id.ll_shop_all)
    LinearLayout llShopAll;
    @BindView(R.id.ll_mall)
    LinearLayout llMall;
    @BindView(R.id.ll_mall_all)
    RelativeLayout llMallAll;
    @BindView(R.id.tv_mall_title)
    TextView tvMallTitle;
    @BindView(R.id.ref)
    SmartRefreshLayout ref;
    @BindView(R.id.tv_reload)
    TextView tvReload;
    /**
     * Set here and not read anywhere in this class.
     */
    private int group_id=1;

    @Override
    public void onResume() {
        super.onResume();
        // When offline the content is hidden and the loader is not called; the panel's tap handler
        // retries init, and a successful reply itself swaps the content back in, so the retry
        // needs no extra visibility code here.
        if (!IsNetWork.isNetWork(mContext)) {
            ref.setVisibility(View.GONE);
            rlNoNet.setVisibility(View.VISIBLE);
            rlNoNet.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    init();
                }
            });
        } else {
            ref.setVisibility(View.VISIBLE);
            rlNoNet.setVisibility(View.GONE);
            init();
        }
    }

    ArrayList<TextView> textViewList;
    /**
     * Balance string from the most recent successful response; stays null until one arrives.
     */
    String money;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must follow super.onDestroyView so bindings are dropped with the view hierarchy; a
        // response that lands later sees null views.
        unbinder.unbind();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // Fills every @BindView field and wires the @OnClick method to the inflated layout;
        // nothing may touch those fields before this line.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Moves the jump icon from 0 to -60 pixels on the Y axis, i.e. upward; with INFINITE and
        // REVERSE it goes up over 800 ms and back down over the next 800 ms, a 1.6 s bounce.
        TranslateAnimation transAnimation = new TranslateAnimation(0, 0, 0, -60);
        transAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        transAnimation.setDuration(800);
        transAnimation.setRepeatCount(Animation.INFINITE);//动画的重复次数
        transAnimation.setRepeatMode(Animation.REVERSE);//设置反方向执行
        ivJump.startAnimation(transAnimation);
        // Pivot at 0.5 of the shadow's own width and height, so it shrinks toward its center from
        // full size to 70 percent; sharing the icon's 800 ms period keeps the shadow smallest when
        // the icon is highest.
        ScaleAnimation animation = new ScaleAnimation(1f, 0.7f, 1f, .7f,
                Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        animation.setDuration(800);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        ivShadow.startAnimation(animation);
        // Header and color must be set before the user pulls; a pull then calls init, whose
        // callback calls finishRefresh to stop the spinner.
        ref.setRefreshHeader(new BezierCircleHeader(mContext));
        ref.setPrimaryColors(getResources().getColor(R.color.gold));//炫酷的下拉刷新
        ref.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                init();
            }
        });
    }

    private void init() {
        // Stays null only if building the string throws; the request below is still sent with that
        // value.
        String request_para=null;
        try {
            // Missing preferences fall back to "0" for both token and uid, so a request is sent
            // even before login data exists.
            request_para="/api/info/index?token="+mSharedPreferences.getString("token", "0")+"&uid="+mSharedPreferences.getString("user_id", "0");
            // Logs the path with the token value masked, e.g. "?token=abc&uid=7" is printed as
            // "?token=***&uid=7"; only the first token parameter is replaced.
            System.out.println("StartActivity_request_para"+request_para.replaceFirst("token=[^&]*", "token=***"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same path-and-query string is appended to the base URL from the new_url string
        // resource and also sent as the POST body, typed by Constants.jsonReq.
        OkHttpUtils
                .postString()
                .mediaType(Constants.jsonReq)
                .url(getResources().getString(R.string.new_url)+request_para)
                .content(request_para)
                .build()
                .execute(new MyStringCallback());

    }
    /**
     * Receives the profile reply; runs on the callback thread the HTTP library chooses and touches
     * the fragment's views directly.
     */
    public class MyStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            // Guard needed because the fragment may have been unbound while the request was in
            // flight.
            if (ref != null) {
                ref.finishRefresh();
            }
        }

        @Override
        public void onError(Request request, Exception e) {
            // A failed request only ends the spinner; views keep whatever they last showed, and no
            // message is shown.
            if (ref != null) {
                ref.finishRefresh();
            }
        }

        @Override
        public void inProgress(float progress) {
        }

        @Override
        public void onResponse(String response) {
            System.out.println("my_response="+response);
            try {
                JSONObject json = new JSONObject(response);
                // Compares as strings, so a code of 1 and a code of "1" both pass, since org.json
                // getString converts numbers to text; any other code shows the server's msg
                // instead.
                if ("1".equals(json.getString("code"))) {
                    // Restores the content view in case the no-network panel was shown before a
                    // tap-to-retry succeeded.
                    ref.setVisibility(View.VISIBLE);
                    rlNoNet.setVisibility(View.GONE);
                    // Nickname, avatar and mobile are written to preferences on every success so
                    // other screens can read the latest values; commit writes synchronously.
                    shared_editor.putString("nickname", json.getJSONObject("data").getString("nickname")).commit();
                    tvName.setText(json.getJSONObject("data").getString("nickname"));
                    // The ID is shown with the literal prefix "MN00", e.g. id 52 displays as
                    // "MN0052".
                    tvIdTxt.setText("MN00" + json.getJSONObject("data").getString("id"));
                    tvFreeze.setText(json.getJSONObject("data").getString("income"));
                    tvJifen.setText(json.getJSONObject("data").getString("score"));
                    tvYue.setText(json.getJSONObject("data").getString("money"));
                    money = json.getJSONObject("data").getString("money");
                    // If the avatar URL fails to load, the circular logo resource is shown; the
                    // circle transform is applied to the loaded image.
                    Glide.with(mContext).load(json.getJSONObject("data").getString("avatar"))
                            .apply(RequestOptions.errorOf(R.mipmap.logo_circle_new))
                            .apply(RequestOptions.bitmapTransform(new GlideCircleTransform(mContext)))
                            .into(ivHead);
                    shared_editor.putString("avatar", json.getJSONObject("data").getString("avatar")).commit();
                    // Masks the middle four digits of any 11-digit run, e.g. "13812345678" becomes
                    // "138****5678"; a number with fewer digits is shown unchanged.
                    tvPhoneTxt.setText(json.getJSONObject("data").getString("mobile").replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                    shared_editor.putString("mobile", json.getJSONObject("data").getString("mobile")).commit();
                    // The mall block is always hidden after a successful load.
                    llMallAll.setVisibility(View.GONE);
                    // optString yields an empty title when the project has no name, but a missing
                    // project object throws and skips everything below, leaving earlier fields
                    // already set.
                    tvShopTitle.setText(json.getJSONObject("data").getJSONObject("project").optString("name"));
                    // Clears rows from the previous load first, so each refresh rebuilds the list
                    // instead of appending duplicates.
                    llShop.removeAllViews();
                    for (int i = 0; i < json.getJSONObject("data").getJSONObject("project").getJSONArray("data").length(); i++) {
                        // Inflated with no parent so the row is added to llShop explicitly at the
                        // end of the iteration.
                        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_mine_shop, null);
                        TextView tv_name = inflate.findViewById(R.id.tv_name);
                        TextView tv_level = inflate.findViewById(R.id.tv_level);
                        TextView tv_unit = inflate.findViewById(R.id.tv_unit);
                        ImageView iv_message = inflate.findViewById(R.id.iv_message);
                        ImageView iv_level_up = inflate.findViewById(R.id.iv_level_up);
                        TextView tv_stroke = inflate.findViewById(R.id.tv_stroke);
                        TextView tv_finish_num = inflate.findViewById(R.id.tv_finish_num);
                        TextView tvShopCircle = inflate.findViewById(R.id.tv_shop_circle);
                        TextView tvChuhuo = inflate.findViewById(R.id.tv_chuhuo);
                        TextView tvBuhuo = inflate.findViewById(R.id.tv_buhuo);
                        TextView tvTihuo = inflate.findViewById(R.id.tv_tihuo);
                        TextView tvStockBelow = inflate.findViewById(R.id.tv_stock_below);
                        RelativeLayout rl_stock = inflate.findViewById(R.id.rl_stock);

                        // getString throws if a shop has no "shop" field, ending the loop; rows
                        // added before it stay visible, while optString fields below just fall
                        // back to empty text.
                        tv_name.setText(json.getJSONObject("data").getJSONObject("project").getJSONArray("data").getJSONObject(i).getString("shop"));
                        tv_level.setText(json.getJSONObject("data").getJSONObject("project").getJSONArray("data").getJSONObject(i).optString("group_name"));
                        tv_stroke.setText(json.getJSONObject("data").getJSONObject("project").getJSONArray("data").getJSONObject(i).optString("stock"));
                        tvStockBelow.setText("当前库存(" + json.getJSONObject("data").getJSONObject("project").getJSONArray("data").getJSONObject(i).optString("unit") + ")");
                        tv_finish_num.setText(json.getJSONObject("data").getJSONObject("project").getJSONArray("data").getJSONObject(i).optString("yesterdaysellnum"));
                        // A positive remind count switches to the active message icon and shows
                        // the count as a badge; zero or negative shows the empty icon and hides
                        // the badge.
                        if (json.getJSONObject("data").getJSONObject("project").getJSONArray("data").getJSONObject(i).getInt("remind") > 0) {
                            iv_message.setBackgroundResource(R.mipmap.img_mine_message);
                            tvShopCircle.setVisibility(View.VISIBLE);
                            tvShopCircle.setText(json.getJSONObject("data").getJSONObject("project").getJSONArray("data").getJSONObject(i).getString("remind"));
                        } else {
                            iv_message.setBackgroundResource(R.mipmap.img_mine_message_null);
                            tvShopCircle.setVisibility(View.GONE);
                        }
                        // Copied into an effectively final local so the anonymous listeners below
                        // can capture this row's index.
                        int finalI = i;
                        iv_message.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            protected void onNoDoubleClick(View v) {
                                try {
                                    // The listeners read the shop from the captured json at click
                                    // time; they write into the shared bundle field, so keys from
                                    // an earlier click remain unless overwritten.
                                    bundle.putString("shop_id", json.getJSONObject("data").getJSONObject("project").getJSONArray("data").getJSONObject(finalI).getString("id"));
                                    bundle.putString("shop_name", json.getJSONObject("data").getJSONObject("project").getJSONArray("data").getJSONObject(finalI).getString("shop"));
                                    Jump_intent(ShopMessageActivity.class, bundle);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        iv_level_up.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            protected void onNoDoubleClick(View v) {
                                try {
                                    bundle.putString("shop_id", json.getJSONObject("data").getJSONObject("project").getJSONArray("data").getJSONObject(finalI).getString("id"));
                                    bundle.putString("shop_name", json.getJSONObject("data").getJSONObject("project").getJSONArray("data").getJSONObject(finalI).getString("shop"));
                                    Jump_intent(OpenShopActivity.class, bundle);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        rl_stock.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            protected void onNoDoubleClick(View v) {
                                try {
                                    bundle.putString("shop_id", json.getJSONObject("data").getJSONObject("project").getJSONArray("data").getJSONObject(finalI).getString("id"));
                                    bundle.putString("shop_name", json.getJSONObject("data").getJSONObject("project").getJSONArray("data").getJSONObject(finalI).getString("shop"));
                                    Jump_intent(ShopStatisticsActivity.class, bundle);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        tvChuhuo.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            protected void onNoDoubleClick(View v) {
                                try {
                                    bundle.putString("shop_id", json.getJSONObject("data").getJSONObject("project").getJSONArray("data").getJSONObject(finalI).getString("id"));
                                    bundle.putString("shop_name", json.getJSONObject("data").getJSONObject("project").getJSONArray("data").getJSONObject(finalI).getString("shop"));
                                    Jump_intent(ShopMessageActivity.class, bundle);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        tvBuhuo.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            protected void onNoDoubleClick(View v) {
                                try {
                                    bundle.putString("shop_id", json.getJSONObject("data").getJSONObject("project").getJSONArray("data").getJSONObject(finalI).getString("id"));
                                    // The two goods-list buttons open the same screen and differ
                                    // only by this type value, "buhuo" here and "tihuo" below.
                                    bundle.putString("type", "buhuo");
                                    Jump_intent(GoodsListActivity.class, bundle);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        tvTihuo.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            protected void onNoDoubleClick(View v) {
                                try {
                                    bundle.putString("shop_id", json.getJSONObject("data").getJSONObject("project").getJSONArray("data").getJSONObject(finalI).getString("id"));
                                    bundle.putString("type", "tihuo");
                                    Jump_intent(GoodsListActivity.class, bundle);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        // Added last, after all listeners are attached, so a row that throws
                        // midway is never shown half-wired.
                        llShop.addView(inflate);
                    }
                } else {
                    // A non-success code leaves every view and the shop list as they were.
                    showToast(json.getString("msg"));
                }
            } catch (Exception e) {
                // Any parse or binding exception is only printed; fields filled before it stay
                // updated.
                e.printStackTrace();
            } finally {
                // Ends the spinner even when parsing fails; onAfter also calls finishRefresh, and
                // calling it twice is harmless to the flow here.
                if (ref != null) {
                    ref.finishRefresh();
                }
            }


        }
    }

    public void countdown() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    Log.e("tttttttt", String.format("%tT", Calendar.getInstance().getTime()));
                    countdown();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @OnClick({R.id.rl_head, R.id.iv_kefu, R.id.tv_withdraw_top, R.id.iv_setting, R.id.tv_withdraw, R.id.rl_jifen, R.id.rl_shop_manager, R.id.rl_shouyi,
            R.id.rl_mine_message, R.id.rl_mine_order, R.id.rl_mine_share_record, R.id.rl_yue,
            R.id.rl_mine_address, R.id.rl_mine_stock, R.id.rl_mine_team, R.id.rl_mine_favourite,
            R.id.tv_reload, R.id.tv_shouyi_record, R.id.tv_withdraw_record, R.id.rl_shop, R.id.rl_no_net})
    public void onViewClicked(View view) {

        // When AntiShake.check returns true for this id the click is dropped, filtering rapid
        // repeat taps on the same item.
        if (AntiShake.check(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.rl_head:
                Jump_intent(UserInfoActivity.class, bundle);
                break;
            case R.id.iv_kefu:
                Jump_intent(CustomActivity.class, null);
                break;
            case R.id.iv_setting:
                Jump_intent(SettingActivity.class, bundle);
                break;
            case R.id.rl_jifen:
                Jump_intent(SignInActivity.class, bundle);
                break;
            case R.id.rl_mine_order:
                Jump_intent(MyOrderListActivity.class, bundle);
                break;
            case R.id.rl_mine_address:
                // Started directly rather than through Jump_intent, so this screen gets an extra
                // "type" of "0" and the default transition animation.
                startActivity(new Intent(mContext, AddressListActivity.class).putExtra("type", "0"));
                break;
            case R.id.rl_mine_stock:
                showToast("即将开放");
                break;
            case R.id.rl_mine_favourite:
                showToast("暂未开放");
                break;
            case R.id.rl_mine_message:
                Jump_intent(MineMessageActivity.class, null);
                break;
            case R.id.rl_mine_share_record:
                showToast("暂未开放");
                break;
            case R.id.rl_mine_team:
                // The team screen is opened with fixed shop values rather than data from the
                // response; only user_id comes from preferences, defaulting to empty.
                bundle.putString("shop_id", "1");
                bundle.putString("user_id", mSharedPreferences.getString("user_id", ""));
                bundle.putString("shop_name", "示例店铺");
                bundle.putString("is_fir", "1");
                Jump_intent(MyTeamActivity.class, bundle);
                break;
            // These ids, and any bound id without a case, do nothing beyond passing the repeat-tap
            // check.
            case R.id.rl_yue:
            case R.id.tv_reload:
                break;
            case R.id.tv_withdraw_top:
                showToast("即将开放,敬请期待");
                break;
            case R.id.rl_shop_manager:
                Jump_intent(AllTurnoverActivity.class, bundle);
                break;
            case R.id.rl_shouyi:
                break;
            case R.id.tv_shouyi_record:
                Jump_intent(InCome_ListActivity.class, bundle);
                break;
            case R.id.tv_withdraw:
                showToast("即将开放,敬请期待");
                break;
            case R.id.rl_shop:
                Jump_intent(OpenShopChooseActivity.class, bundle);
                break;
            case R.id.tv_withdraw_record:
                showToast("即将开放,敬请期待");
                break;
        }
    }

    @Override
    public String getJSONObject() throws JSONException {
        // Builds a one-field JSON string naming the memberLoginsLog action for the base fragment's
        // use.
        JSONObject json = new JSONObject();
        {
            json.put("action", "memberLoginsLog");

        }
        return json.toString();
    }

    //跳转的方法封装
    public void Jump_intent(Class<?> cls, Bundle bundle) {
        // A null bundle starts the activity with no extras.
        Intent intent = new Intent(mContext, cls);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);

        // Zero enter and exit animations make the switch instant; it must come right after
        // startActivity to apply to this transition.
        getActivity().overridePendingTransition(0, 0);
    }

    @Override
    protected void lazyLoad() {
    }
}
