/*
 * Fetches route lists page by page from the route-list endpoint and hands the parsed items to the
 * base list fragment through showDataList. Filters first come from the fragment arguments (type,
 * area and title). Once loadNewData has been called, the type and search word it was given replace
 * the arguments for that load and every later one. Paging is page-numbered with a fixed limit, and
 * the id of the last item received is also stored in after.
 */
package com.teltenor.you.uchengdu.view.ui.fragment

import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseLoadListDataFragment
import com.teltenor.you.uchengdu.config.LoadMode
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.rxbus.MessageEvent
import com.teltenor.you.uchengdu.view.ILoadListDataView
import com.teltenor.you.uchengdu.view.ui.adapter.RouteSearchListAdapt
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

/**
 * @Description:     路线列表
 */
class RouteListFrag : BaseLoadListDataFragment<HomeBean.HomeRouteBean>(),
    ILoadListDataView<HomeBean.HomeRouteBean> {

    /**
     * Written by loadNewData; once set, it is used instead of the "TYPE" argument when building
     * the request.
     */
    private var typeId = 0
    private var searchWord: String = ""
    /**
     * Never reset once true, so refreshes and load-more pages after loadNewData keep the type and
     * search word it set.
     */
    private var useNewData = false
    override fun getAdapter(): BaseQuickAdapter<HomeBean.HomeRouteBean, *> {
        return RouteSearchListAdapt(R.layout.route_search_item)
    }

    override fun getTitle() = 0

    /**
     * The area is read from the fragment arguments; the search word and type come from the
     * arguments until loadNewData has set them.
     */
    override fun loadDataList() {

        // TYPE   0:最热   1:最新
        val typeCode = if (useNewData) typeId else arguments?.getInt("TYPE", 0)
        // With no arguments bundle, both typeCode and area are null; the given area string is used
        // only when the bundle exists but lacks the key.
        val area = arguments?.getString("area", "全部")
        if (!useNewData) {
            searchWord = arguments?.getString("TITLE", "") ?: ""
        }

        val params = HttpParams()
        // Only 0 and 1 map to a type: typeId 1 sends type=new, while 2 or a null typeCode sends no
        // type parameter at all.
        if (typeCode != null) {
            if (typeCode == 0) {
                params.put("type", "hot");
            } else if (typeCode == 1) {
                params.put("type", "new");
            }
        }
        // Paging uses a fixed page size of 50 together with page.
        params.put("limit", 50.toString());
        params.put("page", page.toString());
        params.put("title", searchWord);
        params.put("area", area);
        Network.getInstance()[Api.ROUTE_LIST].params(params)
                .execute(object : JsonCallback<ResponseBean<JSONObject?>?>() {
                    override fun onSuccess(response: Response<ResponseBean<JSONObject?>?>?) {
                        // A missing body or data field ends the callback without calling
                        // showDataList.
                        response?.body()?.data?.let { data ->
                            val jsonArr2 = data.getJSONArray("list")
                            val arrBeans =
                                jsonArr2.toJavaList(HomeBean.HomeRouteBean::class.java)
                            if (arrBeans.isNotEmpty()) {
                                // Keeps the last item's id in after; an empty page leaves the
                                // previous value.
                                after = arrBeans[arrBeans.size - 1].id.toString()
                            }
                            showDataList(arrBeans)
                        }

                    }
                })
    }

    /**
     * Switches the fragment to filters chosen by the caller and starts a load at once; loadMode is
     * FIRST_LOAD when that request is built.
     */
    fun loadNewData(typeId: Int, search: String) {
        loadMode = LoadMode.REFRESH
        this.typeId = typeId
        this.searchWord = search
        useNewData = true
        loadMode = LoadMode.FIRST_LOAD
        loadDataList()
    }

    override fun isSupportLoadMore(): Boolean {
        return true
    }

    protected override fun getContentViewLayoutID(): Int {
        return R.layout.fragment_route_list
    }


    protected override fun onEvent(event: MessageEvent) {
    }


}
