/*
 * Paged list of activities linked to one place, built on BaseLoadListDataActivity, which owns the
 * page counter, list display and screen setup hooks. loadDataList sends the place id and version
 * id from the intent, with the current page and a page size of 30. It parses the reply's "list"
 * array into HomeGoingBean items and passes them to showDataList. The adapter, title and layout
 * come from the overrides, and no item decoration is used.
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
import com.teltenor.you.uchengdu.presenter.BeautyGoingListPresenter
import com.teltenor.you.uchengdu.view.ILoadListDataView
import com.teltenor.you.uchengdu.view.ui.adapter.BeautyGoingListAdapt
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

class ReleationGoingListActivity : BaseLoadListDataActivity<HomeBean.HomeGoingBean>(), ILoadListDataView<HomeBean.HomeGoingBean> {
    override fun context(): Context {
        return this
    }

    override fun getAdapter(): BaseQuickAdapter<HomeBean.HomeGoingBean, *> {
        // Each row is inflated from home_beauty_going_list_item by this adapter.
        return BeautyGoingListAdapt(R.layout.home_beauty_going_list_item)
    }
    var presenter = BeautyGoingListPresenter(this)
    override fun loadDataList() {
        // Missing extras default to 0, and those zeros are still sent as poiId and versionId.
        val ID = intent.getIntExtra("ID", 0)
        val version_id = intent.getIntExtra("VERSION_ID", 0)
        val httpParams = HttpParams()
        // page is kept by the base class; this method only reads it for the request.
        httpParams.put("page", page.toString())
        httpParams.put("num", 30.toString())
        httpParams.put("poiId",ID.toString())
        httpParams.put("versionId",version_id.toString())
        Network.getInstance()
                .get(Api.POI_REL_ACTIVITY)
                .params(httpParams)
                .execute(object : JsonCallback<ResponseBean<JSONObject>>(){
                    override fun onSuccess(it: Response<ResponseBean<JSONObject>>?) {
                        it?.let {
                            // If the response, body, data or "list" is missing, showDataList is
                            // not called, so the base class gets neither items nor an empty page.
                            it.body()?.let { it.data }?.let {
                                val json = it.getJSONArray("list")
                                json?.let {
                                    val pic = json.toJavaList(HomeBean.HomeGoingBean::class.java)
                                    showDataList(pic)
                                }
                            }
                        }
                    }
                })
    }


    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        // Returning null adds no divider between rows.
        return null
    }

    override fun getTitleResId(): Int {
        return R.string.rel_activity
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.nearby_place_list
    }
}
