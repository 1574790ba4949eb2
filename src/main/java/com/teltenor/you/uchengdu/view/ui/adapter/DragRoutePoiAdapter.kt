/*
 * Lists route POIs in a drag-reorderable list, with each row showing a marker icon, the name and
 * the address, where a null name or address shows as empty text.
 */
package com.teltenor.you.uchengdu.view.ui.adapter

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.view.viewmoudle.PubRoutePOIListBean
import com.teltenor.you.uchengdu.widget.RouteOverlay

class DragRoutePoiAdapter(layoutResId: Int, data: List<PubRoutePOIListBean>) :
    BaseItemDraggableAdapter<PubRoutePOIListBean, BaseViewHolder>(layoutResId, data) {


    /**
     * The marker icon is picked by the row's current adapter position, not by the item, so it
     * belongs to the list slot rather than to the POI.
     */
    override fun convert(helper: BaseViewHolder, item: PubRoutePOIListBean) {
        //设置markerIcon
        helper.setImageResource(R.id.iv_index, RouteOverlay.markers[helper.adapterPosition])
        helper.setText(R.id.name, item.name ?: "")
        helper.setText(R.id.desc, item.address ?: "")
    }
}
