/*
 * Connects each field of InComeModelListAdapter.ViewHolder to a view inside one inflated row, and
 * later releases those references. The constructor looks up every view by id in the source view
 * and stores it straight into the holder's package-private fields. unbind drops the holder and
 * nulls the same fields. The holder's own constructor starts this binding through
 * ButterKnife.bind, so the lookups here must match the holder's @BindView annotations one for one.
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

public class InComeModelListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. unbind sets it back to null, which is how a repeated unbind is detected.
   */
  private InComeModelListAdapter.ViewHolder target;

  @UiThread
  public InComeModelListAdapter$ViewHolder_ViewBinding(InComeModelListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the row has no view with that id, and the message carries the quoted
    // field description. A renamed layout id therefore fails on the first bind instead of leaving
    // a null field behind.
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'tv1'", TextView.class);
    target.rl1 = Utils.findRequiredViewAsType(source, R.id.rl_1, "field 'rl1'", RelativeLayout.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv_2, "field 'tv2'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.iv1 = Utils.findRequiredViewAsType(source, R.id.iv_1, "field 'iv1'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.tvGoodsMoney = Utils.findRequiredViewAsType(source, R.id.tv_goods_money, "field 'tvGoodsMoney'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.rlGoodsShouyi = Utils.findRequiredViewAsType(source, R.id.rl_goods_shouyi, "field 'rlGoodsShouyi'", RelativeLayout.class);
    // Field tv_1 reads id tv1 while field tv1 reads id tv_1; the underscores are swapped between
    // fields and ids. The same holds for tv_2 and tv2.
    target.tv_1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv_1'", TextView.class);
    target.tvTuijianName = Utils.findRequiredViewAsType(source, R.id.tv_tuijian_name, "field 'tvTuijianName'", TextView.class);
    target.tv_2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv_2'", TextView.class);
    target.tvTuijianLevel = Utils.findRequiredViewAsType(source, R.id.tv_tuijian_level, "field 'tvTuijianLevel'", TextView.class);
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv3, "field 'tv3'", TextView.class);
    target.tvJiangliMoney = Utils.findRequiredViewAsType(source, R.id.tv_jiangli_money, "field 'tvJiangliMoney'", TextView.class);
    target.rlTuijian = Utils.findRequiredViewAsType(source, R.id.rl_tuijian, "field 'rlTuijian'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InComeModelListAdapter.ViewHolder target = this.target;
    // Clearing target before nulling the fields means only the first call succeeds; every later
    // call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv1 = null;
    target.rl1 = null;
    target.tv2 = null;
    target.tvDate = null;
    target.iv1 = null;
    target.tvName = null;
    target.tvType = null;
    target.tvGoodsMoney = null;
    target.tvMoney = null;
    target.rlGoodsShouyi = null;
    target.tv_1 = null;
    target.tvTuijianName = null;
    target.tv_2 = null;
    target.tvTuijianLevel = null;
    target.tv3 = null;
    target.tvJiangliMoney = null;
    target.rlTuijian = null;
  }
}
