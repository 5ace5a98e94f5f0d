/*
 * Assigns StraTest's single ScratchCardView field from the window's decor view and clears it on
 * unbind. unbind throws if it is called a second time, because target is already null.
 */
package com.bridarel.app.mengniu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridarel.app.mengniu.widget.ScratchCardView;

public class StraTest_ViewBinding implements Unbinder {
  private StraTest target;

  @UiThread
  public StraTest_ViewBinding(StraTest target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StraTest_ViewBinding(StraTest target, View source) {
    this.target = target;

    // Fails if R.id.test is missing from the layout or is not a ScratchCardView.
    target.test = Utils.findRequiredViewAsType(source, R.id.test, "field 'test'", ScratchCardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StraTest target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.test = null;
  }
}
