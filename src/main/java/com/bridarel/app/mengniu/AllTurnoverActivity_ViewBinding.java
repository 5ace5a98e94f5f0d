/*
 * Binds AllTurnoverActivity's annotated fields to views found by id under a root view, and wires
 * the back button to onViewClicked. unbind reverses this: it nulls every bound field, removes the
 * click listener and clears target, so a second unbind throws. The button view is kept in a field
 * only so that unbind can detach its listener.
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

import com.bridarel.app.mengniu.widget.RunTextView;

public class AllTurnoverActivity_ViewBinding implements Unbinder {
  private AllTurnoverActivity target;

  private View titleLeftBtnView;

  @UiThread
  public AllTurnoverActivity_ViewBinding(AllTurnoverActivity target) {
    // With no root given, the activity window's decor view is searched, which covers the whole
    // content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AllTurnoverActivity_ViewBinding(final AllTurnoverActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup needs the id to exist with the stated type; the description string names the
    // field in the error raised when it does not.
    target.titleTextview = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextview'", TextView.class);
    target.runTvAll = Utils.findRequiredViewAsType(source, R.id.run_tv_all, "field 'runTvAll'", RunTextView.class);
    target.runTvYesterday = Utils.findRequiredViewAsType(source, R.id.run_tv_yesterday, "field 'runTvYesterday'", RunTextView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    target.rlDefautEmpty = Utils.findRequiredViewAsType(source, R.id.rl_defaut_empty, "field 'rlDefautEmpty'", RelativeLayout.class);
    // Only the click matters for the back button, so it is found as a plain View and not stored on
    // the activity.
    view = Utils.findRequiredView(source, R.id.title_left_btn, "method 'onViewClicked'");
    titleLeftBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The click is forwarded to the activity's annotated method, which finishes the screen.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AllTurnoverActivity target = this.target;
    // target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextview = null;
    target.runTvAll = null;
    target.runTvYesterday = null;
    target.lv = null;
    target.rlDefautEmpty = null;

    // Removing the listener drops the button's reference to the anonymous listener, which holds
    // the target activity.
    titleLeftBtnView.setOnClickListener(null);
    titleLeftBtnView = null;
  }
}
