/*
 * Connects ActivityAreaActivity's annotated view fields and its back-button click to views in the
 * inflated layout; ButterKnife.bind(this) in the activity's setContentView creates it. The
 * constructor fills the fields and wires the click, and unbind undoes both, after which the same
 * instance cannot be unbound again.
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

public class ActivityAreaActivity_ViewBinding implements Unbinder {
  private ActivityAreaActivity target;

  private View titleLeftBtnView;

  @UiThread
  public ActivityAreaActivity_ViewBinding(ActivityAreaActivity target) {
    // Searches the whole window, starting from the decor view, for the bound ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityAreaActivity_ViewBinding(final ActivityAreaActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails at once if the id is absent or the view has another type, instead of
    // leaving the field null.
    target.titleTextview = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextview'", TextView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SmartRefreshLayout.class);
    target.rlDefautEmpty = Utils.findRequiredViewAsType(source, R.id.rl_defaut_empty, "field 'rlDefautEmpty'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.title_left_btn, "method 'onViewClicked'");
    titleLeftBtnView = view;
    // The debouncing listener lets quick repeated taps trigger onViewClicked only once.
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
    ActivityAreaActivity target = this.target;
    // A second unbind throws, because target was already cleared to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextview = null;
    target.lv = null;
    target.swipeRefreshLayout = null;
    target.rlDefautEmpty = null;

    // Removing the listener stops the view from holding a reference to the activity through the
    // anonymous class.
    titleLeftBtnView.setOnClickListener(null);
    titleLeftBtnView = null;
  }
}
