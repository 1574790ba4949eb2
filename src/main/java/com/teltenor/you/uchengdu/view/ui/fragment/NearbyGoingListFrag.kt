/*
 * Lists nearby activities through BeautyGoingListPresenter, which is built with this fragment as
 * its view. loadDataList collects the page, a page size of 30, the after cursor, the nearby list
 * type and, when a position is set, its coordinates, then hands them to the presenter. setLatLng
 * must run before a load for that load to include latitude and longitude. Passing null clears the
 * position, and later requests go out without coordinates.
 */
package com.teltenor.you.uchengdu.view.ui.fragment

import android.os.Bundle
import com.amap.api.maps.model.LatLng
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseLoadListDataFragment
import com.teltenor.you.uchengdu.presenter.BeautyGoingListPresenter
import com.teltenor.you.uchengdu.rxbus.MessageEvent
import com.teltenor.you.uchengdu.view.ILoadListDataView
import com.teltenor.you.uchengdu.view.ui.adapter.BeautyGoingListAdapt
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean
import com.lzy.okgo.model.HttpParams

class NearbyGoingListFrag: BaseLoadListDataFragment<HomeBean.HomeGoingBean>(), ILoadListDataView<HomeBean.HomeGoingBean> {

    var savedInstanceState: Bundle? = null

    private var latLng: LatLng? = null
    /**
     * The presenter is created along with the fragment and is given this fragment as its view.
     */
    var presenter: BeautyGoingListPresenter = BeautyGoingListPresenter(this)

    override fun getAdapter(): BaseQuickAdapter<HomeBean.HomeGoingBean, *> {
        return BeautyGoingListAdapt(R.layout.home_beauty_going_list_item)
    }

    override fun getTitle(): Int {
        return 0
    }

    override fun loadDataList() {
        val params = HttpParams()
        params.put("page",page.toString())
        params.put("num", 30.toString())
        // Unlike the places list, this request sends the after cursor together with the page
        // number.
        params.put("after", after)
        params.put("listType", "nearby")
        // Coordinates are added only while a position is stored. Latitude and longitude are sent
        // as decimal strings.
        latLng?.let {
            params.put("latitude", latLng?.latitude.toString())
            params.put("longitude", latLng?.longitude.toString())
        }
        presenter.getActivityList(params)
    }

    override fun isSupportLoadMore(): Boolean {
        return true
    }

    fun setLatLng(latLng: LatLng?) {
        this.latLng = latLng
    }

    override fun onEvent(event: MessageEvent) {

    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.nearby_place_list
    }

}
