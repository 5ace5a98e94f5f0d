/*
 * Binds the views of a SchoolTeacherListActivity layout to that activity's fields and routes
 * clicks on the title's left button to its onViewClicked method. The constructor looks up and
 * wires everything once, and unbind undoes it by clearing the fields and detaching the listener. A
 * binding can be unbound only once.
 */
package com.bridarel.app.mengniu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SchoolTeacherListActivity_ViewBinding implements Unbinder {
  private SchoolTeacherListActivity target;

  /**
   * Kept so that unbind can remove the click listener from the same view it was set on.
   */
  private View titleLeftBtnView;

  @UiThread
  public SchoolTeacherListActivity_ViewBinding(SchoolTeacherListActivity target) {
    // Searches the whole window, so the activity's layout must already be set when this binding is
    // created.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SchoolTeacherListActivity_ViewBinding(final SchoolTeacherListActivity target,
      View source) {
    this.target = target;

    View view;
    target.titleTextview = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextview'", TextView.class);
    target.rec = Utils.findRequiredViewAsType(source, R.id.rec, "field 'rec'", RecyclerView.class);
    target.ref = Utils.findRequiredViewAsType(source, R.id.ref, "field 'ref'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.title_left_btn, "method 'onViewClicked'");
    titleLeftBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SchoolTeacherListActivity target = this.target;
    // Clearing target first means a second unbind fails here and does not touch the activity
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextview = null;
    target.rec = null;
    target.ref = null;

    titleLeftBtnView.setOnClickListener(null);
    titleLeftBtnView = null;
  }
}
