/*
 * Binds ShopStatisticsActivity's annotated view fields and its click handler to views found under
 * a root view, and reverses that in unbind. The constructor assigns each field with a required
 * lookup, which fails at once if the id is absent or of the wrong view type. Two views, ll_title
 * and title_left_btn, get debounced listeners that forward to onViewClicked; their views are kept
 * so unbind can detach them. unbind clears every field and listener and marks the binding as
 * spent.
 */
package com.bridarel.app.mengniu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;

public class ShopStatisticsActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private ShopStatisticsActivity target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View llTitleView;

  private View titleLeftBtnView;

  @UiThread
  public ShopStatisticsActivity_ViewBinding(ShopStatisticsActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShopStatisticsActivity_ViewBinding(final ShopStatisticsActivity target, View source) {
    this.target = target;

    View view;
    target.titleTextview = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextview'", TextView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TextView.class);
    target.tvAllMoney = Utils.findRequiredViewAsType(source, R.id.tv_all_money, "field 'tvAllMoney'", TextView.class);
    target.tvYesterdayMoney = Utils.findRequiredViewAsType(source, R.id.tv_yesterday_money, "field 'tvYesterdayMoney'", TextView.class);
    target.slidingTab = Utils.findRequiredViewAsType(source, R.id.sliding_tab, "field 'slidingTab'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
    target.llLeft = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'llLeft'", LinearLayout.class);
    target.tvMiddle = Utils.findRequiredViewAsType(source, R.id.tv_middle, "field 'tvMiddle'", TextView.class);
    target.llMiddle = Utils.findRequiredViewAsType(source, R.id.ll_middle, "field 'llMiddle'", LinearLayout.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.llRight = Utils.findRequiredViewAsType(source, R.id.ll_right, "field 'llRight'", LinearLayout.class);
    target.tvStockMiddle = Utils.findRequiredViewAsType(source, R.id.tv_stock_middle, "field 'tvStockMiddle'", TextView.class);
    target.tvLeftSpec = Utils.findRequiredViewAsType(source, R.id.tv_left_spec, "field 'tvLeftSpec'", TextView.class);
    target.tvMiddleSpec = Utils.findRequiredViewAsType(source, R.id.tv_middle_spec, "field 'tvMiddleSpec'", TextView.class);
    target.tvRightSpec = Utils.findRequiredViewAsType(source, R.id.tv_right_spec, "field 'tvRightSpec'", TextView.class);
    target.ivDown = Utils.findRequiredViewAsType(source, R.id.iv_down, "field 'ivDown'", ImageView.class);
    // ll_title is looked up once and serves as both a field and a click target; the cast checks it
    // is a LinearLayout.
    view = Utils.findRequiredView(source, R.id.ll_title, "field 'llTitle' and method 'onViewClicked'");
    target.llTitle = Utils.castView(view, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
    llTitleView = view;
    // DebouncingOnClickListener ignores further clicks until the next frame after one is handled,
    // so rapid double taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // title_left_btn has no field in the activity; it is looked up only to attach the click
    // listener.
    view = Utils.findRequiredView(source, R.id.title_left_btn, "method 'onViewClicked'");
    titleLeftBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopStatisticsActivity target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextview = null;
    target.ivHead = null;
    target.tvLevel = null;
    target.tvAllMoney = null;
    target.tvYesterdayMoney = null;
    target.slidingTab = null;
    target.viewPager = null;
    target.tvLeft = null;
    target.llLeft = null;
    target.tvMiddle = null;
    target.llMiddle = null;
    target.tvRight = null;
    target.llRight = null;
    target.tvStockMiddle = null;
    target.tvLeftSpec = null;
    target.tvMiddleSpec = null;
    target.tvRightSpec = null;
    target.ivDown = null;
    target.llTitle = null;

    // Removing the listeners drops their references to the activity, whose fields were nulled
    // above.
    llTitleView.setOnClickListener(null);
    llTitleView = null;
    titleLeftBtnView.setOnClickListener(null);
    titleLeftBtnView = null;
  }
}
