/*
 * Connects the invitation-record activity to its layout by finding each view by id and storing it
 * in the activity's fields. Only the back button gets a click listener, which calls the activity's
 * onViewClicked(). unbind() nulls the fields and removes that listener, and it may run only once.
 */
package com.bridarel.app.mengniu.mall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bridarel.app.mengniu.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MallInvistRecordActivity_ViewBinding implements Unbinder {
  private MallInvistRecordActivity target;

  /**
   * Kept so unbind() can remove the back button's listener.
   */
  private View titleLeftBtnView;

  @UiThread
  public MallInvistRecordActivity_ViewBinding(MallInvistRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MallInvistRecordActivity_ViewBinding(final MallInvistRecordActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click binding; castView then checks that the view
    // is an ImageButton and throws if it is not.
    view = Utils.findRequiredView(source, R.id.title_left_btn, "field 'titleLeftBtn' and method 'onViewClicked'");
    target.titleLeftBtn = Utils.castView(view, R.id.title_left_btn, "field 'titleLeftBtn'", ImageButton.class);
    titleLeftBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The handler takes no arguments, so the clicked view is not passed on.
        target.onViewClicked();
      }
    });
    target.titleTextview = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextview'", TextView.class);
    target.titleRightBtn = Utils.findRequiredViewAsType(source, R.id.title_right_btn, "field 'titleRightBtn'", TextView.class);
    target.rl1 = Utils.findRequiredViewAsType(source, R.id.rl_1, "field 'rl1'", RelativeLayout.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    target.ref = Utils.findRequiredViewAsType(source, R.id.ref, "field 'ref'", SmartRefreshLayout.class);
    target.tvInvistTime = Utils.findRequiredViewAsType(source, R.id.tv_invist_time, "field 'tvInvistTime'", TextView.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TextView.class);
    target.rlDefautEmpty = Utils.findRequiredViewAsType(source, R.id.rl_defaut_empty, "field 'rlDefautEmpty'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MallInvistRecordActivity target = this.target;
    // Calling unbind() a second time throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLeftBtn = null;
    target.titleTextview = null;
    target.titleRightBtn = null;
    target.rl1 = null;
    target.ivHead = null;
    target.tvName = null;
    target.tvPhone = null;
    target.lv = null;
    target.ref = null;
    target.tvInvistTime = null;
    target.tvLevel = null;
    target.rlDefautEmpty = null;

    // Removing the listener stops the button from keeping a reference to the activity.
    titleLeftBtnView.setOnClickListener(null);
    titleLeftBtnView = null;
  }
}
