/*
 * Binds the goods-detail screen's views into the activity's fields and routes three click targets
 * to its single onViewClicked(View), with the same lookup, listener and teardown steps as the
 * other view binding. The constructor fills the fields from the root view. unbind() reverses that
 * once: it clears the activity's fields, then the listeners on the three stored click views.
 */
package com.bridarel.app.mengniu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

public class YinliuGoodsDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(); a null here means the bindings were already cleared, and a further
   * unbind() throws.
   */
  private YinliuGoodsDetailActivity target;

  /**
   * Kept only to remove their listeners in unbind(); title_left_btn has no activity field at all.
   */
  private View titleLeftBtnView;
  private View tvShareView;
  private View tvMoreView;

  @UiThread
  public YinliuGoodsDetailActivity_ViewBinding(YinliuGoodsDetailActivity target) {
    // The one-argument form searches the activity's whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public YinliuGoodsDetailActivity_ViewBinding(final YinliuGoodsDetailActivity target, View source) {
    this.target = target;

    View view;
    // Library views (SmartRefreshLayout, Banner, WebView) are found and cast the same way as plain
    // widgets; a missing id or a wrong type fails here, with the quoted field name in the error.
    target.titleTextview = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextview'", TextView.class);
    target.ref = Utils.findRequiredViewAsType(source, R.id.ref, "field 'ref'", SmartRefreshLayout.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvYoufei = Utils.findRequiredViewAsType(source, R.id.tv_youfei, "field 'tvYoufei'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.tvYuanjia = Utils.findRequiredViewAsType(source, R.id.tv_yuanjia, "field 'tvYuanjia'", TextView.class);
    target.tvYiushou = Utils.findRequiredViewAsType(source, R.id.tv_yiushou, "field 'tvYiushou'", TextView.class);
    target.tvShengyu = Utils.findRequiredViewAsType(source, R.id.tv_shengyu, "field 'tvShengyu'", TextView.class);
    target.tvYitui = Utils.findRequiredViewAsType(source, R.id.tv_yitui, "field 'tvYitui'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.web = Utils.findRequiredViewAsType(source, R.id.web, "field 'web'", WebView.class);
    // tv_share and tv_more are each bound to a field and also given a click route; one View
    // instance serves both.
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'tvShare' and method 'onViewClicked'");
    target.tvShare = Utils.castView(view, R.id.tv_share, "field 'tvShare'", TextView.class);
    tvShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more, "field 'tvMore' and method 'onViewClicked'");
    target.tvMore = Utils.castView(view, R.id.tv_more, "field 'tvMore'", TextView.class);
    tvMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Each id is searched independently under source, so the order of these lookups does not
    // change the result.
    target.llInvist = Utils.findRequiredViewAsType(source, R.id.ll_invist, "field 'llInvist'", LinearLayout.class);
    // The back button gets only a listener, so the activity can reach it only through the argument
    // of onViewClicked.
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
    YinliuGoodsDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding already counts as unbound even if a later step in this method
    // fails.
    this.target = null;

    target.titleTextview = null;
    target.ref = null;
    target.banner = null;
    target.tvName = null;
    target.tvYoufei = null;
    target.tvMoney = null;
    target.tvYuanjia = null;
    target.tvYiushou = null;
    target.tvShengyu = null;
    target.tvYitui = null;
    target.tvTime = null;
    target.tvDesc = null;
    target.web = null;
    target.tvShare = null;
    target.tvMore = null;
    target.llInvist = null;

    // The anonymous handlers capture the activity, so removing them stops these views from keeping
    // it reachable.
    tvShareView.setOnClickListener(null);
    tvShareView = null;
    tvMoreView.setOnClickListener(null);
    tvMoreView = null;
    titleLeftBtnView.setOnClickListener(null);
    titleLeftBtnView = null;
  }
}
