/*
 * Searches users by name from the users endpoint, whose response body is a bare JSON array parsed
 * straight into user beans. Paging is cursor-based through after: a refresh clears it, and each
 * non-empty page sets it to its last user's id. A short or empty page ends load-more.
 */
package com.teltenor.you.uchengdu.view.ui.fragment

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseLoadListDataFragment
import com.teltenor.you.uchengdu.config.LoadMode
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.rxbus.MessageEvent
import com.teltenor.you.uchengdu.view.ui.adapter.FindersListAdapt
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

/**
 * @Package        :      com.teltenor.you.uchengdu.view.ui.fragment
 * @Description    :  遇见的人
 */
class SearchUserListFrag : BaseLoadListDataFragment<HomeBean.CityFinderBean.UserBean>() {

    override fun getTitle() = 0

    override fun getAdapter(): BaseQuickAdapter<HomeBean.CityFinderBean.UserBean, *> {
        return FindersListAdapt(R.layout.finders_list_item)
    }

    override fun loadDataList() {
        // A refresh clears the cursor so the search starts again from the beginning; other modes
        // continue from the stored after.
        val loadMode = this.loadMode
        when (loadMode) {
            LoadMode.REFRESH -> {
                after = ""
            }
            else -> {
            }
        }
        // Null when the fragment has no arguments bundle.
        val searchWord = arguments?.getString("TITLE", "")
        //搜索数据
        val params = HttpParams()
        params.put("after", after);
        params.put("name", searchWord);

        Network.getInstance()[Api.USERS].params(params)
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String?>?) {
                        val dataStr = response?.body()?.toString()
                        val initData = JSON.parseArray(dataStr)
                        val dataList =
                            initData?.toJavaList(HomeBean.CityFinderBean.UserBean::class.java)
                        // A null or empty list shows the no-more view and returns before after is
                        // changed.
                        if (dataList == null || dataList.isEmpty()) {
                            showNoMoreView()
                            return
                        }
                        after = dataList[dataList.size - 1].id.toString()
                        showDataList(dataList)
                        // A page of 32 users, for example, stores the 32nd user's id in after,
                        // then ends and disables load-more.
                        if (dataList.size < 50) {//不足50条说明没有更多数据
                            listAdapter?.loadMoreEnd()
                            listAdapter?.setEnableLoadMore(false)
                        }

                    }
                })

    }

    override fun isSupportLoadMore(): Boolean {
        return true
    }

    protected override fun onEvent(event: MessageEvent) {

    }


}
