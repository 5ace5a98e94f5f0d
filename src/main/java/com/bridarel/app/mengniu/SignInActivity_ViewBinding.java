/*
 * Links SignInActivity's annotated fields and click handler to views found under a root view, and
 * reverses that on unbind. The constructor looks up each required id, casts it, stores it in the
 * target field, and attaches debouncing listeners to title_right_btn, title_left_btn and rl_score
 * that forward to onViewClicked. unbind nulls the fields and detaches those listeners.
 */
package com.bridarel.app.mengniu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SignInActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private SignInActivity target;

  /**
   * The clickable views are kept so unbind can detach their listeners; title_left_btn and rl_score
   * have no activity fields.
   */
  private View titleRightBtnView;
  private View titleLeftBtnView;
  private View rlScoreView;

  @UiThread
  public SignInActivity_ViewBinding(SignInActivity target) {
    // Uses the window's decor view as the root, so an id anywhere in the activity's layout is
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has another type; the description string names the
    // field in that error.
    target.titleTextview = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextview'", TextView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
    target.tvSignIn = Utils.findRequiredViewAsType(source, R.id.tv_signIn, "field 'tvSignIn'", TextView.class);
    target.llMission = Utils.findRequiredViewAsType(source, R.id.ll_mission, "field 'llMission'", LinearLayout.class);
    target.tvLianxu = Utils.findRequiredViewAsType(source, R.id.tv_lianxu, "field 'tvLianxu'", TextView.class);
    // One lookup of title_right_btn serves both the field and the click binding.
    view = Utils.findRequiredView(source, R.id.title_right_btn, "field 'titleRightBtn' and method 'onViewClicked'");
    target.titleRightBtn = Utils.castView(view, R.id.title_right_btn, "field 'titleRightBtn'", TextView.class);
    titleRightBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rlSignIn = Utils.findRequiredViewAsType(source, R.id.rl_signIn, "field 'rlSignIn'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.title_left_btn, "method 'onViewClicked'");
    titleLeftBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_score, "method 'onViewClicked'");
    rlScoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInActivity target = this.target;
    // A second unbind fails fast instead of detaching listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextview = null;
    target.tvScore = null;
    target.tvSignIn = null;
    target.llMission = null;
    target.tvLianxu = null;
    target.titleRightBtn = null;
    target.rlSignIn = null;

    // Detaching listeners stops the views from keeping the activity reachable through the
    // anonymous classes.
    titleRightBtnView.setOnClickListener(null);
    titleRightBtnView = null;
    titleLeftBtnView.setOnClickListener(null);
    titleLeftBtnView = null;
    rlScoreView.setOnClickListener(null);
    rlScoreView = null;
  }
}
