/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh), which no registry serves.
 * The stand-in layout loads more without a footer animation, so this footer carries no drawing.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class BallPulseFooter implements RefreshFooter {

    public BallPulseFooter(Context context) {
    }
}
