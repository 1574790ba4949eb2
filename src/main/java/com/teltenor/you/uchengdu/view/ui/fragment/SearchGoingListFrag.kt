/*
 * Lists HomeGoingBean search results by handing request parameters to a BeautyGoingListPresenter
 * that is built with this fragment as its view. The search word is read from the TITLE argument
 * once during setup. Each load sends it with the page number, a page size of 30 and the after
 * cursor held by the base class.
 */
package com.teltenor.you.uchengdu.view.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.amap.api.maps.MapView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseLoadListDataFragment
import com.teltenor.you.uchengdu.presenter.BeautyGoingListPresenter
import com.teltenor.you.uchengdu.rxbus.MessageEvent
import com.teltenor.you.uchengdu.view.ILoadListDataView
import com.teltenor.you.uchengdu.view.ui.adapter.BeautyGoingListAdapt
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean.HomeGoingBean
import com.lzy.okgo.model.HttpParams

/**
 * @Package        :      com.teltenor.you.uchengdu.view.ui.fragment
 * @Description    :  美景列表
 */
class SearchGoingListFrag : BaseLoadListDataFragment<HomeGoingBean>(),
    ILoadListDataView<HomeBean.HomeGoingBean> {

    private var search: String? = null
    protected override fun getAdapter(): BaseQuickAdapter<HomeGoingBean, *> {
        return BeautyGoingListAdapt(R.layout.home_beauty_going_list_item)
    }


    override fun getTitle() = 0
    var savedInstanceState: Bundle? = null
    var presenter: BeautyGoingListPresenter = BeautyGoingListPresenter(this)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent; the saved state is only stored in a field here.
        val view = inflater.inflate(getContentViewLayoutID(), null)
        this.savedInstanceState = savedInstanceState
        return view
    }

    override fun initViewsAndEvents() {
        // Assigned before super.initViewsAndEvents(), so it is already set if that call leads to
        // loadDataList.
        search = arguments?.getString("TITLE", "") ?: ""
        super.initViewsAndEvents()
    }
    override fun loadDataList() {
        val params = HttpParams()
        params.put("page", page.toString())
        params.put("num", 30.toString())
        params.put("after", after)
        // An empty search word leaves the search key out instead of sending an empty value.
        if (!TextUtils.isEmpty(search)) {
            params.put("search", search)
        }
        presenter.getActivityList(params)
    }

    override fun onResume() {
        super.onResume()
        // view!! throws if this runs before a view exists; a layout without a mapView id leaves
        // nothing to resume.
        val mapView = view!!.findViewById<MapView>(R.id.mapView)
        mapView?.onResume()
    }


    override fun getContentViewLayoutID(): Int {
        return R.layout.search_place_list
    }

    override fun isSupportLoadMore(): Boolean {
        return true
    }


    protected override fun onEvent(event: MessageEvent) {

    }

}
