/*
 * Binds BuhuoApplyActivity's views for ButterKnife: each annotated field is looked up by id under
 * a root view, type-checked and written into the activity. The four clickable views get a listener
 * that forwards to onViewClicked. Those views are also kept in private fields so unbind can detach
 * their listeners; unbind then clears every field and rejects a second call.
 */
package com.bridarel.app.mengniu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BuhuoApplyActivity_ViewBinding implements Unbinder {
  private BuhuoApplyActivity target;

  private View tvDecreaseView;
  private View titleLeftBtnView;
  private View tvAddView;
  private View tvSubmitView;

  @UiThread
  public BuhuoApplyActivity_ViewBinding(BuhuoApplyActivity target) {
    // Uses the window's decor view as root, so the layout from setContentView must already be set;
    // the activity binds right after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuhuoApplyActivity_ViewBinding(final BuhuoApplyActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type makes this throw, naming the field in the message.
    target.titleTextview = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextview'", TextView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    // tv_decrease is both a field and a click target, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.tv_decrease, "field 'tvDecrease' and method 'onViewClicked'");
    target.tvDecrease = Utils.castView(view, R.id.tv_decrease, "field 'tvDecrease'", TextView.class);
    tvDecreaseView = view;
    // ButterKnife's debouncing listener ignores further clicks until it has re-enabled itself on
    // the main thread, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etNum = Utils.findRequiredViewAsType(source, R.id.et_num, "field 'etNum'", EditText.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvKucun = Utils.findRequiredViewAsType(source, R.id.tv_kucun, "field 'tvKucun'", TextView.class);
    target.tvFangxiang = Utils.findRequiredViewAsType(source, R.id.tv_fangxiang, "field 'tvFangxiang'", TextView.class);
    target.tvGuige = Utils.findRequiredViewAsType(source, R.id.tv_guige, "field 'tvGuige'", TextView.class);
    // These three views have no field; the reference is kept only so unbind can remove the
    // listener.
    view = Utils.findRequiredView(source, R.id.title_left_btn, "method 'onViewClicked'");
    titleLeftBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add, "method 'onViewClicked'");
    tvAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onViewClicked'");
    tvSubmitView = view;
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
    BuhuoApplyActivity target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextview = null;
    target.ivHead = null;
    target.tvMoney = null;
    target.tvName = null;
    target.tvDesc = null;
    target.tvDecrease = null;
    target.etNum = null;
    target.tvPrice = null;
    target.tvKucun = null;
    target.tvFangxiang = null;
    target.tvGuige = null;

    // Clearing the listeners drops their references to the activity held by the anonymous classes.
    tvDecreaseView.setOnClickListener(null);
    tvDecreaseView = null;
    titleLeftBtnView.setOnClickListener(null);
    titleLeftBtnView = null;
    tvAddView.setOnClickListener(null);
    tvAddView = null;
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
  }
}
