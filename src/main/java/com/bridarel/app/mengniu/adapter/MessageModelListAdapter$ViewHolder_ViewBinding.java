/*
 * Binds the seven views of one message row into MessageModelListAdapter.ViewHolder by id and
 * clears them again on unbind. The lookups must match the holder's @BindView fields, and a missing
 * id throws the first time a row is bound.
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

public class MessageModelListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MessageModelListAdapter.ViewHolder target;

  @UiThread
  public MessageModelListAdapter$ViewHolder_ViewBinding(MessageModelListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    // vRed is a plain View, so it is looked up without a type cast.
    target.vRed = Utils.findRequiredView(source, R.id.v_red, "field 'vRed'");
    target.rlIcon = Utils.findRequiredViewAsType(source, R.id.rl_icon, "field 'rlIcon'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageModelListAdapter.ViewHolder target = this.target;
    // target is nulled first, so a second call to unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.vRed = null;
    target.rlIcon = null;
    target.tvTitle = null;
    target.tvContent = null;
    target.tvDate = null;
    target.ivArrow = null;
  }
}
