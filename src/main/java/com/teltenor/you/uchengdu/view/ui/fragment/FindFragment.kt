/*
 * Shows the discovery feed: a FindPagePresenter fetches items for the base fragment's latitude and
 * longitude and reports back through showDataList and loadMoreEnd. A scroll listener adds up
 * vertical scroll distance, turns it into an alpha from 0 to 255 for the search bar background,
 * and shows or hides that bar. On every scroll it also checks which rows are visible, stopping the
 * banner and releasing a GSYVideoManager video that has scrolled off screen. initViewsAndEvents
 * needs the fragment view to exist, and onPause releases video playback and Glide's memory cache.
 */
package com.teltenor.you.uchengdu.view.ui.fragment

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.AndroidApplication
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseLoadListDataFragment
import com.teltenor.you.uchengdu.presenter.FindPagePresenter
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.rxbus.MessageEvent
import com.teltenor.you.uchengdu.view.IFindpageView
import com.teltenor.you.uchengdu.view.ui.activity.SearchActivity
import com.teltenor.you.uchengdu.view.ui.adapter.FindPageAdapt
import com.teltenor.you.uchengdu.view.viewmoudle.FindBean
import com.teltenor.you.uchengdu.widget.refreshloadmore.CRefreshLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager

class FindFragment() : BaseLoadListDataFragment<FindBean>(),IFindpageView {

    private lateinit var findPresenter : FindPagePresenter
    /**
     * Running sum of every dy the list reports since the listener was added.
     */
    var mDistance = 0
    private var percent = 0f
    private var alpha = 0 // alpha 0-255
    var maxDistance = 255
    override fun isSupportLoadMore(): Boolean {
     return true
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.frag_layout_find
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return null
    }

    override fun getTitle(): Int {
       return 0
    }

    override fun getAdapter(): BaseQuickAdapter<FindBean, *> {
        return FindPageAdapt(null)
    }

    override fun onEvent(event: MessageEvent) {
    }

    override fun loadDataList() {
        // A new presenter is created on each load; findPresenter is lateinit and only set here.
        findPresenter = FindPagePresenter(this)
        findPresenter.getFindData(latitude, longitude)
    }

    /**
     * Turns the pull-to-refresh layout back on, then either marks the end or appends the page and
     * ends the load-more state.
     */
    override fun loadMoreEnd(findBeans: ArrayList<FindBean>, noMore: Boolean) {
        val refreshLayout = view?.findViewById<CRefreshLayout>(R.id.refreshLay)
        if (null != refreshLayout) {
            refreshLayout.isEnabled = true
        }
        if (noMore) {
            listAdapter?.loadMoreEnd()
        }else {
            listAdapter?.addData(findBeans)
            listAdapter?.loadMoreComplete()
        }
    }

    override fun showDataList(dataList: List<FindBean>) {
        super.showDataList(dataList)
        // Once the first list is shown, load more is marked ended; with load more disabled in
        // initViewsAndEvents, pages arrive only through loadMoreEnd.
        listAdapter?.loadMoreEnd()
    }

    override fun initViewsAndEvents() {
        super.initViewsAndEvents()
        // view!! requires the view to exist, so this must run after onCreateView.
        Glide.with(AndroidApplication.getAppContext())
                .load(R.drawable.common_bck)
                .into(view!!.findViewById<ImageView>(R.id.ivbck))
        // The search bar starts fully transparent.
        setSystemBarAlpha(view?.findViewById(R.id.rl_search),0)
        listAdapter?.setEnableLoadMore(false)
        view?.findViewById<LinearLayout>(R.id.ll_search)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val activity = activity
                if (null != activity) {
                    Navigator.goActivity(activity, SearchActivity::class.java)
                }
            }
        })
        val view = view?.findViewById<RecyclerView>(R.id.rvList)
        view?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                Log.d("TTTT", "dx------$dx")
                Log.d("TTTT", "dy------$dy")
                mDistance += dy
                Log.d("TTTT", "mDistance------$mDistance")
                // With maxDistance 255, alpha tracks the distance: about 100 after 100px of
                // scroll, about 10 after 10px, which goes below 20 so it becomes 0 and the bar is
                // hidden, and about 300 after 300px, which is capped at 255.
                percent = mDistance * 1.0f / maxDistance
                Log.d("TTTT", "percent------$percent")
                alpha = (percent * 255).toInt()
                Log.d("TTTT", "-------------------------------------------")
                if (alpha < 20) {
                    alpha = 0
                    this@FindFragment.view?.findViewById<RelativeLayout>(R.id.rl_search)?.visibility = View.GONE
                } else if (alpha > 255) {
                    alpha = 255
                    this@FindFragment.view?.findViewById<RelativeLayout>(R.id.rl_search)?.visibility = View.VISIBLE
                } else if (alpha > 20) {
                    this@FindFragment.view?.findViewById<RelativeLayout>(R.id.rl_search)?.visibility = View.VISIBLE
                }
                setSystemBarAlpha(this@FindFragment.view?.findViewById<RelativeLayout>(R.id.rl_search), alpha)
                videoPlayCtrl()
            }
        })
    }

    /**
     * Requires rvList to use a LinearLayoutManager, since the cast fails otherwise; it reads the
     * first and last visible positions from it.
     */
    private fun videoPlayCtrl() {
        var mLinearLayoutManager: LinearLayoutManager
        var firstItem: Int
        var lastItem = 0
        val view = view?.findViewById<RecyclerView>(R.id.rvList)
        if (null != view) {
            if (null != view?.layoutManager) {
                mLinearLayoutManager = view?.layoutManager as LinearLayoutManager
                firstItem = mLinearLayoutManager!!.findFirstVisibleItemPosition()
                // Any scroll that moves the first row off the top stops the adapter's banner.
                if (firstItem > 0){
                    (listAdapter as FindPageAdapt).stopBanner()
                }
                lastItem = mLinearLayoutManager!!.findLastVisibleItemPosition()
                val ind = GSYVideoManager.instance().playPosition
                if (ind >= 0) {
                    val position = ind
                    if (GSYVideoManager.instance().playTag == (listAdapter as FindPageAdapt).TAG || GSYVideoManager.instance().playTag == "CommonBannerHolder") {
                        // Only a video tagged by this adapter or the banner holder counts; for
                        // example, one playing at position 2 while rows 4 to 9 are visible is
                        // released unless full screen.
                        if (position < firstItem || position > lastItem) {
                            //如果滑出去了上面和下面就dismiss
                            if (activity != null && !GSYVideoManager.isFullState(activity)) {
                                GSYVideoManager.releaseAllVideos()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps alpha onto the view's background: 255 and above become 255, 20 and below become 0, and
     * values in between are used as they are.
     */
    fun setSystemBarAlpha(view: View?, alpha: Int) {
        if (alpha >= 255) {
            view?.background?.setAlpha(255)
        }else if (alpha <= 20) {
            view?.background?.setAlpha(0)
        }else {
            view?.background?.setAlpha(alpha)
        }
    }
    override fun onPause() {
        super.onPause()
        // Clears Glide's memory cache and stops all video whenever the fragment leaves the
        // foreground.
        Glide.get(AndroidApplication.getAppContext()).clearMemory()
        GSYVideoManager.releaseAllVideos()
    }
}
