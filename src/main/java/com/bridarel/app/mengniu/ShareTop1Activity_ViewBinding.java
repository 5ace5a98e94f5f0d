/*
 * Looks up ShareTop1Activity's ll1 container, stores it in the activity's field and clears that
 * field again on unbind. The one-argument constructor searches the whole window. unbind may run
 * only once.
 */
package com.bridarel.app.mengniu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds ShareTop1Activity's poster container.
 */
public class ShareTop1Activity_ViewBinding implements Unbinder {
  private ShareTop1Activity target;

  @UiThread
  public ShareTop1Activity_ViewBinding(ShareTop1Activity target) {
    // Uses the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareTop1Activity_ViewBinding(ShareTop1Activity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view is not a LinearLayout, and
    // its message names the field.
    target.ll1 = Utils.findRequiredViewAsType(source, R.id.ll1, "field 'll1'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareTop1Activity target = this.target;
    // Unbinding a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll1 = null;
  }
}
