/*
 * Home page view contract: it exposes its current LoadMode, reacts to refresh events, and receives
 * header items and nearby recommendation items through separate calls.
 */
package com.teltenor.you.uchengdu.view

import com.teltenor.you.uchengdu.config.LoadMode
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean
import com.teltenor.you.uchengdu.widget.refreshloadmore.IRefreshListener

/**
 * <pre>
 * 首页接口
 * </pre>
 */
interface IHomepageView : ILoadDataView,IRefreshListener {

    fun loadMode(): LoadMode

    //显示首页头部内容
    fun showHomeHeaderViews(dataList: ArrayList<HomeBean>)

    //显示首页附近推荐内容
    fun showHomeMoreViews(dataList: ArrayList<HomeBean.HomeRecommendBean>)

}
