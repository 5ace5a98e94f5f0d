/*
 * Binds the nine views of a team list row into the fields of a MyTeamModelListAdapter.ViewHolder
 * by id, and releases them again on unbind. The constructor looks up every view at once from the
 * given row, so a layout missing any of these ids fails when the holder is built rather than later
 * when the adapter sets text.
 */
package com.bridarel.app.mengniu.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridarel.app.mengniu.R;

public class MyTeamModelListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyTeamModelListAdapter.ViewHolder target;

  @UiThread
  public MyTeamModelListAdapter$ViewHolder_ViewBinding(MyTeamModelListAdapter.ViewHolder target,
      View source) {
    // The holder is kept so unbind can clear the same fields; it is the only state this binding
    // holds.
    this.target = target;

    target.iv1 = Utils.findRequiredViewAsType(source, R.id.iv_1, "field 'iv1'", ImageView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.rlIcon = Utils.findRequiredViewAsType(source, R.id.rl_icon, "field 'rlIcon'", RelativeLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.tvStock = Utils.findRequiredViewAsType(source, R.id.tv_stock, "field 'tvStock'", TextView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyTeamModelListAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the row's views.
    target.iv1 = null;
    target.tvStatus = null;
    target.rlIcon = null;
    target.tvName = null;
    target.tvPhone = null;
    target.tvLevel = null;
    target.tvNum = null;
    target.tvStock = null;
    target.ivArrow = null;
  }
}
