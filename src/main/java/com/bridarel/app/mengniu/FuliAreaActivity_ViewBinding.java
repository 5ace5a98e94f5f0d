/*
 * Connects FuliAreaActivity's annotated members to its views. It finds the title text view and the
 * back button in a root view, stores the text view in the activity's field, and sends back-button
 * clicks to onViewClicked through a debouncing listener. The one-argument constructor uses the
 * window's decor view as that root. unbind clears the field and the listener and may run only
 * once.
 */
package com.bridarel.app.mengniu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FuliAreaActivity_ViewBinding implements Unbinder {
  private FuliAreaActivity target;

  /**
   * Kept so unbind can detach the click listener from the same button.
   */
  private View titleLeftBtnView;

  @UiThread
  public FuliAreaActivity_ViewBinding(FuliAreaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FuliAreaActivity_ViewBinding(final FuliAreaActivity target, View source) {
    this.target = target;

    View view;
    target.titleTextview = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextview'", TextView.class);
    // If the id is missing from the layout, findRequiredView fails and its message includes the
    // given description naming the method that needed it.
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
    FuliAreaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first makes a second unbind hit the check above and throw.
    this.target = null;

    target.titleTextview = null;

    titleLeftBtnView.setOnClickListener(null);
    titleLeftBtnView = null;
  }
}
