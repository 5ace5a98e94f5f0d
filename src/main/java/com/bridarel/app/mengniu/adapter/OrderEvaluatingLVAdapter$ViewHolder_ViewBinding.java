/*
 * Binds the thumbnail, name and evaluate views of an OrderEvaluatingLVAdapter row into its
 * ViewHolder, and clears them again on unbind. Each lookup is required, so a layout lacking one of
 * the three ids fails when the holder is built.
 */
package com.bridarel.app.mengniu.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridarel.app.mengniu.R;

public class OrderEvaluatingLVAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OrderEvaluatingLVAdapter.ViewHolder target;

  @UiThread
  public OrderEvaluatingLVAdapter$ViewHolder_ViewBinding(OrderEvaluatingLVAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'ivPic'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvEvaluate = Utils.findRequiredViewAsType(source, R.id.tv_evaluate, "field 'tvEvaluate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderEvaluatingLVAdapter.ViewHolder target = this.target;
    // Clearing target first makes any second unbind throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPic = null;
    target.tvName = null;
    target.tvEvaluate = null;
  }
}
