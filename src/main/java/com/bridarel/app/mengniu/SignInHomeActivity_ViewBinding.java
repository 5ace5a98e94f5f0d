/*
 * Binds views from a SignInHomeActivity layout to the activity's fields and sends clicks on seven
 * views to its single onViewClicked method; unbind reverses all of it. The constructor looks up
 * each required id under a source view and casts it to the declared widget type. It also keeps its
 * own reference to every clickable view so that unbind can detach the listeners later. The
 * one-argument constructor searches the window's decor view, so the activity's content must
 * already be set. unbind works once; a second call throws because target has been cleared.
 */
package com.bridarel.app.mengniu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bridarel.app.mengniu.widget.WaterFlake;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SignInHomeActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind runs and is null afterwards, which is how a repeated
   * unbind is detected.
   */
  private SignInHomeActivity target;

  /**
   * Kept only so that unbind can remove the click listener; the other six View fields below follow
   * the same pattern for their ids.
   */
  private View ivYaoView;

  private View rlCountView;

  private View titleLeftBtnView;

  private View rlNeirongView;

  private View rlWendaView;

  private View rlRenwuView;

  private View rlYundongView;

  @UiThread
  public SignInHomeActivity_ViewBinding(SignInHomeActivity target) {
    // The decor view is the lookup root, so every id is searched across the whole window, and the
    // required lookups throw if the layout is not in place yet.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignInHomeActivity_ViewBinding(final SignInHomeActivity target, View source) {
    this.target = target;

    View view;
    target.titleTextview = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextview'", TextView.class);
    target.customView = Utils.findRequiredViewAsType(source, R.id.custom_view, "field 'customView'", WaterFlake.class);
    // ivYao is both a field and a click target, so the view is found untyped, then cast, and the
    // raw reference is stored for unbind.
    view = Utils.findRequiredView(source, R.id.iv_yao, "field 'ivYao' and method 'onViewClicked'");
    target.ivYao = Utils.castView(view, R.id.iv_yao, "field 'ivYao'", ImageView.class);
    ivYaoView = view;
    // Every listener in this constructor passes the clicked view to onViewClicked, which must tell
    // the seven sources apart by their ids; the debouncing base class ignores a click that arrives
    // before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.ivSmallClound = Utils.findRequiredViewAsType(source, R.id.iv_small_clound, "field 'ivSmallClound'", ImageView.class);
    target.ivBigClound = Utils.findRequiredViewAsType(source, R.id.iv_big_clound, "field 'ivBigClound'", ImageView.class);
    target.llScoreGift = Utils.findRequiredViewAsType(source, R.id.ll_score_gift, "field 'llScoreGift'", LinearLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_count, "field 'rlCount' and method 'onViewClicked'");
    target.rlCount = Utils.castView(view, R.id.rl_count, "field 'rlCount'", LinearLayout.class);
    rlCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlDefautEmpty = Utils.findRequiredViewAsType(source, R.id.rl_defaut_empty, "field 'rlDefautEmpty'", RelativeLayout.class);
    // This id and the three after it are click targets only, with no activity field, so only the
    // listener reference is kept.
    view = Utils.findRequiredView(source, R.id.title_left_btn, "method 'onViewClicked'");
    titleLeftBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_neirong, "method 'onViewClicked'");
    rlNeirongView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_wenda, "method 'onViewClicked'");
    rlWendaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_renwu, "method 'onViewClicked'");
    rlRenwuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_yundong, "method 'onViewClicked'");
    rlYundongView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInHomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so that a second call fails on the check above instead of
    // reaching the nulled view fields.
    this.target = null;

    target.titleTextview = null;
    target.customView = null;
    target.ivYao = null;
    target.tvCount = null;
    target.ivSmallClound = null;
    target.ivBigClound = null;
    target.llScoreGift = null;
    target.swipeRefreshLayout = null;
    target.rlCount = null;
    target.rlDefautEmpty = null;

    // Removing each listener stops the view from holding the anonymous listener, which captures
    // the activity, before the reference itself is dropped.
    ivYaoView.setOnClickListener(null);
    ivYaoView = null;
    rlCountView.setOnClickListener(null);
    rlCountView = null;
    titleLeftBtnView.setOnClickListener(null);
    titleLeftBtnView = null;
    rlNeirongView.setOnClickListener(null);
    rlNeirongView = null;
    rlWendaView.setOnClickListener(null);
    rlWendaView = null;
    rlRenwuView.setOnClickListener(null);
    rlRenwuView = null;
    rlYundongView.setOnClickListener(null);
    rlYundongView = null;
  }
}
