/*
 * Connects StockManagerActivity's annotated view fields and its click handler to the views of its
 * layout, and disconnects them again. The one-argument constructor searches the activity window's
 * decor view. The two-argument constructor assigns each field and attaches a debouncing click
 * listener to four views, all of which call onViewClicked. The clickable views are kept in fields
 * so unbind can remove their listeners. unbind can succeed only once per binding.
 */
package com.bridarel.app.mengniu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class StockManagerActivity_ViewBinding implements Unbinder {
  private StockManagerActivity target;

  private View titleLeftBtnView;
  private View tvBuhuoView;
  private View tvTihuoView;
  private View rlTypeView;

  @UiThread
  public StockManagerActivity_ViewBinding(StockManagerActivity target) {
    // Uses the whole window's decor view as the root for every view lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StockManagerActivity_ViewBinding(final StockManagerActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing from the layout or the view has a different type; the
    // text names the field for that error.
    target.titleTextview = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextview'", TextView.class);
    target.ivDown = Utils.findRequiredViewAsType(source, R.id.iv_down, "field 'ivDown'", ImageView.class);
    target.tvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tvUnit'", TextView.class);
    target.tvStock = Utils.findRequiredViewAsType(source, R.id.tv_stock, "field 'tvStock'", TextView.class);
    target.tvPleaseCount = Utils.findRequiredViewAsType(source, R.id.tv_please_count, "field 'tvPleaseCount'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    target.ref = Utils.findRequiredViewAsType(source, R.id.ref, "field 'ref'", SmartRefreshLayout.class);
    target.rlDefautEmpty = Utils.findRequiredViewAsType(source, R.id.rl_defaut_empty, "field 'rlDefautEmpty'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.title_left_btn, "method 'onViewClicked'");
    titleLeftBtnView = view;
    // DebouncingOnClickListener forwards the click to onViewClicked, which switches on the view id
    // to decide what to do.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_buhuo, "method 'onViewClicked'");
    tvBuhuoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tihuo, "method 'onViewClicked'");
    tvTihuoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_type, "method 'onViewClicked'");
    rlTypeView = view;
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
    StockManagerActivity target = this.target;
    // target is cleared before anything else, so a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops this binding from holding the activity's views after unbind.
    target.titleTextview = null;
    target.ivDown = null;
    target.tvUnit = null;
    target.tvStock = null;
    target.tvPleaseCount = null;
    target.tvType = null;
    target.lv = null;
    target.ref = null;
    target.rlDefautEmpty = null;

    // Removing each listener breaks the link from the view back to the activity through
    // onViewClicked.
    titleLeftBtnView.setOnClickListener(null);
    titleLeftBtnView = null;
    tvBuhuoView.setOnClickListener(null);
    tvBuhuoView = null;
    tvTihuoView.setOnClickListener(null);
    tvTihuoView = null;
    rlTypeView.setOnClickListener(null);
    rlTypeView = null;
  }
}
