/*
 * Connects OpenShopActivity's three view fields to the layout by id. Clicks on the back button go
 * through a debounced listener to onViewClicked(). unbind clears the fields and the listener, and
 * may be called only once.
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

public class OpenShopActivity_ViewBinding implements Unbinder {
  private OpenShopActivity target;

  private View titleLeftBtnView;

  @UiThread
  public OpenShopActivity_ViewBinding(OpenShopActivity target) {
    // Binds against the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OpenShopActivity_ViewBinding(final OpenShopActivity target, View source) {
    this.target = target;

    View view;
    target.titleTextview = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextview'", TextView.class);
    target.llLevel = Utils.findRequiredViewAsType(source, R.id.ll_level, "field 'llLevel'", LinearLayout.class);
    target.ref = Utils.findRequiredViewAsType(source, R.id.ref, "field 'ref'", SmartRefreshLayout.class);
    // The back button has no field in the activity. It is kept here only so unbind can detach its
    // listener.
    view = Utils.findRequiredView(source, R.id.title_left_btn, "method 'onViewClicked'");
    titleLeftBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OpenShopActivity target = this.target;
    // A repeated unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextview = null;
    target.llLevel = null;
    target.ref = null;

    titleLeftBtnView.setOnClickListener(null);
    titleLeftBtnView = null;
  }
}
