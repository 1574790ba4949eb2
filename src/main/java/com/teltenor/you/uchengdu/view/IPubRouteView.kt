/*
 * View for publishing a route: it lists PubRoutePOIListBean items, builds the type and order
 * popups from supplied options, and handles selections from both popups through their listener
 * interfaces.
 */
package com.teltenor.you.uchengdu.view

import com.teltenor.you.uchengdu.view.viewmoudle.OrderBean
import com.teltenor.you.uchengdu.view.viewmoudle.PubRoutePOIListBean
import com.teltenor.you.uchengdu.view.viewmoudle.TypePopupItemBean
import com.teltenor.you.uchengdu.widget.popup.OrderPopupView
import com.teltenor.you.uchengdu.widget.popup.TypePopupView

/**
 * <pre>
 * 发布行程接口
 * </pre>
 */
interface IPubRouteView : ILoadListDataView<PubRoutePOIListBean>,
        TypePopupView.OnTypeCkedListener,
        OrderPopupView.OnOrderCkedListener {
    /**
     * Called with the type options before the type popup can be shown.
     */
    fun initTypePopupView(poiTypeItemListList: List<TypePopupItemBean>)
    fun initorderPopupView(orderList: List<OrderBean>)

}
