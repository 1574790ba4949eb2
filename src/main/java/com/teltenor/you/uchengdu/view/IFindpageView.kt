/*
 * List view contract for FindBean items, adding loadMoreEnd to deliver a further page along with
 * the MoreAble flag.
 */
package com.teltenor.you.uchengdu.view

import com.teltenor.you.uchengdu.view.viewmoudle.FindBean

/**
 * <pre>
 * 发现接口
 * </pre>
 */
interface IFindpageView: ILoadListDataView<FindBean> {
    fun loadMoreEnd(dataList: java.util.ArrayList<FindBean>, MoreAble: Boolean)
}
