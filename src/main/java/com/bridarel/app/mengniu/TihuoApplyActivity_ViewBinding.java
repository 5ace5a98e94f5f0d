/*
 * Wires the activity's layout into its fields when constructed and undoes that in unbind(). The
 * two-argument constructor looks up each id under the given root and stores the cast view in the
 * activity's field. For the six clickable ids it also keeps the plain view in a field of its own,
 * so that unbind() can clear its listener later. Every click handler calls the same
 * onViewClicked(View), so the activity tells the buttons apart by the view it receives. unbind()
 * is meant to run once, after construction: it nulls the activity's fields, then the listeners and
 * the stored views.
 */
package com.bridarel.app.mengniu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds TihuoApplyActivity's views and routes its click targets to onViewClicked(View).
 */
public class TihuoApplyActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind() sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private TihuoApplyActivity target;

  /**
   * The clickable views below are kept only so unbind() can remove their listeners; title_left_btn
   * and tv_submit have no activity field, so this is the only reference the binding has to them.
   */
  private View rlAddressView;

  private View rlTasteView;

  private View tvDecreaseView;

  private View tvAddView;

  private View titleLeftBtnView;

  private View tvSubmitView;

  @UiThread
  public TihuoApplyActivity_ViewBinding(TihuoApplyActivity target) {
    // Uses the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TihuoApplyActivity_ViewBinding(final TihuoApplyActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup raises an error carrying the quoted description if the id is absent or
    // the view has another type, so a layout lacking any of these ids cannot be bound.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.tvGuige = Utils.findRequiredViewAsType(source, R.id.tv_guige, "field 'tvGuige'", TextView.class);
    target.tvKucun = Utils.findRequiredViewAsType(source, R.id.tv_kucun, "field 'tvKucun'", TextView.class);
    // Found once as a plain View and then cast for the field, so the same instance gets the
    // listener and is kept for unbind().
    view = Utils.findRequiredView(source, R.id.rl_address, "field 'rlAddress' and method 'onViewClicked'");
    target.rlAddress = Utils.castView(view, R.id.rl_address, "field 'rlAddress'", RelativeLayout.class);
    rlAddressView = view;
    // DebouncingOnClickListener collapses rapid repeated taps across these views into a single
    // doClick, which forwards the tapped view to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_taste, "field 'rlTaste' and method 'onViewClicked'");
    target.rlTaste = Utils.castView(view, R.id.rl_taste, "field 'rlTaste'", RelativeLayout.class);
    rlTasteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTihuoName = Utils.findRequiredViewAsType(source, R.id.tv_tihuo_name, "field 'tvTihuoName'", TextView.class);
    target.tvTihuoAddress = Utils.findRequiredViewAsType(source, R.id.tv_tihuo_address, "field 'tvTihuoAddress'", TextView.class);
    target.etNum = Utils.findRequiredViewAsType(source, R.id.et_num, "field 'etNum'", EditText.class);
    target.titleTextview = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextview'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_decrease, "field 'tvDecrease' and method 'onViewClicked'");
    target.tvDecrease = Utils.castView(view, R.id.tv_decrease, "field 'tvDecrease'", TextView.class);
    tvDecreaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'tvAdd' and method 'onViewClicked'");
    target.tvAdd = Utils.castView(view, R.id.tv_add, "field 'tvAdd'", TextView.class);
    tvAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvKouwei = Utils.findRequiredViewAsType(source, R.id.tv_kouwei, "field 'tvKouwei'", TextView.class);
    // The back button and tv_submit get only a click route and no activity field, so the
    // description names just the method.
    view = Utils.findRequiredView(source, R.id.title_left_btn, "method 'onViewClicked'");
    titleLeftBtnView = view;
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
    // Copied to a local before this.target is cleared, so the rest of the method can still reach
    // the activity.
    TihuoApplyActivity target = this.target;
    // Unbinding a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every activity field the constructor assigned; the two click-only views have no
    // activity field to clear.
    target.ivHead = null;
    target.tvName = null;
    target.tvDesc = null;
    target.tvGuige = null;
    target.tvKucun = null;
    target.rlAddress = null;
    target.rlTaste = null;
    target.tvTihuoName = null;
    target.tvTihuoAddress = null;
    target.etNum = null;
    target.titleTextview = null;
    target.tvDecrease = null;
    target.tvAdd = null;
    target.tvKouwei = null;

    // Drops the listeners so the views no longer reference the target.
    rlAddressView.setOnClickListener(null);
    rlAddressView = null;
    rlTasteView.setOnClickListener(null);
    rlTasteView = null;
    tvDecreaseView.setOnClickListener(null);
    tvDecreaseView = null;
    tvAddView.setOnClickListener(null);
    tvAddView = null;
    titleLeftBtnView.setOnClickListener(null);
    titleLeftBtnView = null;
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
  }
}
