/*
 * Binds the order list row's views to the fields of OrderModelListAdapter.ViewHolder, and clears
 * them again later. The constructor looks up each view by id inside the inflated row and stores it
 * in the holder. unbind nulls the same fields and can run only once per binding, because it clears
 * its own target reference first.
 */
package com.bridarel.app.mengniu.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridarel.app.mengniu.R;

public class OrderModelListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. The constructor sets it and unbind nulls it, and unbind uses the null
   * to detect a repeated call.
   */
  private OrderModelListAdapter.ViewHolder target;

  @UiThread
  public OrderModelListAdapter$ViewHolder_ViewBinding(OrderModelListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches source for the id and casts the view to the given class. ButterKnife's
    // Utils throws when the view is absent or of another type, and the quoted field name goes into
    // that error message. All seventeen views are required, so the row layout must contain every
    // id.
    target.iv1 = Utils.findRequiredViewAsType(source, R.id.iv_1, "field 'iv1'", ImageView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvGoodstyle = Utils.findRequiredViewAsType(source, R.id.tv_goodstyle, "field 'tvGoodstyle'", TextView.class);
    target.llGoods = Utils.findRequiredViewAsType(source, R.id.ll_goods, "field 'llGoods'", LinearLayout.class);
    target.tv11 = Utils.findRequiredViewAsType(source, R.id.tv11, "field 'tv11'", TextView.class);
    target.tv12 = Utils.findRequiredViewAsType(source, R.id.tv12, "field 'tv12'", TextView.class);
    target.tvPostage = Utils.findRequiredViewAsType(source, R.id.tv_postage, "field 'tvPostage'", TextView.class);
    target.rlPostage = Utils.findRequiredViewAsType(source, R.id.rl_postage, "field 'rlPostage'", RelativeLayout.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    target.tv6 = Utils.findRequiredViewAsType(source, R.id.tv_6, "field 'tv6'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
    target.rlLeft = Utils.findRequiredViewAsType(source, R.id.rl_left, "field 'rlLeft'", RelativeLayout.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.rlRight = Utils.findRequiredViewAsType(source, R.id.rl_right, "field 'rlRight'", RelativeLayout.class);
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderModelListAdapter.ViewHolder target = this.target;
    // A second unbind finds target null and fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field the constructor set, so the holder no longer keeps the row's views
    // reachable.
    target.iv1 = null;
    target.tvDate = null;
    target.tvGoodstyle = null;
    target.llGoods = null;
    target.tv11 = null;
    target.tv12 = null;
    target.tvPostage = null;
    target.rlPostage = null;
    target.tvPrice = null;
    target.tv = null;
    target.tv6 = null;
    target.tvTime = null;
    target.tvLeft = null;
    target.rlLeft = null;
    target.tvRight = null;
    target.rlRight = null;
    target.rlBottom = null;
  }
}
