/*
 * Generic list view with a type filter popup: initPopupView fills it with options, and the view
 * handles the selected type.
 */
package com.teltenor.you.uchengdu.view

import com.teltenor.you.uchengdu.view.viewmoudle.TypePopupItemBean
import com.teltenor.you.uchengdu.widget.popup.TypePopupView

/**
 * <pre>
 * 类型列表页面接口
 * </pre>
 */
interface ITypeListView<T> : ILoadListDataView<T>,
        TypePopupView.OnTypeCkedListener {
    fun initPopupView(poiTypeItemListList: List<TypePopupItemBean>)
}
