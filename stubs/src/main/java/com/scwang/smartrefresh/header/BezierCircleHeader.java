/*
 * Stand-in for SmartRefreshHeader (com.scwang.smartrefresh:SmartRefreshHeader), which no registry
 * serves. The stand-in SmartRefreshLayout shows the support spinner, so this header carries no
 * drawing of its own.
 */
package com.scwang.smartrefresh.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class BezierCircleHeader implements RefreshHeader {

    public BezierCircleHeader(Context context) {
    }
}
