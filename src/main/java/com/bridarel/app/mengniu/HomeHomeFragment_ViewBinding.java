/*
 * Looks up three required views in the given root and stores them in the fragment's fields, then
 * sets those fields back to null on unbind. The constructor must run before unbind, and unbind may
 * run only once. No click listeners are attached, so unbinding only has to drop the references.
 */
package com.bridarel.app.mengniu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridarel.app.mengniu.widget.RunTextView;

/**
 * Binds HomeHomeFragment's two counters and title container inside the fragment_home view.
 */
public class HomeHomeFragment_ViewBinding implements Unbinder {
  private HomeHomeFragment target;

  @UiThread
  public HomeHomeFragment_ViewBinding(HomeHomeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, if the id is absent from source or
    // the view is not a RunTextView. A layout change therefore fails when binding rather than at
    // first use.
    target.runningNum = Utils.findRequiredViewAsType(source, R.id.runningNum, "field 'runningNum'", RunTextView.class);
    target.runningCount = Utils.findRequiredViewAsType(source, R.id.runningCount, "field 'runningCount'", RunTextView.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeHomeFragment target = this.target;
    // Unbinding a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.runningNum = null;
    target.runningCount = null;
    target.llTitle = null;
  }
}
