/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh), which no registry serves:
 * marks a pull-to-refresh header. The stand-in layout draws the support spinner for every header.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
