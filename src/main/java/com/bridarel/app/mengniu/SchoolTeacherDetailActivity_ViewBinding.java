/*
 * Connects the teacher detail activity's title, list and refresh layout fields to views by id, and
 * forwards debounced back-button clicks to onViewClicked. unbind nulls those fields and removes
 * the listener, and may run only once.
 */
package com.bridarel.app.mengniu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SchoolTeacherDetailActivity_ViewBinding implements Unbinder {
  private SchoolTeacherDetailActivity target;

  private View titleLeftBtnView;

  @UiThread
  public SchoolTeacherDetailActivity_ViewBinding(SchoolTeacherDetailActivity target) {
    // Searches from the window's decor view, so the content view must already be set. The activity
    // calls ButterKnife.bind right after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SchoolTeacherDetailActivity_ViewBinding(final SchoolTeacherDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.titleTextview = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextview'", TextView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    target.ref = Utils.findRequiredViewAsType(source, R.id.ref, "field 'ref'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.title_left_btn, "method 'onViewClicked'");
    titleLeftBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The activity's handler takes no arguments, so the clicked view p0 is not passed on.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SchoolTeacherDetailActivity target = this.target;
    // target is cleared first, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextview = null;
    target.lv = null;
    target.ref = null;

    titleLeftBtnView.setOnClickListener(null);
    titleLeftBtnView = null;
  }
}
