/*
 * Base contract for screens that load data: context, retry and loading indicators, result messages
 * and end-of-data state.
 */
package com.teltenor.you.uchengdu.view

import android.content.Context

/**
 * <pre>
 * 加载数加载接口
 * </pre>
 */
interface ILoadDataView {
    fun context(): Context?
    fun showRetry()
    fun hideRetry()
    fun showLoading()
    fun hideLoading()
    fun showLoadResultMsg(message: String)
    fun showNoMoreView()
}
