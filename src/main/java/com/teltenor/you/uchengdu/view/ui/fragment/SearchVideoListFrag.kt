/*
 * Shows a paged list of videos that match a search word and sort order. Each page is fetched from
 * the video list endpoint and handed to the base fragment's showDataList. The word and order are
 * read from the fragment arguments on the first load, or set by loadNewData, which stores them and
 * reloads. A scroll listener on the list releases the current player when its item scrolls out of
 * view, unless the player is full screen.
 */
package com.teltenor.you.uchengdu.view.ui.fragment

import android.content.Context
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.teltenor.you.uchengdu.view.ui.adapter.ImageLoaderViewHolder
import com.teltenor.you.uchengdu.view.ui.adapter.VideoListAdapt
import com.teltenor.you.uchengdu.view.viewmoudle.VideoListBean
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger
import com.shuyu.gsyvideoplayer.GSYVideoManager

class SearchVideoListFrag : BaseLoadListDataFragment<VideoListBean>(), ILoadListDataView<VideoListBean> {

    /**
     * When empty, the "search" parameter is left out of the request.
     */
    private var searchWord : String = ""
    /**
     * Once true, the "TITLE" argument no longer overrides searchWord on later loads.
     */
    private var searchWordSet = false
    /**
     * Empty means the next load reads it from the "order" argument, which defaults to "newest".
     */
    private var order : String = ""

    override fun onEvent(event: MessageEvent) {

    }

    override fun getAdapter(): BaseQuickAdapter<VideoListBean, ImageLoaderViewHolder> {
        return VideoListAdapt(R.layout.video_list_item)
    }

    override fun loadDataList() {
        // The search word is read from the "TITLE" argument until loadNewData sets one, so a word
        // set by loadNewData survives this load and later pages.
        if (!searchWordSet) {
            searchWord = arguments?.getString("TITLE", "") ?: ""
        }
        // After the first load, order is normally non-empty, so the argument is read once and a
        // value from loadNewData is kept.
        if (order.isEmpty()) {
            order = arguments?.getString("order", "newest") ?: "newest"
        }
        val params = HttpParams()
        if (!TextUtils.isEmpty(searchWord)) {
            params.put("search", searchWord)
        }
        // The base class supplies page, so the same parameters with a new page number fetch the
        // next page.
        params.put("page", page.toString())
        params.put("listType", order)
        params.put("type", "video")

        Network.getInstance().get(Api.VIDEO_LIST).params(params)
            .execute(object : JsonCallback<ResponseBean<JSONObject>>() {
                override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                    // The list is taken from the "list" array inside data.
                    val data = response?.body()?.data
                    val list = data?.getJSONArray("list")?.toJavaList(VideoListBean::class.java)
                    // If the body, data or "list" is missing, list is null and the shown items are
                    // left unchanged.
                    if (list != null) {
                        showDataList(list)
                    }
                }
            })
    }

    override fun context(): Context? {
        return activity
    }

    override fun getTitle(): Int {
        return 0
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return null
    }

    override fun initViewsAndEvents() {
        super.initViewsAndEvents()

        requireView().findViewById<RecyclerView>(R.id.rvList)?.addOnScrollListener(object:RecyclerView.OnScrollListener() {
            var firstVisibleItem : Int = 0
            var lastVisibleItem : Int = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                Logger.d("videoplayer------onScrolled-------")
                requireView().findViewById<RecyclerView>(R.id.rvList)?.layoutManager?.let {
                    // The cast requires the list to use a LinearLayoutManager.
                    firstVisibleItem = (it as LinearLayoutManager).findFirstVisibleItemPosition()
                    lastVisibleItem = it.findLastVisibleItemPosition()
                    Logger.d("videoplayer------firstVisibleItem-$firstVisibleItem")
                    Logger.d("videoplayer------lastVisibleItem-$lastVisibleItem")

                    val position : Int = GSYVideoManager.instance().playPosition
                    Logger.d("videoplayer------position-$position")
                    // Only a non-negative play position is treated as a playing item.
                    if (position >= 0) {
                        Logger.d("videoplayer------playTag-${GSYVideoManager.instance().playTag}")
                        //相等的时候
                        if (GSYVideoManager.instance().playTag
                                == (listAdapter as VideoListAdapt).TAG) {
                            //如果滑出去了则释放
                            if (position < firstVisibleItem || position > lastVisibleItem) {
                                //是否全屏
                                if (activity != null && !GSYVideoManager.isFullState(activity)) {
                                    GSYVideoManager.releaseAllVideos()
                                    // Rebinding the row after the release resets that item's
                                    // player view.
                                    listAdapter?.notifyItemChanged(position)
                                }
                            }
                        }
                    }
                }
            }
        })

    }

    override fun isSupportLoadMore(): Boolean {
        return true
    }

    /**
     * Sets searchWordSet so that this word is kept for later pages. loadMode is FIRST_LOAD when
     * loadDataList runs. An empty order argument makes loadDataList fall back to the fragment
     * argument.
     */
    fun loadNewData(search : String, order : String) {
        loadMode = LoadMode.REFRESH
        searchWord = search
        searchWordSet = true
        this.order = order
        loadMode = LoadMode.FIRST_LOAD
        loadDataList()
    }
}
