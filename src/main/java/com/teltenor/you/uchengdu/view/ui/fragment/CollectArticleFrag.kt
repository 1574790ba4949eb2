/*
 * Lists the user's collected articles with cursor paging. Each request asks the collect list
 * endpoint for type material after the current cursor, unwraps each entry's collectible for the
 * adapter, and advances the cursor. loadNewData clears the cursor so loading starts again from the
 * top.
 */
package com.teltenor.you.uchengdu.view.ui.fragment

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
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
import com.teltenor.you.uchengdu.view.ui.adapter.CollectArticleListAdapt
import com.teltenor.you.uchengdu.view.ui.adapter.ImageLoaderViewHolder
import com.teltenor.you.uchengdu.view.viewmoudle.CollectArticleBean
import com.lzy.okgo.model.Response

class CollectArticleFrag : BaseLoadListDataFragment<CollectArticleBean.CollectibleBean>(),
        ILoadListDataView<CollectArticleBean.CollectibleBean>{

    private var typeId = 0;
    private var searchWord = "";

    override fun getAdapter(): BaseQuickAdapter<CollectArticleBean.CollectibleBean, ImageLoaderViewHolder> {
        return CollectArticleListAdapt(R.layout.article_list_item);
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return null;
    }

    override fun getTitle(): Int {
        return 0;
    }

    override fun isSupportLoadMore(): Boolean {
        return true;
    }

    override fun loadDataList() {
        // The cursor in after is sent with every request in place of a page number.
        Network.getInstance()[Api.COLLECT_LIST]
                .params("type", "material")
                .params("after", after)
                .execute(object : JsonCallback<ResponseBean<JSONObject?>?>() {
                    override fun onSuccess(response: Response<ResponseBean<JSONObject?>?>?) {
                        val itemList: MutableList<CollectArticleBean.CollectibleBean> = mutableListOf();
                        // Each entry's collectible is shown, while the next cursor is the id of
                        // the last raw entry; for example, entries with ids 7 and 9 set after to
                        // 9. An empty or missing list sets after to an empty string.
                        val artList = response?.body()?.getData()?.getJSONArray("list")?.toJavaList(CollectArticleBean::class.java);
                        artList?.forEach {
                            itemList.add(it!!.collectible);
                        };
                        // The list is shown before the cursor moves, so after still holds the
                        // value used for this request while showDataList runs.
                        showDataList(itemList);
                        val lastId = if(artList.isNullOrEmpty()) {
                            "";
                        }else {
                            artList[artList.lastIndex].id.toString();
                        };
                        after = lastId;
                    }
                });
    }

    override fun context(): Context?{
        return activity
    }

    override fun onEvent(event: MessageEvent) {
    }

    /**
     * Stores the filter and search text, sets the load mode, then restarts cursor paging by
     * clearing after before requesting.
     */
    fun loadNewData(typeId: Int, search: String) {
        loadMode = LoadMode.REFRESH;
        this.typeId = typeId;
        searchWord = search;
        loadMode = LoadMode.FIRST_LOAD;
        after = "";
        loadDataList();
    }
}
