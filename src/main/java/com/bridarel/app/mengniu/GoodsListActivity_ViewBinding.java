/*
 * Connects GoodsListActivity's annotated fields and click method to its views. The constructor
 * finds four required views by id and sets each field, and wires title_left_btn to onViewClicked
 * through a DebouncingOnClickListener. The one-argument form searches the window's decor view, so
 * the content view must be set first. unbind clears the fields and the listener and can run only
 * once.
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

public class GoodsListActivity_ViewBinding implements Unbinder {
  private GoodsListActivity target;

  private View titleLeftBtn;

  @UiThread
  public GoodsListActivity_ViewBinding(GoodsListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoodsListActivity_ViewBinding(final GoodsListActivity target, View source) {
    this.target = target;

    View view;
    target.titleTextview = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextview'", TextView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    target.ref = Utils.findRequiredViewAsType(source, R.id.ref, "field 'ref'", SmartRefreshLayout.class);
    target.rlDefautEmpty = Utils.findRequiredViewAsType(source, R.id.rl_defaut_empty, "field 'rlDefautEmpty'", RelativeLayout.class);
    // The view is kept in titleLeftBtn so unbind can remove its listener later.
    view = Utils.findRequiredView(source, R.id.title_left_btn, "method 'onViewClicked'");
    titleLeftBtn = view;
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
    GoodsListActivity target = this.target;
    // target doubles as the bound flag: it is nulled next, so a second unbind throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextview = null;
    target.lv = null;
    target.ref = null;
    target.rlDefautEmpty = null;

    titleLeftBtn.setOnClickListener(null);
    titleLeftBtn = null;
  }
}
