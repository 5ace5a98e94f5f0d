/*
 * Looks up the activity's required views and stores them in its fields. It also installs debounced
 * click listeners on tv_type, title_left_btn, rl_date and rl_score, which forward to the
 * activity's onViewClicked handlers. The private View fields keep each clickable view so unbind
 * can remove its listener. Build it once per activity and call unbind once; afterwards the
 * activity's view fields are null.
 */
package com.bridarel.app.mengniu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds JifenDetailActivity's views and clicks. title_left_btn is bound by two @OnClick methods,
 * onViewClicked(View) and onViewClicked(); like ButterKnife's generated code, one listener calls
 * both, in declaration order.
 */
public class JifenDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks the binding as already spent.
   */
  private JifenDetailActivity target;

  /**
   * Kept only so unbind can detach the listener, and the three fields below follow the same
   * pattern.
   */
  private View tvTypeView;

  private View titleLeftBtnView;

  private View rlDateView;

  private View rlScoreView;

  @UiThread
  public JifenDetailActivity_ViewBinding(JifenDetailActivity target) {
    // Uses the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JifenDetailActivity_ViewBinding(final JifenDetailActivity target, View source) {
    this.target = target;

    View view;
    target.rlDefautEmpty = Utils.findRequiredViewAsType(source, R.id.rl_defaut_empty, "field 'rlDefautEmpty'", RelativeLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SmartRefreshLayout.class);
    target.titleTextview = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextview'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    target.llHave = Utils.findRequiredViewAsType(source, R.id.ll_have, "field 'llHave'", LinearLayout.class);
    // A single lookup feeds both castView for the field and the listener, so tv_type is found only
    // once.
    view = Utils.findRequiredView(source, R.id.tv_type, "field 'tvType' and method 'onViewClicked'");
    target.tvType = Utils.castView(view, R.id.tv_type, "field 'tvType'", TextView.class);
    tvTypeView = view;
    // ButterKnife's debouncing listener ignores repeat clicks in quick succession, so a double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
    // Two @OnClick methods share this id: a single listener calls them in declaration order.
    view = Utils.findRequiredView(source, R.id.title_left_btn, "method 'onViewClicked' and method 'onViewClicked'");
    titleLeftBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The View-taking handler runs first, then the no-argument one; swapping these two lines
        // swaps their order.
        target.onViewClicked(p0);
        target.onViewClicked();
      }
    });
    // rl_date and rl_score have no activity fields, so only their listeners are bound and kept.
    view = Utils.findRequiredView(source, R.id.rl_date, "method 'onViewClicked'");
    rlDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_score, "method 'onViewClicked'");
    rlScoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    JifenDetailActivity target = this.target;
    // Unbinding a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlDefautEmpty = null;
    target.swipeRefreshLayout = null;
    target.titleTextview = null;
    target.tvDate = null;
    target.lv = null;
    target.llHave = null;
    target.tvType = null;
    target.tvScore = null;

    // Drops the listeners so the views no longer reference the target.
    tvTypeView.setOnClickListener(null);
    tvTypeView = null;
    titleLeftBtnView.setOnClickListener(null);
    titleLeftBtnView = null;
    rlDateView.setOnClickListener(null);
    rlDateView = null;
    rlScoreView.setOnClickListener(null);
    rlScoreView = null;
  }
}
