/*
 * Combines the pull-to-refresh and load-more listener interfaces into one, adding no members.
 */
package com.teltenor.you.uchengdu.widget.refreshloadmore

import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

interface IRefreshListener:OnRefreshListener,BaseQuickAdapter.RequestLoadMoreListener{

}
