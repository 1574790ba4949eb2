/*
 * Searches HomeCheckBean places through a BeautyPlaceListPresenter and rebuilds the request from
 * fragment state on each load. The item id, order type and search word come from the ID, TYPE and
 * TITLE arguments at setup. Later, loadNewData can swap the item id, and setLatLng supplies a
 * position that is used only for nearby ordering.
 */
package com.teltenor.you.uchengdu.view.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.amap.api.maps.UiSettings
import com.amap.api.maps.model.LatLng
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseLoadListDataFragment
import com.teltenor.you.uchengdu.config.LoadMode
import com.teltenor.you.uchengdu.presenter.BeautyPlaceListPresenter
import com.teltenor.you.uchengdu.rxbus.MessageEvent
import com.teltenor.you.uchengdu.view.ILoadListDataView
import com.teltenor.you.uchengdu.view.ui.adapter.BeautyPlaceListAdapt
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean.HomeCheckBean
import com.lzy.okgo.model.HttpParams

/**
 * @Package        :      com.teltenor.you.uchengdu.view.ui.fragment
 * @Description    :  搜索列表
 */
class SearchPlaceListFrag : BaseLoadListDataFragment<HomeCheckBean>(),
    ILoadListDataView<HomeBean.HomeCheckBean> {
    protected override fun getAdapter(): BaseQuickAdapter<HomeCheckBean, *> {
        return BeautyPlaceListAdapt(R.layout.home_beauty_place_list_item)
    }

    override fun getTitle() = 0
    var typeId = 0
    private var orderType = 0
    private var search: String? = null
    var presenter: BeautyPlaceListPresenter = BeautyPlaceListPresenter(this)
    private var latLng: LatLng? = null
    private var mUiSettings: UiSettings? = null
    var savedInstanceState: Bundle? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        this.savedInstanceState = savedInstanceState
        return inflater.inflate(getContentViewLayoutID(), null)
    }

    override fun initViewsAndEvents() {
        // Bundle.getInt returns 0 for a missing key, and loadDataList treats 0 as no item filter.
        typeId = arguments?.getInt("ID") ?: 0
        orderType = arguments?.getInt("TYPE") ?: 0
        search = arguments?.getString("TITLE") ?: ""
        super.initViewsAndEvents()
    }

    override fun loadDataList() {
        val params = HttpParams()
        params.put("page", page.toString())
        params.put("num", 30.toString())
        // Coordinates are sent only with nearby ordering and a known position; orderType 1 without
        // setLatLng still sends listType=nearby, just with no coordinates.
        if (this.orderType == 1 && latLng != null) {
            params.put("latitude", latLng!!.latitude.toString())
            params.put("longitude", latLng!!.longitude.toString())
        }
        // Both 0 and -1 mean no item filter, so itemId is left out.
        if (typeId != 0 && typeId != -1) {
            params.put("itemId", typeId.toString())
        }
        if (!TextUtils.isEmpty(search)) {
            params.put("search", search)
        }
        // TYPE maps 0 to hot, 1 to nearby and 2 to newest; any other value sends no listType.
        if (orderType == 0) {
            params.put("listType", "hot")
        } else if (orderType == 1) {
            params.put("listType", "nearby")
        } else if (orderType == 2) {
            params.put("listType", "newest")
        }
        presenter.getPoiList(params)
    }

    /**
     * Replaces the item filter and reloads through the base class's refreshDataList; the order
     * type and search word stay as they were.
     */
    fun loadNewData(typeId: Int) {
        this.typeId = typeId
        refreshDataList()
    }


    override fun getContentViewLayoutID(): Int {
        return R.layout.search_place_list
    }

    override fun isSupportLoadMore(): Boolean {
        return true
    }

    /**
     * Only stores the position; it takes effect on the next load.
     */
    fun setLatLng(latLng: LatLng) {
        this.latLng = latLng
    }


    protected override fun onEvent(event: MessageEvent) {

    }


}
