/*
 * Connects DrainageAreaActivity's annotated fields to views in the inflated layout and routes
 * clicks on the two title buttons to onViewClicked through debouncing listeners. The views are
 * found as required views, so the lookup fails if an id is missing from the layout. unbind clears
 * the fields and detaches the listeners, and it can run only once per binding.
 */
package com.bridarel.app.mengniu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

public class DrainageAreaActivity_ViewBinding implements Unbinder {
  private DrainageAreaActivity target;

  private View titleRightBtnView;
  private View titleLeftBtnView;

  @UiThread
  public DrainageAreaActivity_ViewBinding(DrainageAreaActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DrainageAreaActivity_ViewBinding(final DrainageAreaActivity target, View source) {
    this.target = target;

    View view;
    target.titleTextview = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextview'", TextView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.llYinliu = Utils.findRequiredViewAsType(source, R.id.ll_yinliu, "field 'llYinliu'", LinearLayout.class);
    // title_right_btn is both a field and a click target, so it is found once, cast for the field,
    // and kept for removing its listener later.
    view = Utils.findRequiredView(source, R.id.title_right_btn, "field 'titleRightBtn' and method 'onViewClicked'");
    target.titleRightBtn = Utils.castView(view, R.id.title_right_btn, "field 'titleRightBtn'", TextView.class);
    titleRightBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SmartRefreshLayout.class);
    // title_left_btn has no field; it is kept only so unbind can remove its listener.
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
    DrainageAreaActivity target = this.target;
    // A second call throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextview = null;
    target.banner = null;
    target.llYinliu = null;
    target.titleRightBtn = null;
    target.swipeRefreshLayout = null;

    // Removing the listeners drops their references to the activity held by the anonymous classes.
    titleRightBtnView.setOnClickListener(null);
    titleRightBtnView = null;
    titleLeftBtnView.setOnClickListener(null);
    titleLeftBtnView = null;
  }
}
