/*
 * Shows a page-numbered list of videos, optionally filtered by user id and search word, and stops
 * inline playback when the playing row scrolls out of view. loadDataList takes the search word
 * from the arguments until loadNewData supplies one. It then requests the page held in the base
 * class's page field and passes any parsed list to showDataList. A scroll listener added in
 * initViewsAndEvents compares the player's play position with the visible rows. onPause releases
 * all videos each time the fragment pauses.
 */
package com.teltenor.you.uchengdu.view.ui.fragment

import android.app.Activity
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

class MyZoneVideoFrag: BaseLoadListDataFragment<VideoListBean>(), ILoadListDataView<VideoListBean> {

    private var typeId: Int = 0
    private var searchWord = ""
    /**
     * Once this is true, loadDataList stops reading TITLE from the arguments and keeps the word
     * given to loadNewData.
     */
    private var searchWordSet = false

    override fun getAdapter(): BaseQuickAdapter<VideoListBean, ImageLoaderViewHolder>? {
        return VideoListAdapt(R.layout.video_list_item)
    }

    override fun getTitle(): Int {
        return 0
    }

    override fun loadDataList() {
        // The search word is read from the arguments until loadNewData sets one, which is then
        // kept for later loads.
        if (!searchWordSet) searchWord = arguments?.getString("TITLE", "") ?: ""
        val id = arguments?.getInt("ID", 0)

        val params = HttpParams()
        // An ID of 0 in the arguments sends no userId parameter, so the list is not limited to one
        // user.
        if (id != 0) params.put("userId", id.toString())
        // An empty search word sends no search parameter at all.
        if (TextUtils.isEmpty(searchWord)) {
        } else {
            params.put("search", searchWord)
        }
        // This list pages by number, not by cursor; the page value comes from the base class.
        params.put("page", page.toString())
        params.put("type", "video")
        Network.getInstance()
                .get(Api.VIDEO_LIST)
                .params(params)
                .execute(object : JsonCallback<ResponseBean<JSONObject>>() {
                    override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                        val data =
                                response?.body()?.data?.getJSONArray("list")
                                        ?.toJavaList(VideoListBean::class.java)

                        // If the reply has no data or no "list" array, showDataList is not called
                        // and the list stays as it was.
                        data?.let {
                            showDataList(it)
                        }
                    }
                })
    }

    override fun isSupportLoadMore(): Boolean {
        return true
    }

    override fun context(): Context {
        return activity as Context
    }

    override fun initViewsAndEvents() {
        super.initViewsAndEvents()
        val v: RecyclerView? = requireView().findViewById(R.id.rvList)
        if (v != null) {
            // The first and last visible positions are kept in the listener and refreshed on each
            // scroll event before they are compared with the play position.
            v.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                var firstVisibleItem = 0
                var lastVisibleItem = 0
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    Logger.d("videoplayer------onScrolled-------")
                    // The list is looked up again on each scroll, and its layout manager is cast
                    // to LinearLayoutManager to read the visible range.
                    val v: RecyclerView = requireView().findViewById(R.id.rvList)
                    if (v.layoutManager != null) {
                        (v.layoutManager as LinearLayoutManager?)!!.let {
                            firstVisibleItem = it.findFirstVisibleItemPosition()
                            lastVisibleItem = it.findLastVisibleItemPosition()
                        }
                        Logger.d("videoplayer------firstVisibleItem-" + firstVisibleItem)
                        Logger.d("videoplayer------lastVisibleItem-" + lastVisibleItem)

                        val position = GSYVideoManager.instance().playPosition
                        Logger.d("videoplayer------position-$position")
                        //大于0说明有播放
                        if (position >= 0) {
                            Logger.d("videoplayer------playTag-" + GSYVideoManager.instance().playTag)
                            // The player's tag must match this adapter's TAG, so a video started
                            // from another list is left alone. The play position must also lie
                            // outside the visible range. For example, position 2 with rows 5 to 9
                            // visible counts as off screen.
                            if (GSYVideoManager.instance().playTag == (listAdapter as VideoListAdapt).TAG &&
                                    (position < firstVisibleItem || position > lastVisibleItem)) {
                                //当前播放的位置
                                //对应的播放列表TAG
                                if (activity != null && !GSYVideoManager.isFullState(activity as Activity)) {
                                    GSYVideoManager.releaseAllVideos()
                                    listAdapter?.notifyItemChanged(position)
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return null
    }

    /**
     * Sets a new type id and search word, then reloads. loadMode is first set to REFRESH and then
     * overwritten with FIRST_LOAD, so the load runs in FIRST_LOAD mode. Setting searchWordSet
     * makes later loads keep this word.
     */
    fun loadNewData(typeId: Int, search: String) {
        loadMode = LoadMode.REFRESH
        this.typeId = typeId
        this.searchWord = search
        this.searchWordSet = true
        loadMode = LoadMode.FIRST_LOAD
        loadDataList()
    }

    override fun onEvent(event: MessageEvent) {
    }

    override fun onPause() {
        super.onPause()
        // This release goes through GSYVideoManager, so it stops every video it manages, not only
        // the ones in this list.
        GSYVideoManager.releaseAllVideos()
    }

    override fun onStop() {
        super.onStop()
    }
}
