/*
 * Connects MineFragment to its inflated layout. The constructor looks up every required view and
 * stores nineteen of them in the fragment's fields. It also installs twenty-one debounced click
 * listeners that all call the same onViewClicked(View), which can tell the sources apart only by
 * the view passed in. The private View fields remember each clicked view so unbind can detach its
 * listener. Bind once after the layout exists and unbind once when the views go away; after unbind
 * every bound fragment field is null.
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

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds MineFragment's views inside the fragment_mine view given to ButterKnife.bind(this, view)
 * and routes all its click targets to onViewClicked(View).
 */
public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to reject a second call.
   */
  private MineFragment target;

  /**
   * These View fields exist only to detach listeners in unbind. Views bound purely as fields, such
   * as tvName, need no entry here.
   */
  private View tvWithdrawTopView;

  private View tvReloadView;

  private View rlHeadView;

  private View ivKefuView;

  private View ivSettingView;

  private View tvWithdrawView;

  private View rlJifenView;

  private View rlShopManagerView;

  private View rlShouyiView;

  private View rlMineMessageView;

  private View rlMineOrderView;

  private View rlMineShareRecordView;

  private View rlYueView;

  private View rlMineAddressView;

  private View rlMineStockView;

  private View rlMineTeamView;

  private View rlMineFavouriteView;

  private View tvShouyiRecordView;

  private View tvWithdrawRecordView;

  private View rlShopView;

  /**
   * rl_no_net is both a field and a click target, yet it is looked up twice: once as rlNoNet at
   * the start and again for its listener at the end.
   */
  private View rlNoNetView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws with the quoted field name if the id is absent from source or has another
    // type, so a mismatched layout fails here rather than at first use.
    target.rlNoNet = Utils.findRequiredViewAsType(source, R.id.rl_no_net, "field 'rlNoNet'", RelativeLayout.class);
    target.ivShadow = Utils.findRequiredViewAsType(source, R.id.iv_shadow, "field 'ivShadow'", ImageView.class);
    target.ivJump = Utils.findRequiredViewAsType(source, R.id.iv_jump, "field 'ivJump'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvIdTxt = Utils.findRequiredViewAsType(source, R.id.tv_id_txt, "field 'tvIdTxt'", TextView.class);
    target.tvPhoneTxt = Utils.findRequiredViewAsType(source, R.id.tv_phone_txt, "field 'tvPhoneTxt'", TextView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvFreeze = Utils.findRequiredViewAsType(source, R.id.tv_freeze, "field 'tvFreeze'", TextView.class);
    // tvJifen and tvYue take no clicks themselves; the rl_jifen and rl_yue containers bound below
    // carry listeners.
    target.tvJifen = Utils.findRequiredViewAsType(source, R.id.tv_jifen, "field 'tvJifen'", TextView.class);
    target.tvYue = Utils.findRequiredViewAsType(source, R.id.tv_yue, "field 'tvYue'", TextView.class);
    // For a view that is both a field and a click target, one lookup feeds castView and the
    // listener, and the raw view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_withdraw_top, "field 'tvWithdrawTop' and method 'onViewClicked'");
    target.tvWithdrawTop = Utils.castView(view, R.id.tv_withdraw_top, "field 'tvWithdrawTop'", TextView.class);
    tvWithdrawTopView = view;
    // Each view gets its own listener instance, but all of them pass the tapped view unchanged.
    // onViewClicked therefore sees p0 with that view's id, here R.id.tv_withdraw_top.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvShopTitle = Utils.findRequiredViewAsType(source, R.id.tv_shop_title, "field 'tvShopTitle'", TextView.class);
    target.llShop = Utils.findRequiredViewAsType(source, R.id.ll_shop, "field 'llShop'", LinearLayout.class);
    target.llShopAll = Utils.findRequiredViewAsType(source, R.id.ll_shop_all, "field 'llShopAll'", LinearLayout.class);
    target.llMall = Utils.findRequiredViewAsType(source, R.id.ll_mall, "field 'llMall'", LinearLayout.class);
    // llMallAll is a RelativeLayout despite its prefix; the class argument must match the layout's
    // view type or binding throws.
    target.llMallAll = Utils.findRequiredViewAsType(source, R.id.ll_mall_all, "field 'llMallAll'", RelativeLayout.class);
    target.tvMallTitle = Utils.findRequiredViewAsType(source, R.id.tv_mall_title, "field 'tvMallTitle'", TextView.class);
    // ref is bound as a field only, so any refresh listener has to be set by the fragment itself.
    target.ref = Utils.findRequiredViewAsType(source, R.id.ref, "field 'ref'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_reload, "field 'tvReload' and method 'onViewClicked'");
    target.tvReload = Utils.castView(view, R.id.tv_reload, "field 'tvReload'", TextView.class);
    tvReloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // From here on, most views are click targets only: findRequiredView with no cast, because no
    // fragment field receives them.
    view = Utils.findRequiredView(source, R.id.rl_head, "method 'onViewClicked'");
    rlHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_kefu, "method 'onViewClicked'");
    ivKefuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_setting, "method 'onViewClicked'");
    ivSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_withdraw and tv_withdraw_top are separate ids with separate listeners, and both end in
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_withdraw, "method 'onViewClicked'");
    tvWithdrawView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_jifen, "method 'onViewClicked'");
    rlJifenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_shop_manager, "method 'onViewClicked'");
    rlShopManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_shouyi, "method 'onViewClicked'");
    rlShouyiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_mine_message, "method 'onViewClicked'");
    rlMineMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_mine_order, "method 'onViewClicked'");
    rlMineOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_mine_share_record, "method 'onViewClicked'");
    rlMineShareRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // rl_yue is listener-only, while the tv_yue text inside the same screen is a field with no
    // listener.
    view = Utils.findRequiredView(source, R.id.rl_yue, "method 'onViewClicked'");
    rlYueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_mine_address, "method 'onViewClicked'");
    rlMineAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_mine_stock, "method 'onViewClicked'");
    rlMineStockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_mine_team, "method 'onViewClicked'");
    rlMineTeamView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_mine_favourite, "method 'onViewClicked'");
    rlMineFavouriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_shouyi_record and tv_withdraw_record are listener-only, unlike tvWithdrawTop and
    // tvReload, which are also fields.
    view = Utils.findRequiredView(source, R.id.tv_shouyi_record, "method 'onViewClicked'");
    tvShouyiRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_withdraw_record, "method 'onViewClicked'");
    tvWithdrawRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // rl_shop differs from ll_shop above: ll_shop is a field with no listener, and rl_shop is a
    // listener with no field.
    view = Utils.findRequiredView(source, R.id.rl_shop, "method 'onViewClicked'");
    rlShopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This second lookup returns the view already stored in target.rlNoNet and now gives it a
    // listener, so tapping the no-network area reaches onViewClicked.
    view = Utils.findRequiredView(source, R.id.rl_no_net, "method 'onViewClicked'");
    rlNoNetView = view;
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
    MineFragment target = this.target;
    // Unbinding a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before any field, so the guard above trips on a repeat call even if a
    // later line here throws.
    this.target = null;

    // This nulling mirrors the nineteen field assignments in the constructor; a field added there
    // must also be cleared here.
    target.rlNoNet = null;
    target.ivShadow = null;
    target.ivJump = null;
    target.tvName = null;
    target.tvIdTxt = null;
    target.tvPhoneTxt = null;
    target.ivHead = null;
    target.tvFreeze = null;
    target.tvJifen = null;
    target.tvYue = null;
    target.tvWithdrawTop = null;
    target.tvShopTitle = null;
    target.llShop = null;
    target.llShopAll = null;
    target.llMall = null;
    target.llMallAll = null;
    target.tvMallTitle = null;
    target.ref = null;
    target.tvReload = null;

    // Drops the listeners so the views no longer reference the target.
    tvWithdrawTopView.setOnClickListener(null);
    tvWithdrawTopView = null;
    tvReloadView.setOnClickListener(null);
    tvReloadView = null;
    // Listener-only views such as rl_head have no fragment field, so detaching the listener and
    // dropping the holder is all unbind does for them.
    rlHeadView.setOnClickListener(null);
    rlHeadView = null;
    ivKefuView.setOnClickListener(null);
    ivKefuView = null;
    ivSettingView.setOnClickListener(null);
    ivSettingView = null;
    tvWithdrawView.setOnClickListener(null);
    tvWithdrawView = null;
    rlJifenView.setOnClickListener(null);
    rlJifenView = null;
    rlShopManagerView.setOnClickListener(null);
    rlShopManagerView = null;
    rlShouyiView.setOnClickListener(null);
    rlShouyiView = null;
    rlMineMessageView.setOnClickListener(null);
    rlMineMessageView = null;
    rlMineOrderView.setOnClickListener(null);
    rlMineOrderView = null;
    rlMineShareRecordView.setOnClickListener(null);
    rlMineShareRecordView = null;
    rlYueView.setOnClickListener(null);
    rlYueView = null;
    rlMineAddressView.setOnClickListener(null);
    rlMineAddressView = null;
    rlMineStockView.setOnClickListener(null);
    rlMineStockView = null;
    rlMineTeamView.setOnClickListener(null);
    rlMineTeamView = null;
    rlMineFavouriteView.setOnClickListener(null);
    rlMineFavouriteView = null;
    tvShouyiRecordView.setOnClickListener(null);
    tvShouyiRecordView = null;
    tvWithdrawRecordView.setOnClickListener(null);
    tvWithdrawRecordView = null;
    rlShopView.setOnClickListener(null);
    rlShopView = null;
    // rl_no_net's listener is removed through rlNoNetView, because target.rlNoNet was already set
    // to null above.
    rlNoNetView.setOnClickListener(null);
    rlNoNetView = null;
  }
}
