/*
 * Binds the views of SecKillModelListAdapter.ViewHolder for Butter Knife: the constructor finds
 * each of the holder's eight views in source by id and assigns it with the expected type, and
 * unbind clears all of them. The quoted field names serve as the descriptions Butter Knife reports
 * when a required view is missing or has another type.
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

public class SecKillModelListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as already cleared.
   */
  private SecKillModelListAdapter.ViewHolder target;

  @UiThread
  public SecKillModelListAdapter$ViewHolder_ViewBinding(SecKillModelListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.iv1 = Utils.findRequiredViewAsType(source, R.id.iv_1, "field 'iv1'", ImageView.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv_2, "field 'tv2'", TextView.class);
    target.rlGooddetailLeft = Utils.findRequiredViewAsType(source, R.id.rl_gooddetail_left, "field 'rlGooddetailLeft'", RelativeLayout.class);
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv_3, "field 'tv3'", TextView.class);
    target.rlGooddetailRight = Utils.findRequiredViewAsType(source, R.id.rl_gooddetail_right, "field 'rlGooddetailRight'", RelativeLayout.class);
    target.tvTixianjilu = Utils.findRequiredViewAsType(source, R.id.tv_tixianjilu, "field 'tvTixianjilu'", TextView.class);
    target.rlTixianjilu = Utils.findRequiredViewAsType(source, R.id.rl_tixianjilu, "field 'rlTixianjilu'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SecKillModelListAdapter.ViewHolder target = this.target;
    // unbind may be called only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding cannot reach the
    // holder again.
    this.target = null;

    target.iv1 = null;
    target.tv1 = null;
    target.tv2 = null;
    target.rlGooddetailLeft = null;
    target.tv3 = null;
    target.rlGooddetailRight = null;
    target.tvTixianjilu = null;
    target.rlTixianjilu = null;
  }
}
