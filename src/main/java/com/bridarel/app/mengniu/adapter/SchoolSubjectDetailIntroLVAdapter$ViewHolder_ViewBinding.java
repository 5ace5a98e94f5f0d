/*
 * Attaches the eight views of one comment row to a SchoolSubjectDetailIntroLVAdapter.ViewHolder
 * and later detaches them. The constructor looks up each id under the source view, casts it to the
 * field's type and stores it directly in the holder's package-visible fields. unbind reverses
 * this, and it can run only once per binding.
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
import com.bridarel.app.mengniu.widget.RatingBar;

public class SchoolSubjectDetailIntroLVAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. It is kept only so unbind can reach it again, and null means the bindings
   * are already cleared.
   */
  private SchoolSubjectDetailIntroLVAdapter.ViewHolder target;

  @UiThread
  public SchoolSubjectDetailIntroLVAdapter$ViewHolder_ViewBinding(
      SchoolSubjectDetailIntroLVAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing from the inflated layout or the view has
    // a different type. The quoted field name appears in that failure message.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ratingBarAll = Utils.findRequiredViewAsType(source, R.id.ratingBar_all, "field 'ratingBarAll'", RatingBar.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
    target.tvZanCount = Utils.findRequiredViewAsType(source, R.id.tv_zan_count, "field 'tvZanCount'", TextView.class);
    target.ivZan = Utils.findRequiredViewAsType(source, R.id.iv_zan, "field 'ivZan'", ImageView.class);
    target.rlZan = Utils.findRequiredViewAsType(source, R.id.rl_zan, "field 'rlZan'", RelativeLayout.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SchoolSubjectDetailIntroLVAdapter.ViewHolder target = this.target;
    // A second unbind call stops here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so the guard above already trips if
    // clearing is interrupted.
    this.target = null;

    target.ivHead = null;
    target.tvName = null;
    target.ratingBarAll = null;
    target.tvScore = null;
    target.tvZanCount = null;
    target.ivZan = null;
    target.rlZan = null;
    target.tvContent = null;
  }
}
