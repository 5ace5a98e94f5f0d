/*
 * Connects OpenShopChooseActivity's annotated fields and its back-button handler to the views of a
 * layout, and later undoes that. The constructor looks up each required view by id and attaches
 * the click forwarding. unbind clears the fields and the listener, so the activity and the binding
 * stop referring to those views.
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

public class OpenShopChooseActivity_ViewBinding implements Unbinder {
  private OpenShopChooseActivity target;

  private View titleLeftBtnView;

  @UiThread
  public OpenShopChooseActivity_ViewBinding(OpenShopChooseActivity target) {
    // Uses the window's decor view as the search root, so every view in the activity's content can
    // be found by id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OpenShopChooseActivity_ViewBinding(final OpenShopChooseActivity target, View source) {
    this.target = target;

    View view;
    target.titleTextview = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextview'", TextView.class);
    target.ll_shop = Utils.findRequiredViewAsType(source, R.id.ll_shop, "field 'll_shop'", LinearLayout.class);
    target.ref = Utils.findRequiredViewAsType(source, R.id.ref, "field 'ref'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.title_left_btn, "method 'onViewClicked'");
    // The button is kept here rather than in a field on the activity, so that unbind can detach
    // its listener.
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
    OpenShopChooseActivity target = this.target;
    // A second unbind fails at once, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextview = null;
    target.ll_shop = null;
    target.ref = null;

    titleLeftBtnView.setOnClickListener(null);
    titleLeftBtnView = null;
  }
}
