/*
 * Connects InvistListActivity's annotated fields and click handler to views in a layout, and
 * releases them again. The constructor finds each view under the source view, which by default is
 * the window's decor view, and stores it in the target's field. It also wires the back button to
 * onViewClicked, and unbind undoes all of this.
 */
package com.bridarel.app.mengniu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class InvistListActivity_ViewBinding implements Unbinder {
  private InvistListActivity target;

  private View titleLeftBtnView;

  @UiThread
  public InvistListActivity_ViewBinding(InvistListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvistListActivity_ViewBinding(final InvistListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, and names
    // the field in the message.
    target.rlDefautEmpty = Utils.findRequiredViewAsType(source, R.id.rl_defaut_empty, "field 'rlDefautEmpty'", RelativeLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SmartRefreshLayout.class);
    target.titleTextview = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextview'", TextView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    view = Utils.findRequiredView(source, R.id.title_left_btn, "method 'onViewClicked'");
    titleLeftBtnView = view;
    // The debouncing listener drops rapid repeat taps before it calls the handler.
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
    InvistListActivity target = this.target;
    // target is cleared first, so a second unbind call throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlDefautEmpty = null;
    target.swipeRefreshLayout = null;
    target.titleTextview = null;
    target.lv = null;

    titleLeftBtnView.setOnClickListener(null);
    titleLeftBtnView = null;
  }
}
