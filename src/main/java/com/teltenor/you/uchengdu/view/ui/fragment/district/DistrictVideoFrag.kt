/*
 * Lists videos for a district or a special topic one page at a time, and stops inline playback
 * when the playing row scrolls out of view. loadDataList builds the request from the fragment
 * arguments and passes the parsed list to showDataList. loadNewData resets to page 1 and calls
 * loadDataList again. The scroll listener added in initViewsAndEvents checks GSYVideoManager's
 * play position and tag against the visible rows of the list that VideoListAdapt fills.
 */
package com.teltenor.you.uchengdu.view.ui.fragment.district

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONArray
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseLoadListNorefreshFragment
import com.teltenor.you.uchengdu.config.Constant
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

class DistrictVideoFrag : BaseLoadListNorefreshFragment<VideoListBean>(), ILoadListDataView<VideoListBean> {


    private var typeId = 0
    private var searchWord = ""


    /**
     * The scroll listener casts listAdapter back to VideoListAdapt to read its TAG, so the adapter
     * returned here must stay that type.
     */
    override fun getAdapter(): BaseQuickAdapter<VideoListBean, ImageLoaderViewHolder>? {
        return VideoListAdapt(R.layout.video_list_item)
    }

    /**
     * TYPE defaults to "district". District requests send type=video, page and district=TITLE,
     * while special requests send type=video, special_id=ID and page. Any other TYPE keeps
     * DIS_DETAIL_LIST and sends no parameters.
     */
    override fun loadDataList() {
        val title = arguments?.getString("TITLE", "")
        val id = arguments?.getInt("ID", 0)

        val type = arguments?.getString("TYPE", "district")
        var url = Api.DIS_DETAIL_LIST
        val params = HttpParams()
        if (type == Constant.Data.TYPE_DISTRICT) {
            url = Api.DIS_DETAIL_LIST
            params.put("type", "video")
            params.put("page", page)
            params.put("district", title)
        } else if (type == Constant.Data.TYPE_SPECIAL) {
            url = Api.SPEC_DETAIL_LIST
            params.put("type", "video")
            params.put("special_id", id.toString())
            params.put("page", page)
        }
        Network.getInstance().get(url).params(params)
                .execute(object : JsonCallback<ResponseBean<JSONArray>>() {
                    override fun onSuccess(response: Response<ResponseBean<JSONArray>>?) {
                        val bean = response?.body()
                        // A missing body or data gives null, and then nothing is shown; only
                        // success is handled here.
                        val json = bean?.data?.toJavaList(VideoListBean::class.java)
                        if (json!=null)
                        {
                            showDataList(json)
                        }
                    }
                })


    }

    override fun context(): Context? {
        return activity
    }


    /**
     * No divider is drawn between rows.
     */
    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return null
    }

    override fun isSupportLoadMore() = true

    override fun initViewsAndEvents() {
        super.initViewsAndEvents()
        // view!! throws if this runs before the fragment view exists.
        view!!.findViewById<RecyclerView>(R.id.rvList)?.run {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {


                var firstVisibleItem: Int = 0
                var lastVisibleItem: Int = 0
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    Logger.d("videoplayer------onScrolled-------")

                    // The layout manager must be a LinearLayoutManager, or the cast below throws.
                    val view=getView()!!.findViewById<RecyclerView>(R.id.rvList)
                    view?.layoutManager?.let {
                        val linearLayoutManager = it as LinearLayoutManager
                        firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                        Logger.d("videoplayer------firstVisibleItem-$firstVisibleItem")
                        Logger.d("videoplayer------lastVisibleItem-$lastVisibleItem")

                        val position = GSYVideoManager.instance().playPosition
                        Logger.d("videoplayer------position-$position")
                        // A negative position means nothing is playing, so nothing is released.
                        if (position >= 0) {
                            val playTag = GSYVideoManager.instance().playTag
                            Logger.d("videoplayer------playTag-$playTag")
                            //对应的播放列表TAG

                            if (playTag == (listAdapter as VideoListAdapt).TAG && (position < firstVisibleItem
                                            || position > lastVisibleItem)) {

                                // Playback is released only when it belongs to this adapter's tag,
                                // the row is outside the visible range, and the player is not full
                                // screen. For example, with rows 3 to 7 visible, a video at
                                // position 1 is released while one at position 5 keeps playing.
                                // notifyItemChanged then rebinds the released row.
                                if (activity!=null &&!GSYVideoManager.isFullState(activity)) {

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


    /**
     * 刷新数据接口
     */
    fun loadNewData(typeId: Int, search: String) {
        // loadMode ends as FIRST_LOAD, and page 1 makes the request fetch the first page.
        loadMode = LoadMode.REFRESH
        this.typeId = typeId
        searchWord = search
        loadMode = LoadMode.FIRST_LOAD
        page = 1
        loadDataList()
    }

    override fun onEvent(event: MessageEvent) {

    }

    override fun getTitle()=0
}
