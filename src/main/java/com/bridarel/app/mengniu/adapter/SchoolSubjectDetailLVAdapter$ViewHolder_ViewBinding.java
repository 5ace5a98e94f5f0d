/*
 * Attaches the seven views of one lesson row to a SchoolSubjectDetailLVAdapter.ViewHolder and
 * detaches them again. Each id is looked up under the source view and written into the holder's
 * fields. unbind clears those fields and refuses a second call.
 */
package com.bridarel.app.mengniu.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridarel.app.mengniu.R;

public class SchoolSubjectDetailLVAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SchoolSubjectDetailLVAdapter.ViewHolder target;

  @UiThread
  public SchoolSubjectDetailLVAdapter$ViewHolder_ViewBinding(
      SchoolSubjectDetailLVAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvPos = Utils.findRequiredViewAsType(source, R.id.tv_pos, "field 'tvPos'", TextView.class);
    target.tvLearn = Utils.findRequiredViewAsType(source, R.id.tv_learn, "field 'tvLearn'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    // The field v is a plain View, so it is fetched without a type cast, unlike the TextView
    // fields.
    target.v = Utils.findRequiredView(source, R.id.v, "field 'v'");
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SchoolSubjectDetailLVAdapter.ViewHolder target = this.target;
    // The target is null after the first unbind, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPos = null;
    target.tvLearn = null;
    target.tvTitle = null;
    target.tvType = null;
    target.v = null;
    target.tv = null;
    target.tvCount = null;
  }
}
