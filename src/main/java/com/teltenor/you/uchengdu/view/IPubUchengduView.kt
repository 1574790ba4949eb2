package com.teltenor.you.uchengdu.view

import com.teltenor.you.uchengdu.view.viewmoudle.MatrixBean
import com.teltenor.you.uchengdu.view.viewmoudle.PoiListBean

/**
 * <pre>
 * 发布uchengdu视图类
 * </pre>
 */
interface IPubUchengduView {
    //显示已选择的图片
    fun showSelectedPics(picList: kotlin.collections.List<MatrixBean>?)

    //设置已选的poi
    fun setSelectPoi(poiBean: PoiListBean?)

    //显示附近推荐的poi
    fun showRecPois(poiList: kotlin.collections.List<PoiListBean>)
}
