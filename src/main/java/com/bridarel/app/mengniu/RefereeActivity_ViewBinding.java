/*
 * Connects RefereeActivity to its layout for ButterKnife. The constructor puts the iv_down view
 * into ivDown and gives ll_title a debouncing click listener that calls onViewClicked. unbind
 * clears that field and listener and releases the activity, so the binding works only between
 * these two calls.
 */
package com.bridarel.app.mengniu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RefereeActivity_ViewBinding implements Unbinder {
  private RefereeActivity target;

  private View llTitle;

  @UiThread
  public RefereeActivity_ViewBinding(RefereeActivity target) {
    // The window's decor view is the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RefereeActivity_ViewBinding(final RefereeActivity target, View source) {
    this.target = target;

    target.ivDown = Utils.findRequiredViewAsType(source, R.id.iv_down, "field 'ivDown'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ll_title, "method 'onViewClicked'");
    llTitle = view;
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
    RefereeActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivDown = null;

    llTitle.setOnClickListener(null);
    llTitle = null;
  }
}
