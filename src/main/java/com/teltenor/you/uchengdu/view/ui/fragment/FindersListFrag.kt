/*
 * Lists users from the DAREN endpoint, one page per request, passing the shared after value as the
 * page position. The "TYPE" argument chooses "media" when it is 1 and "daren" otherwise, and a
 * non-empty searchWord adds a "title" filter. loadNewData sets a new search word and reloads from
 * the first page.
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
import com.teltenor.you.uchengdu.view.ui.adapter.FindersListAdapt
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

class FindersListFrag : BaseLoadListDataFragment<HomeBean.CityFinderBean.UserBean>() {
    var searchWord: String = ""
    override fun getTitle(): Int {
       return 0
    }

    override fun getAdapter(): BaseQuickAdapter<HomeBean.CityFinderBean.UserBean, *> {
     return FindersListAdapt(R.layout.finders_list_item)
    }

    override fun onEvent(event: MessageEvent) {
    }

    override fun isSupportLoadMore(): Boolean {
     return true
    }

    override fun loadDataList() {
        when (loadMode) {
            // A refresh clears after so the first page is requested, while other modes keep it and
            // continue from the last id.
            LoadMode.REFRESH -> after = ""
            else -> {
            }
        }
        // Null when there are no arguments and -1 when the key is absent; both give "daren".
        val type = arguments?.getInt("TYPE", -1)
        
        val httpParams = HttpParams()
        httpParams.put("after",after)
        httpParams.put("type",  if(type == 1) "media" else "daren" ) 
        // An empty search word sends no title parameter, so the list is not filtered.
        if(searchWord.isNotEmpty())
        httpParams.put("title",  searchWord) 
        Network.getInstance().get(Api.DAREN)
                .params(httpParams)
                .execute(object : JsonCallback<ResponseBean<JSONObject>>() {
                    override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {

                        val list = response?.body()?.data?.getJSONArray("list")
                        val data = list?.toJavaList(HomeBean.CityFinderBean.UserBean::class.java) 
                        // after advances only on a non-empty page, so an empty page keeps the
                        // previous value.
                        if (data != null && data.isNotEmpty()){
                            after = data[data.size - 1].id.toString()
                        }
                        // A missing list or failed conversion shows an empty list.
                        showDataList(data ?: arrayListOf())
                    }
                })
    }
    
    fun loadNewData(search: String?) {
        // A null search clears the filter, and REFRESH makes loadDataList reset after before the
        // request.
        searchWord = search ?: ""
        loadMode = LoadMode.REFRESH
        loadDataList()
    }
}
