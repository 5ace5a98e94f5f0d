/*
 * Connects SchoolSubjectDetailActivity's fields to the views in its layout and routes clicks on a
 * set of those views to target.onViewClicked(View). The constructor looks up each view by id,
 * checks its type, and stores it in the matching activity field. For clickable views it also keeps
 * the raw view here and attaches a debouncing listener that passes the clicked view on, so the
 * activity can tell which one was pressed. unbind reverses all of this: it drops the activity's
 * view references and removes every listener. It may be called only once.
 */
package com.bridarel.app.mengniu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.jzvd.JzvdStd;

public class SchoolSubjectDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; set to null by unbind, which marks the binding as cleared.
   */
  private SchoolSubjectDetailActivity target;

  /**
   * This field and the View fields below keep each clickable view, so unbind can remove its
   * listener even after the activity fields are cleared.
   */
  private View ivTopView;

  private View ivMusicPauseView;

  private View ivMusicPlayView;

  private View ivLeftView;

  private View ivRightView;

  private View rlSubjectIntroView;

  private View rlSubjectLearnView;

  private View tvEvaluateView;

  private View btnGaiView;

  private View llDesc1View;

  private View llDescView;

  private View titleLeftBtnView;

  @UiThread
  public SchoolSubjectDetailActivity_ViewBinding(SchoolSubjectDetailActivity target) {
    // Uses the window's decor view as the lookup root, so ids anywhere in the activity's layout
    // can be found; the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SchoolSubjectDetailActivity_ViewBinding(final SchoolSubjectDetailActivity target,
      View source) {
    // Stored before any lookup so unbind can later find the activity again.
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception naming the field in the description string
    // when the id is missing or the view has a different type.
    target.titleTextview = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextview'", TextView.class);
    // Done in two steps, find then cast, because the same view also gets a click listener and is
    // kept in ivTopView.
    view = Utils.findRequiredView(source, R.id.iv_top, "field 'ivTop' and method 'onViewClicked'");
    target.ivTop = Utils.castView(view, R.id.iv_top, "field 'ivTop'", ImageView.class);
    ivTopView = view;
    // The debouncing listener drops a click that comes right after another one; the anonymous
    // class captures the final target, which is why unbind must remove it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view here calls the same onViewClicked, passing the view, so the
        // activity must tell the views apart by their ids.
        target.onViewClicked(p0);
      }
    });
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    target.lv1 = Utils.findRequiredViewAsType(source, R.id.lv1, "field 'lv1'", ListView.class);
    target.rlDefautEmpty = Utils.findRequiredViewAsType(source, R.id.rl_defaut_empty, "field 'rlDefautEmpty'", RelativeLayout.class);
    // Pause and play are separate views with separate listeners, both going to the same handler.
    view = Utils.findRequiredView(source, R.id.iv_music_pause, "field 'ivMusicPause' and method 'onViewClicked'");
    target.ivMusicPause = Utils.castView(view, R.id.iv_music_pause, "field 'ivMusicPause'", ImageView.class);
    ivMusicPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlVideo = Utils.findRequiredViewAsType(source, R.id.rl_video, "field 'rlVideo'", RelativeLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvAllTime = Utils.findRequiredViewAsType(source, R.id.tv_all_time, "field 'tvAllTime'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.iv_music_play, "field 'ivMusicPlay' and method 'onViewClicked'");
    target.ivMusicPlay = Utils.castView(view, R.id.iv_music_play, "field 'ivMusicPlay'", ImageView.class);
    ivMusicPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The left and right image views are bound the same way and differ only by id.
    view = Utils.findRequiredView(source, R.id.iv_left, "field 'ivLeft' and method 'onViewClicked'");
    target.ivLeft = Utils.castView(view, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    ivLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_right, "field 'ivRight' and method 'onViewClicked'");
    target.ivRight = Utils.castView(view, R.id.iv_right, "field 'ivRight'", ImageView.class);
    ivRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlMusic = Utils.findRequiredViewAsType(source, R.id.rl_music, "field 'rlMusic'", RelativeLayout.class);
    target.tvSubjectIntro = Utils.findRequiredViewAsType(source, R.id.tv_subject_intro, "field 'tvSubjectIntro'", TextView.class);
    // Bound as a plain View with no cast, so any widget type in the layout is accepted.
    target.viewSubjectIntro = Utils.findRequiredView(source, R.id.view_subject_intro, "field 'viewSubjectIntro'");
    // The intro and learn rows are clickable; their text and view children above and below are
    // bound only as fields.
    view = Utils.findRequiredView(source, R.id.rl_subject_intro, "field 'rlSubjectIntro' and method 'onViewClicked'");
    target.rlSubjectIntro = Utils.castView(view, R.id.rl_subject_intro, "field 'rlSubjectIntro'", RelativeLayout.class);
    rlSubjectIntroView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlSubjectIntroMiddle = Utils.findRequiredViewAsType(source, R.id.rl_subject_intro_middle, "field 'rlSubjectIntroMiddle'", RelativeLayout.class);
    target.tvSubjectLearn = Utils.findRequiredViewAsType(source, R.id.tv_subject_learn, "field 'tvSubjectLearn'", TextView.class);
    target.viewSubjectLearn = Utils.findRequiredView(source, R.id.view_subject_learn, "field 'viewSubjectLearn'");
    view = Utils.findRequiredView(source, R.id.rl_subject_learn, "field 'rlSubjectLearn' and method 'onViewClicked'");
    target.rlSubjectLearn = Utils.castView(view, R.id.rl_subject_learn, "field 'rlSubjectLearn'", RelativeLayout.class);
    rlSubjectLearnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tvCategory'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_evaluate, "field 'tvEvaluate' and method 'onViewClicked'");
    target.tvEvaluate = Utils.castView(view, R.id.tv_evaluate, "field 'tvEvaluate'", TextView.class);
    tvEvaluateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The video player view from the jzvd library, bound by type like the other widgets.
    target.jzvdVideo = Utils.findRequiredViewAsType(source, R.id.jzvd_video, "field 'jzvdVideo'", JzvdStd.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    // Bound both as a field and for clicks, so the activity can change the button and react to
    // presses.
    view = Utils.findRequiredView(source, R.id.btn_gai, "field 'btnGai' and method 'onViewClicked'");
    target.btnGai = Utils.castView(view, R.id.btn_gai, "field 'btnGai'", Button.class);
    btnGaiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivLevel = Utils.findRequiredViewAsType(source, R.id.iv_level, "field 'ivLevel'", ImageView.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.rlName = Utils.findRequiredViewAsType(source, R.id.rl_name, "field 'rlName'", RelativeLayout.class);
    target.llLv = Utils.findRequiredViewAsType(source, R.id.ll_lv, "field 'llLv'", LinearLayout.class);
    target.tvName1 = Utils.findRequiredViewAsType(source, R.id.tv_name1, "field 'tvName1'", TextView.class);
    target.ivLevel1 = Utils.findRequiredViewAsType(source, R.id.iv_level1, "field 'ivLevel1'", ImageView.class);
    target.rlName1 = Utils.findRequiredViewAsType(source, R.id.rl_name1, "field 'rlName1'", RelativeLayout.class);
    target.tvDesc1 = Utils.findRequiredViewAsType(source, R.id.tv_desc1, "field 'tvDesc1'", TextView.class);
    // Both desc containers, llDesc1 and llDesc, send their clicks to the shared handler.
    view = Utils.findRequiredView(source, R.id.ll_desc1, "field 'llDesc1' and method 'onViewClicked'");
    target.llDesc1 = Utils.castView(view, R.id.ll_desc1, "field 'llDesc1'", LinearLayout.class);
    llDesc1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_desc, "field 'llDesc' and method 'onViewClicked'");
    target.llDesc = Utils.castView(view, R.id.ll_desc, "field 'llDesc'", LinearLayout.class);
    llDescView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This view gets only a click listener and has no field in the activity, so the description
    // names just the method.
    view = Utils.findRequiredView(source, R.id.title_left_btn, "method 'onViewClicked'");
    titleLeftBtnView = view;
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
    SchoolSubjectDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field lets the activity stop holding its views once the binding is
    // released.
    target.titleTextview = null;
    target.ivTop = null;
    target.lv = null;
    target.lv1 = null;
    target.rlDefautEmpty = null;
    target.ivMusicPause = null;
    target.rlVideo = null;
    target.tvName = null;
    target.tvTitle = null;
    target.tvTime = null;
    target.tvAllTime = null;
    target.seekBar = null;
    target.ivMusicPlay = null;
    target.ivLeft = null;
    target.ivRight = null;
    target.rlMusic = null;
    target.tvSubjectIntro = null;
    target.viewSubjectIntro = null;
    target.rlSubjectIntro = null;
    target.rlSubjectIntroMiddle = null;
    target.tvSubjectLearn = null;
    target.viewSubjectLearn = null;
    target.rlSubjectLearn = null;
    target.tvCategory = null;
    target.tvEvaluate = null;
    target.jzvdVideo = null;
    target.tvDesc = null;
    target.btnGai = null;
    target.ivLevel = null;
    target.llTop = null;
    target.llBottom = null;
    target.rlName = null;
    target.llLv = null;
    target.tvName1 = null;
    target.ivLevel1 = null;
    target.rlName1 = null;
    target.tvDesc1 = null;
    target.llDesc1 = null;
    target.llDesc = null;

    // Each stored view loses its listener before its reference is dropped; otherwise the views
    // would still hold the listener and, through it, the activity.
    ivTopView.setOnClickListener(null);
    ivTopView = null;
    ivMusicPauseView.setOnClickListener(null);
    ivMusicPauseView = null;
    ivMusicPlayView.setOnClickListener(null);
    ivMusicPlayView = null;
    ivLeftView.setOnClickListener(null);
    ivLeftView = null;
    ivRightView.setOnClickListener(null);
    ivRightView = null;
    rlSubjectIntroView.setOnClickListener(null);
    rlSubjectIntroView = null;
    rlSubjectLearnView.setOnClickListener(null);
    rlSubjectLearnView = null;
    tvEvaluateView.setOnClickListener(null);
    tvEvaluateView = null;
    btnGaiView.setOnClickListener(null);
    btnGaiView = null;
    llDesc1View.setOnClickListener(null);
    llDesc1View = null;
    llDescView.setOnClickListener(null);
    llDescView = null;
    titleLeftBtnView.setOnClickListener(null);
    titleLeftBtnView = null;
  }
}
