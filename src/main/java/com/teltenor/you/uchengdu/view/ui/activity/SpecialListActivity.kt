/*
 * Displays a paged list of topic items fetched from Api.SPEC_LIST, relying on
 * BaseLoadListDataActivity for the page counter, the after cursor, list display and layout.
 * loadDataList requests the current page and takes the "list" array out of the response data. It
 * converts that array to DistrictListBean objects and passes them to showDataList, then records
 * the last item's id as the cursor.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseLoadListDataActivity
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.view.ui.adapter.SpecialListAdapt
import com.teltenor.you.uchengdu.view.viewmoudle.DistrictListBean
import com.lzy.okgo.model.Response

/**
 * 专题
 */
class SpecialListActivity : BaseLoadListDataActivity<DistrictListBean>()
{
    override fun context(): Context
    {
        return this
    }

    override fun getContentViewLayoutID(): Int
    {
        return R.layout.activity_special_list
    }

    override fun getTitleResId(): Int
    {
        return R.string.spec_list_title
    }

    override fun getAdapter(): BaseQuickAdapter<DistrictListBean, *>
    {
        // The adapter starts empty; rows arrive only through showDataList.
        val lists: MutableList<DistrictListBean> = arrayListOf()
        return SpecialListAdapt(lists, null)
    }

    override fun loadDataList()
    {
        val url = Api.SPEC_LIST
        Network.getInstance()
            .get(url)
            .params("page", page)
            .execute(object : JsonCallback<ResponseBean<JSONObject>>()
            {
                override fun onSuccess(response: Response<ResponseBean<JSONObject>>?)
                {
                    // If the response, its body, the data object or the "list" array is null, the
                    // chain stops and showDataList is not called for this request.
                    response?.let {it ->
                        val bean = it.body()
                        bean?.let {dat ->
                            dat.getData()?.let { json ->
                                val array = json.getJSONArray("list")
                                array?.let { arr ->
                                    val list = arr.toJavaList(DistrictListBean::class.java)
                                    list?.let {
                                        showDataList(it)
                                        // The cursor is the last item's id, e.g. a page with ids
                                        // 7, 9 and 12 gives "12". An empty page gives "".
                                        after = if (it.isNullOrEmpty()) "" else it[it.size - 1].id.toString()
                                    }
                                }
                            }
                        }
                    }
                }
            })
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration?
    {
        return null
    }
}
