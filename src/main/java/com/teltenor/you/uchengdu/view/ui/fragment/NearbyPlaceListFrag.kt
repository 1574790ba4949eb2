/*
 * Lists nearby places through BeautyPlaceListPresenter, which is built with this fragment as its
 * view. loadDataList sends the page number, the nearby list type, a page size of 30 and, once
 * setLatLng has stored a position, its latitude and longitude. It then leaves the request to the
 * presenter. Unlike the activities list, it sends no after cursor. setLatLng accepts only a
 * non-null position, so coordinates cannot be cleared once they are set.
 */
package com.teltenor.you.uchengdu.view.ui.fragment

import com.amap.api.maps.model.LatLng
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseLoadListDataFragment
import com.teltenor.you.uchengdu.presenter.BeautyPlaceListPresenter
import com.teltenor.you.uchengdu.rxbus.MessageEvent
import com.teltenor.you.uchengdu.view.ILoadListDataView
import com.teltenor.you.uchengdu.view.ui.adapter.BeautyPlaceListAdapt
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean
import com.lzy.okgo.model.HttpParams

class NearbyPlaceListFrag: BaseLoadListDataFragment<HomeBean.HomeCheckBean>(), ILoadListDataView<HomeBean.HomeCheckBean> {

    private var latLng: LatLng? = null
    /**
     * The presenter is created along with the fragment and is given this fragment as its view.
     */
    var presenter: BeautyPlaceListPresenter = BeautyPlaceListPresenter(this)

    override fun getAdapter(): BaseQuickAdapter<HomeBean.HomeCheckBean, *> {
        return BeautyPlaceListAdapt(R.layout.home_beauty_place_list_item)
    }

    override fun getTitle(): Int {
        return 0
    }

    override fun loadDataList() {
        val params = HttpParams()
        params.put("page",page.toString())
        params.put("listType", "nearby")
        params.put("num", 30.toString())
        // Until setLatLng is first called, requests carry no coordinates. After that, every load
        // sends the latest position that was stored.
        latLng?.let {
            params.put("latitude", latLng?.latitude.toString())
            params.put("longitude", latLng?.longitude.toString())
        }
        presenter.getPoiList(params)
    }

    override fun isSupportLoadMore(): Boolean {
        return true
    }

    fun setLatLng(latLng: LatLng) {
        this.latLng = latLng
    }

    override fun onEvent(event: MessageEvent) {

    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.nearby_place_list
    }

}
