/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh), which no registry serves:
 * marks a load-more footer.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
