/*
 * Wires a MallFragment to its layout by looking up each required view in source by ID, casting it,
 * storing it in the fragment's fields and attaching a debouncing click listener that forwards to
 * the fragment's single onViewClicked method. Clickable views are also kept in this object's own
 * fields, because unbind needs them to detach the listeners after the fragment's fields are
 * cleared. The fragment must call unbind once when its views go away; afterwards target is null
 * and both the fragment fields and the listener references are gone.
 */
package com.bridarel.app.mengniu.mall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bridarel.app.mengniu.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sunfusheng.marqueeview.MarqueeView;
import com.youth.banner.Banner;

/**
 * Binds MallFragment's views inside the fragment_mall view given to ButterKnife.bind(this, view)
 * and routes its click targets to onViewClicked(View).
 */
public class MallFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null here as its only sign that
   * unbinding already ran.
   */
  private MallFragment target;

  /**
   * This and the following View fields hold only the clickable views, so unbind can still reach
   * them to remove listeners after it has nulled the fragment's fields.
   */
  private View tvSearchView;

  private View ivMessageView;

  private View rlTypeView;

  private View rlNoNetView;

  private View tvDownloadView;

  private View ivGiftLeftView;

  private View ivGiftRightView;

  /**
   * The only reference to the close view, since the fragment gets no field for it, only click
   * forwarding.
   */
  private View ivCloseView;

  @UiThread
  public MallFragment_ViewBinding(final MallFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView and castView throw when the ID is missing from source or the view has
    // another type, and the quoted description names the field in the message, so a layout change
    // shows up at bind time rather than as a later null.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'onViewClicked'");
    target.tvSearch = Utils.castView(view, R.id.tv_search, "field 'tvSearch'", TextView.class);
    tvSearchView = view;
    // All eight clickable views forward to the same onViewClicked, so the fragment must tell them
    // apart by the clicked view's ID; the debouncing listener also suppresses rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_message, "field 'ivMessage' and method 'onViewClicked'");
    target.ivMessage = Utils.castView(view, R.id.iv_message, "field 'ivMessage'", ImageView.class);
    ivMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_type, "field 'rlType' and method 'onViewClicked'");
    target.rlType = Utils.castView(view, R.id.rl_type, "field 'rlType'", RelativeLayout.class);
    rlTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Display-only views are found and cast but get no listener, so unbind needs no extra handle
    // for them.
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.tvFenlei = Utils.findRequiredViewAsType(source, R.id.tv_fenlei, "field 'tvFenlei'", TextView.class);
    target.ivType = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'ivType'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_no_net, "field 'rlNoNet' and method 'onViewClicked'");
    target.rlNoNet = Utils.castView(view, R.id.rl_no_net, "field 'rlNoNet'", RelativeLayout.class);
    rlNoNetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_download, "field 'tvDownload' and method 'onViewClicked'");
    target.tvDownload = Utils.castView(view, R.id.tv_download, "field 'tvDownload'", TextView.class);
    tvDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_gift_left, "field 'ivGiftLeft' and method 'onViewClicked'");
    target.ivGiftLeft = Utils.castView(view, R.id.iv_gift_left, "field 'ivGiftLeft'", ImageView.class);
    ivGiftLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_gift_right, "field 'ivGiftRight' and method 'onViewClicked'");
    target.ivGiftRight = Utils.castView(view, R.id.iv_gift_right, "field 'ivGiftRight'", ImageView.class);
    ivGiftRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.marqueeView = Utils.findRequiredViewAsType(source, R.id.marqueeView, "field 'marqueeView'", MarqueeView.class);
    target.rlGonggao = Utils.findRequiredViewAsType(source, R.id.rl_gonggao, "field 'rlGonggao'", RelativeLayout.class);
    target.ref = Utils.findRequiredViewAsType(source, R.id.ref, "field 'ref'", SmartRefreshLayout.class);
    // Looked up for its click only, so the description names just the method and nothing is
    // assigned on target.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    ivCloseView = view;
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
    // Copies target to a local first so the fragment stays reachable for the field clearing below
    // once this.target is null.
    MallFragment target = this.target;
    // Unbinding a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the old view tree be collected while the fragment
    // itself lives on; code that reads these fields after unbind gets null.
    target.recyclerView = null;
    target.tvSearch = null;
    target.ivMessage = null;
    target.rlType = null;
    target.tvCount = null;
    target.tvFenlei = null;
    target.ivType = null;
    target.rlNoNet = null;
    target.tvDownload = null;
    target.ivGiftLeft = null;
    target.ivGiftRight = null;
    target.banner = null;
    target.marqueeView = null;
    target.rlGonggao = null;
    target.ref = null;

    // Drops the listeners so the views no longer reference the target.
    tvSearchView.setOnClickListener(null);
    tvSearchView = null;
    ivMessageView.setOnClickListener(null);
    ivMessageView = null;
    rlTypeView.setOnClickListener(null);
    rlTypeView = null;
    rlNoNetView.setOnClickListener(null);
    rlNoNetView = null;
    tvDownloadView.setOnClickListener(null);
    tvDownloadView = null;
    ivGiftLeftView.setOnClickListener(null);
    ivGiftLeftView = null;
    ivGiftRightView.setOnClickListener(null);
    ivGiftRightView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
