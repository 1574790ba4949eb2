/*
 * Shows districts in a two-column grid with a banner above it, both filled from one GET to
 * Api.DIS_LIST with support=1. The response's data object carries a "list" array for the grid and
 * a "banner" array for the banner view. The adapter from getAdapter starts empty, and loadDataList
 * fills it through showDataList.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseLoadListDataActivity
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.view.ui.adapter.DistrictListAdapt
import com.teltenor.you.uchengdu.view.viewmoudle.DistrictListBannerBean
import com.teltenor.you.uchengdu.view.viewmoudle.DistrictListBean
import com.teltenor.you.uchengdu.widget.DistrictListBanner
import com.lzy.okgo.model.Response

class DistrictListActivity : BaseLoadListDataActivity<DistrictListBean>() {
    override fun getAdapter(): BaseQuickAdapter<DistrictListBean, *> {
        val list = ArrayList<DistrictListBean>()
        // Starts with no rows; rows arrive only through showDataList after the request succeeds.
        return DistrictListAdapt(list, R.layout.dis_list_item)
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(this, 2)
    }

    override fun context(): Context {
        return this
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_district_list
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        // No decoration is drawn between grid cells.
        return null
    }

    override fun loadDataList() {
        Network.getInstance()
                .get(Api.DIS_LIST)
                .params("support", "1")
                .execute(object : JsonCallback<ResponseBean<JSONObject>>() {
                    override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                        // A missing response body, data object or list key skips the grid update
                        // without any message.
                        response?.body()?.data?.getJSONArray("list")?.let {
                            val javaList = it.toJavaList(DistrictListBean::class.java)
                            javaList?.let {
                                showDataList(it)
                                // The whole list comes in one response, so paging is ended and
                                // switched off right after it is shown.
                                listAdapter?.loadMoreEnd()
                                listAdapter?.setEnableLoadMore(false)
                            }

                        }
                        response?.body()?.data?.getJSONArray("banner")?.let {
                            val javaList = it.toJavaList(DistrictListBannerBean::class.java)
                            javaList?.let {
                                // An empty banner array hides the banner view. A missing banner
                                // key leaves the view as laid out.
                                if (it.isEmpty()) {
                                    findViewById<DistrictListBanner>(R.id.districtListBanner).visibility = View.GONE
                                } else {
                                    findViewById<DistrictListBanner>(R.id.districtListBanner)?.setBanners(it)
                                }

                            }

                        }


                    }
                })

    }

    override fun getTitleResId(): Int {
        return R.string.dis_list_title
    }
}
