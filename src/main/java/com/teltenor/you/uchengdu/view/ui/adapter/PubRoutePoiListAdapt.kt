/*
 * Shows candidate route points with an image, name, subtitle and a check mark drawn from each
 * item's isChecked flag. Selection is stored on the items themselves. setSureDatas marks matching
 * items and unCheckItem clears one, and both refresh through setNewData. Taps on the check and
 * detail areas are only registered here, and the adapter's child-click listener handles them.
 */
package com.teltenor.you.uchengdu.view.ui.adapter

import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.LoadMoreAdapter
import com.teltenor.you.uchengdu.view.viewmoudle.PubRoutePOIListBean

class PubRoutePoiListAdapt(data: List<PubRoutePOIListBean>?) : LoadMoreAdapter<PubRoutePOIListBean, ImageLoaderViewHolder>(data) {

    init {
        addItemType(0, R.layout.pub_route_poi_list_item)
    }

    /**
     * Holds the last list given to setSureDatas, and is read only inside that method.
     */
    private var sureData: List<PubRoutePOIListBean>? = null

    override fun convert(helper: ImageLoaderViewHolder, item: PubRoutePOIListBean) {
        helper.setImage(R.id.iv_poi, item.coverImg, 200, 200)
        helper.setText(R.id.name, item.name)
        helper.setText(R.id.intro, item.subTitle)
        helper.addOnClickListener(R.id.ivCheck)
        helper.addOnClickListener(R.id.ll_detail)
        helper.setResImage(R.id.ivCheck, if (item.isChecked) R.drawable.create_route_true else R.drawable.create_route_false)
    }

    /*
    * 取消与 item 相同的数据的选中状态
    * */
    fun unCheckItem(item: PubRoutePOIListBean?) {
        if (item != null) {
            for (i in 0 until data.size) {
                // Items match when both poiId and type are equal, and only the first match is
                // cleared before returning.
                if (item.poiId == data[i].poiId && item.type == data[i].type) {
                    data[i].isChecked = false
                    setNewData(data)
                    return
                }
            }
        }
    }

    /*
    * 设置选中数据
    * */
    fun setSureDatas(sureDatas: List<PubRoutePOIListBean>?) {
        sureData = sureDatas
        if (sureData != null) {
            val mData = data
            for (bean in mData) {
                sureData?.let {
                    for (bean1 in it) {
                        // This only sets flags to true, so an item checked earlier stays checked
                        // even when it is absent from the new list.
                        if (bean.poiId == bean1.poiId && bean.type == bean1.type) {
                            bean.isChecked = true
                        }
                    }
                }

            }
            setNewData(mData)
        }

    }

}
