/*
 * Shows a list of map entries loaded through MapPagePresenter, under a search bar that fades in
 * over a background image as the list scrolls. A scroll listener adds up the vertical scroll,
 * turns it into an opacity from 0 to 255 over maxDistance, and hides the bar near the top. After
 * each page arrives, showDataList calls loadMoreEnd on the adapter, so the list does not ask for
 * more pages. Glide's memory cache is cleared whenever the fragment pauses.
 */
package com.teltenor.you.uchengdu.view.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.AndroidApplication
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseLoadListDataFragment
import com.teltenor.you.uchengdu.presenter.MapPagePresenter
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.rxbus.MessageEvent
import com.teltenor.you.uchengdu.view.ui.activity.SearchActivity
import com.teltenor.you.uchengdu.view.ui.adapter.MapPageAdapt
import com.teltenor.you.uchengdu.view.viewmoudle.MapBean

class MapFragment : BaseLoadListDataFragment<MapBean>() {

    /**
     * Running sum of every dy the scroll listener has received. Scrolling up subtracts, so it
     * tracks the list's offset from where the listener was attached; it is never reset here.
     */
    var mDistance = 0
    private var percent: Float = 0.toFloat()
    private var alpha: Int = 0
    /**
     * Scroll distance at which the bar reaches full opacity. At 255, the computed alpha is roughly
     * equal to mDistance.
     */
    var maxDistance = 255
    /**
     * Built during field initialisation with this fragment as its view, before any view exists.
     */
    var presenter: MapPagePresenter = MapPagePresenter(this)

    override fun getAdapter(): BaseQuickAdapter<MapBean, *> {
        return MapPageAdapt(null)
    }

    override fun loadDataList() {
        presenter.getMapPageDatas()
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.frag_layout_map
    }

    override fun onEvent(event: MessageEvent) {

    }

    override fun getTitle(): Int {
        return 0
    }

    override fun showDataList(dataList: List<MapBean>) {
        super.showDataList(dataList)
        // Marks load-more as finished after every delivered page, so no further page is requested.
        listAdapter?.loadMoreEnd()
    }

    override fun initViewsAndEvents() {
        super.initViewsAndEvents()
        Glide.with(AndroidApplication.getAppContext()).load(R.drawable.common_bck).into(getView()!!.findViewById<ImageView>(R.id.ivbck))
        // The bar's background starts fully transparent until the list is scrolled.
        setSystemBarAlpha(getView()!!.findViewById<RelativeLayout>(R.id.rl_search), 0)
        getView()!!.findViewById<LinearLayout>(R.id.ll_search).setOnClickListener {
            activity?.let { it1 -> Navigator.goActivity(it1, SearchActivity::class.java) }
        }
        getView()!!.findViewById<RecyclerView>(R.id.rvList)?.let {
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    mDistance += dy
                    // Example: mDistance 100 gives percent 0.392 and alpha 100. mDistance 300
                    // gives alpha 300, which the branch below clamps to 255.
                    percent = mDistance * 1.0f / maxDistance
                    alpha = (percent * 255).toInt()
                    // Below 20 the bar is hidden. At exactly 20 none of the branches match, so
                    // visibility stays as it was.
                    if (alpha < 20) {
                        alpha = 0
                        getView()!!.findViewById<RelativeLayout>(R.id.rl_search).visibility = View.GONE
                    } else if (alpha > 255) {
                        alpha = 255
                        getView()!!.findViewById<RelativeLayout>(R.id.rl_search).visibility = View.VISIBLE
                    } else if (alpha > 20) {
                        getView()!!.findViewById<RelativeLayout>(R.id.rl_search).visibility = View.VISIBLE
                    }
                    // setSystemBarAlpha turns any alpha of 20 or less into 0, so a bar that has
                    // just become visible can still be transparent.
                    setSystemBarAlpha(getView()!!.findViewById<RelativeLayout>(R.id.rl_search), alpha)
                }
            })
        }
    }

    /**
     * Sets the opacity of the view's background drawable. Values of 20 or less become 0. Values
     * above 260 leave the background untouched, and a null view or background does nothing.
     */
    fun setSystemBarAlpha(view: View?, alpha: Int) {
        if (alpha <= 260) {
            if (alpha <= 20) {
                view?.background?.alpha =  0
            } else {
                view?.background?.alpha =  alpha
            }
        }
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return null
    }


    override fun isSupportLoadMore(): Boolean {
        return true
    }

    override fun onPause() {
        super.onPause()
        // Drops images held in Glide's memory cache whenever this fragment pauses.
        Glide.get(AndroidApplication.getAppContext()).clearMemory()
    }
}
