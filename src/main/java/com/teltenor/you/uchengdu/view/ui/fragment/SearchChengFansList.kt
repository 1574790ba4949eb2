/*
 * Shows people search results as a two-column staggered grid, loaded from the home-recommend
 * endpoint with the TITLE argument as the search word. Paging is cursor-based. The overridden
 * showDataList stores the last item's id in after before passing the list to the base class, and
 * the next loadDataList sends that value.
 */
package com.teltenor.you.uchengdu.view.ui.fragment

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseLoadListDataFragment
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.rxbus.MessageEvent
import com.teltenor.you.uchengdu.view.ui.adapter.HomeRecommendAdapt
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean.HomeRecommendBean
import com.teltenor.you.uchengdu.widget.decoration.SpacesItemDecoration
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

/**
 * @Package        :      com.teltenor.you.uchengdu.view.ui.fragment
 * @Description    :  搜索列表成都人
 */
class SearchChengFansList : BaseLoadListDataFragment<HomeRecommendBean>() {

    private var searchWord: String = ""
    override fun getTitle() = 0

    //新建StaggeredGridLayoutManager，第一个参数是显示的列数（列数），第二个参数是列表的方向（orientation）
    override fun getLayoutManager(): RecyclerView.LayoutManager {
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // GAP_HANDLING_NONE stops the layout manager from moving items between spans to fill gaps
        // left by uneven item heights.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        return layoutManager
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return SpacesItemDecoration(context(), 15, 20)
    }

    override fun getAdapter(): BaseQuickAdapter<HomeRecommendBean, *> {
        return HomeRecommendAdapt(false, null)
    }


    override fun loadDataList() {
        // Read from the arguments on every load, so the search word changes only if the arguments
        // change.
        searchWord = arguments?.getString("TITLE", "") ?: ""

        val params = HttpParams()
        params.put("title", searchWord)
        params.put("after", after)

        Network.getInstance()[Api.HOME_REC].params(params).execute(object :
            JsonCallback<ResponseBean<JSONObject?>?>() {

            override fun onSuccess(response: Response<ResponseBean<JSONObject?>?>?) {
                var data = response?.body()?.data
                if (data != null) {
                    // A missing data object or list array shows nothing; a list that is present is
                    // passed on even when it is empty.
                    data.getJSONArray("list")?.let {
                        val recommendBean =
                            it.toJavaList(HomeRecommendBean::class.java)
                        showDataList(recommendBean!!)
                    }
                }
            }
        })
    }

    override fun showDataList(dataList: List<HomeRecommendBean>) {
        // A page ending with id 42 makes the next request send after=42; an empty page clears
        // after to an empty string.
        if (dataList.isNotEmpty()) {
            after = dataList[dataList.size - 1].id.toString()
        } else {
            after = ""
        }
        super.showDataList(dataList)
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.search_chengfans_llist
    }

    override fun isSupportLoadMore(): Boolean {
        return true
    }


    protected override fun onEvent(event: MessageEvent) {

    }

    /**
     * Casts the host activity, so call this only while the fragment is attached; a null activity
     * makes the cast throw.
     */
    override fun context(): Context {
        return activity as Context
    }


}
