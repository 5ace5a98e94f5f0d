/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh), which no registry serves:
 * the layout as the refresh and load-more listeners see it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishRefresh();

    void finishLoadMore();
}
