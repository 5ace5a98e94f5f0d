/*
 * Fills the activity's tvBuy and tvBottomMoney from a view tree by id, and clears them again on
 * unbind. The one-argument constructor searches the activity window's decor view.
 * findRequiredViewAsType fails when a view is missing or of another type.
 */
package com.bridarel.app.mengniu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GoodsDetailActivity1_ViewBinding implements Unbinder {
  private GoodsDetailActivity1 target;

  @UiThread
  public GoodsDetailActivity1_ViewBinding(GoodsDetailActivity1 target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoodsDetailActivity1_ViewBinding(GoodsDetailActivity1 target, View source) {
    this.target = target;

    target.tvBuy = Utils.findRequiredViewAsType(source, R.id.tv_buy, "field 'tvBuy'", TextView.class);
    target.tvBottomMoney = Utils.findRequiredViewAsType(source, R.id.tv_bottom_money, "field 'tvBottomMoney'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsDetailActivity1 target = this.target;
    // A second unbind throws, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBuy = null;
    target.tvBottomMoney = null;
  }
}
