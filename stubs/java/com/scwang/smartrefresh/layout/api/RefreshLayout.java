/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): the refresh layout as its
 * listeners and header see it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Ends a running refresh: the header is told, the content moves back and the state returns to None. */
    RefreshLayout finishRefresh();
}
