/*
 * Connects SchoolSubjectListActivity's title, list and refresh-layout fields to its layout, and
 * sends clicks on the title bar's left button to onViewClicked(). unbind clears those fields and
 * the listener, and throws if it is called a second time.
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

public class SchoolSubjectListActivity_ViewBinding implements Unbinder {
  private SchoolSubjectListActivity target;

  private View titleLeftBtnView;

  @UiThread
  public SchoolSubjectListActivity_ViewBinding(SchoolSubjectListActivity target) {
    // Looks up views from the window's decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SchoolSubjectListActivity_ViewBinding(final SchoolSubjectListActivity target,
      View source) {
    this.target = target;

    View view;
    target.titleTextview = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextview'", TextView.class);
    target.rec = Utils.findRequiredViewAsType(source, R.id.rec, "field 'rec'", RecyclerView.class);
    target.ref = Utils.findRequiredViewAsType(source, R.id.ref, "field 'ref'", SmartRefreshLayout.class);
    // Only a click binding: the button has no field, and the kept view lets unbind remove the
    // listener.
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
    SchoolSubjectListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextview = null;
    target.rec = null;
    target.ref = null;

    titleLeftBtnView.setOnClickListener(null);
    titleLeftBtnView = null;
  }
}
