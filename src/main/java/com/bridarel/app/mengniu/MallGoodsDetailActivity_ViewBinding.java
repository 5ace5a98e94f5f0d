/*
 * Connects MallGoodsDetailActivity's back and cart views to its onViewClicked method at
 * construction time and detaches them again in unbind. Each view is found with findRequiredView,
 * which throws if the layout lacks that id, and clicks go through a debouncing listener. unbind
 * may run only once; a second call throws IllegalStateException.
 */
package com.bridarel.app.mengniu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MallGoodsDetailActivity_ViewBinding implements Unbinder {
    private MallGoodsDetailActivity target;

    private View ivBack;
    private View llCart;

    @UiThread
    public MallGoodsDetailActivity_ViewBinding(MallGoodsDetailActivity target) {
        // The single-argument form binds against the window's decor view, so the activity's layout
        // must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MallGoodsDetailActivity_ViewBinding(final MallGoodsDetailActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        ivBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_cart, "method 'onViewClicked'");
        llCart = view;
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
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Clearing the listeners drops the anonymous listeners' references to target, along with
        // the view references.
        ivBack.setOnClickListener(null);
        ivBack = null;
        llCart.setOnClickListener(null);
        llCart = null;
    }
}
