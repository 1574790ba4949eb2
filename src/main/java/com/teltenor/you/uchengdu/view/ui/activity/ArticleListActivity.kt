/*
 * Shows a paged list of articles related to either a point of interest or an activity, using the
 * list screen from BaseLoadListDataActivity. The base class calls loadDataList for each page. The
 * method builds a GET request from the intent's ID, VERSION_ID and TYPE extras and the current
 * page, and passes the parsed list on to showDataList.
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
import com.teltenor.you.uchengdu.view.ILoadListDataView
import com.teltenor.you.uchengdu.view.ui.adapter.ArticleListAdapt
import com.teltenor.you.uchengdu.view.ui.adapter.ImageLoaderViewHolder
import com.teltenor.you.uchengdu.view.viewmoudle.ArticleBean
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.GetRequest

class ArticleListActivity : BaseLoadListDataActivity<ArticleBean>(), ILoadListDataView<ArticleBean> {
    override fun getContentViewLayoutID(): Int {
       return R.layout.activity_article_list
    }
    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
      return null
    }
    override fun getTitleResId(): Int {
        return R.string.daren_list_title
    }
    override fun context(): Context {
        return this
    }
    override fun getAdapter(): BaseQuickAdapter<ArticleBean, ImageLoaderViewHolder> {
       return ArticleListAdapt(R.layout.article_list_item)
    }

    override fun loadDataList() {
        // Missing ID or VERSION_ID extras default to 0, and the request is still sent with that
        // value.
        var activityId = intent.getIntExtra("ID", 0)
        var versionId = intent.getIntExtra("VERSION_ID", 0)

        // TYPE may be null, and any value other than "poi" falls through to the activity branch.
        var type = intent.getStringExtra("TYPE")

        // Only the poi request sends versionId. For example, TYPE "poi" with ID 7 queries
        // POI_REL_ARTICLE with poiId=7, while any other TYPE queries ACT_REL_ARTICLE with
        // activityId=7.
        var request = when (type) {
            "poi" -> {
                Network.getInstance().get(Api.POI_REL_ARTICLE).params("poiId", activityId.toString())
                        .params("versionId", versionId.toString()).params("page", page.toString())
            }
            else ->
                Network.getInstance().get(Api.ACT_REL_ARTICLE).params("activityId", activityId.toString())
                        .params("page", page.toString())
        }


        request.execute(object : JsonCallback<ResponseBean<JSONObject>>() {
            override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {

                // Reads the "list" array inside data. Any null along this chain gives an empty
                // list, so showDataList always receives a list.
                val autoList = response?.body()?.data?.getJSONArray("list")?.toJavaList(ArticleBean::class.java)


                showDataList(autoList ?: arrayListOf())
            }
        })
    }

    override fun initViewsAndEvents() {
        super.initViewsAndEvents()
        // Sets the visible title after the base class setup has run.
        setPageTitle("相关图文")
    }


}
