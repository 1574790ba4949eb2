/*
 * Adds list delivery to ILoadDataView and redeclares showNoMoreView with an unchanged signature.
 */
package com.teltenor.you.uchengdu.view

/**
 * <pre>
 * 加载数加载接口
 * </pre>
 */
interface ILoadListDataView<T> : ILoadDataView {
    fun showDataList(dataList: List<T>)

    override fun showNoMoreView()
}
