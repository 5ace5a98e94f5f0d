/*
 * Connects a goods-detail activity to its layout: the constructor finds each view by id under a
 * source view, stores it in the activity's fields, and attaches click listeners to six views. All
 * six listeners forward the clicked view to the activity's single onViewClicked(View), which can
 * tell them apart by the view passed in. unbind() undoes all of this exactly once. It nulls the
 * activity's view fields, detaches the listeners and drops this object's own references.
 */
package com.bridarel.app.mengniu.mall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bridarel.app.mengniu.R;
import com.bridarel.app.mengniu.widget.MyScrollView;
import com.youth.banner.Banner;

public class MallGoodDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind(); a null value means the bindings have already
   * been released.
   */
  private MallGoodDetailActivity target;

  /**
   * Click-only views are kept here, not in the activity, because unbind() needs them to remove
   * their listeners.
   */
  private View rlGoodView;

  private View rlDetailView;

  private View rlEvaluateView;

  private View ivBackView;

  private View ivGoodsShareView;

  private View tvMoreView;

  @UiThread
  public MallGoodDetailActivity_ViewBinding(MallGoodDetailActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's whole window can be
    // found by id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MallGoodDetailActivity_ViewBinding(final MallGoodDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the quoted field, if the id is missing under the source
    // view or the view has another type.
    target.tvGood = Utils.findRequiredViewAsType(source, R.id.tv_good, "field 'tvGood'", TextView.class);
    target.view1 = Utils.findRequiredView(source, R.id.view1, "field 'view1'");
    target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'tvDetail'", TextView.class);
    target.view2 = Utils.findRequiredView(source, R.id.view2, "field 'view2'");
    target.tvEvaluate = Utils.findRequiredViewAsType(source, R.id.tv_evaluate, "field 'tvEvaluate'", TextView.class);
    target.view3 = Utils.findRequiredView(source, R.id.view3, "field 'view3'");
    target.rlTab = Utils.findRequiredViewAsType(source, R.id.rl_tab, "field 'rlTab'", RelativeLayout.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.viewDetail = Utils.findRequiredView(source, R.id.view_detail, "field 'viewDetail'");
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.viewEvaluate = Utils.findRequiredView(source, R.id.view_evaluate, "field 'viewEvaluate'");
    target.tvEvaluateCount = Utils.findRequiredViewAsType(source, R.id.tv_evaluate_count, "field 'tvEvaluateCount'", TextView.class);
    target.llEvaluate = Utils.findRequiredViewAsType(source, R.id.ll_evaluate, "field 'llEvaluate'", LinearLayout.class);
    target.MyScrollView = Utils.findRequiredViewAsType(source, R.id.MyScrollView, "field 'MyScrollView'", MyScrollView.class);
    // The same local variable is reused for each clickable view; its value is copied into a field
    // right away so unbind() can reach it later.
    view = Utils.findRequiredView(source, R.id.rl_good, "method 'onViewClicked'");
    rlGoodView = view;
    // The debouncing listener ignores a click that comes while an earlier one is still being
    // handled, so a quick double tap reaches the activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked view so the one handler can branch on which of the six views was
        // tapped.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_detail, "method 'onViewClicked'");
    rlDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_evaluate, "method 'onViewClicked'");
    rlEvaluateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_goodsShare, "method 'onViewClicked'");
    ivGoodsShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more, "method 'onViewClicked'");
    tvMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MallGoodDetailActivity target = this.target;
    // A second call to unbind() fails here rather than silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGood = null;
    target.view1 = null;
    target.tvDetail = null;
    target.view2 = null;
    target.tvEvaluate = null;
    target.view3 = null;
    target.rlTab = null;
    target.rlTop = null;
    target.banner = null;
    target.tvMoney = null;
    target.tvName = null;
    target.tvDesc = null;
    target.viewDetail = null;
    target.webview = null;
    target.viewEvaluate = null;
    target.tvEvaluateCount = null;
    target.llEvaluate = null;
    target.MyScrollView = null;

    // Removing the listeners stops these views from keeping a reference to the activity through
    // the anonymous classes.
    rlGoodView.setOnClickListener(null);
    rlGoodView = null;
    rlDetailView.setOnClickListener(null);
    rlDetailView = null;
    rlEvaluateView.setOnClickListener(null);
    rlEvaluateView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivGoodsShareView.setOnClickListener(null);
    ivGoodsShareView = null;
    tvMoreView.setOnClickListener(null);
    tvMoreView = null;
  }
}
