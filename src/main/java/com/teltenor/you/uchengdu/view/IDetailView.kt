package com.teltenor.you.uchengdu.view

/**
 * <pre>
 * 详情数据接口
 * </pre>
 */
interface IDetailView<T> : ILoadDataView {
    /**
     * Called with the loaded detail data of type T.
     */
    fun showDetail(data: T)
}
