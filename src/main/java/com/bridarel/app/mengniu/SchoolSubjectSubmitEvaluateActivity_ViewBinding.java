/*
 * Connects the evaluate activity's annotated fields and its click handler to views in the layout.
 * The constructor looks up each view by id, casts it to the field's type, assigns it to the
 * activity, and puts a DebouncingOnClickListener on the rating bar, back button and submit button
 * that forwards to onViewClicked. The clickable views are kept in fields so that unbind can remove
 * their listeners and null every reference.
 */
package com.bridarel.app.mengniu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bridarel.app.mengniu.widget.RatingBar;

public class SchoolSubjectSubmitEvaluateActivity_ViewBinding implements Unbinder {
  private SchoolSubjectSubmitEvaluateActivity target;

  private View ratingBarAllView;

  private View titleLeftBtnView;

  private View submitView;

  @UiThread
  public SchoolSubjectSubmitEvaluateActivity_ViewBinding(SchoolSubjectSubmitEvaluateActivity target) {
    // Searches from the window's decor view, so the layout must already be set. The activity calls
    // ButterKnife.bind right after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SchoolSubjectSubmitEvaluateActivity_ViewBinding(final SchoolSubjectSubmitEvaluateActivity target,
      View source) {
    this.target = target;

    View view;
    target.titleTextview = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextview'", TextView.class);
    target.etComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'etComment'", EditText.class);
    // The rating bar is both a bound field and a click target, so it is looked up once, then cast
    // and stored in ratingBarAllView for unbind.
    view = Utils.findRequiredView(source, R.id.ratingBar_all, "field 'ratingBarAll' and method 'onViewClicked'");
    target.ratingBarAll = Utils.castView(view, R.id.ratingBar_all, "field 'ratingBarAll'", RatingBar.class);
    ratingBarAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_left_btn, "method 'onViewClicked'");
    titleLeftBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onViewClicked'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SchoolSubjectSubmitEvaluateActivity target = this.target;
    // target is nulled before the fields are cleared, so a second unbind throws here instead of
    // touching stale views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextview = null;
    target.etComment = null;
    target.ratingBarAll = null;
    target.tvScore = null;

    ratingBarAllView.setOnClickListener(null);
    ratingBarAllView = null;
    titleLeftBtnView.setOnClickListener(null);
    titleLeftBtnView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
