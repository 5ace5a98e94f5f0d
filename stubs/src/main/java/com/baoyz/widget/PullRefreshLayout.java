/*
 * Stand-in for PullRefreshLayout (com.baoyz.pullrefreshlayout), which no registry serves:
 * pull-to-refresh on the support SwipeRefreshLayout (one content child). Every refresh style is
 * drawn as SwipeRefreshLayout's spinner, coloured by setColorSchemeColors.
 */
package com.baoyz.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class PullRefreshLayout extends SwipeRefreshLayout {

    public static final int STYLE_MATERIAL = 0;
    public static final int STYLE_CIRCLES = 1;
    public static final int STYLE_WATER_DROP = 2;
    public static final int STYLE_RING = 3;
    public static final int STYLE_SMARTISAN = 4;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Accepts any STYLE_* value; the spinner looks the same for all. */
    public void setRefreshStyle(int type) {
        if (type < STYLE_MATERIAL || type > STYLE_SMARTISAN) {
            throw new IllegalArgumentException("unknown refresh style " + type);
        }
    }

    public void setOnRefreshListener(final PullRefreshLayout.OnRefreshListener listener) {
        if (listener == null) {
            super.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) null);
        } else {
            super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    listener.onRefresh();
                }
            });
        }
    }
}
