/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): the states a pull-to-refresh
 * goes through.
 */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    PullDownCanceled,
    ReleaseToRefresh,
    RefreshReleased,
    Refreshing,
    RefreshFinish
}
