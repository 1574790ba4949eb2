/*
 * Shows two kinds of finders in two tabs, each a FindersListFrag told its kind through the TYPE
 * argument. A search bar above the tabs opens SearchActivity. The list-view callbacks it
 * implements are all empty, so the activity itself draws no loading, retry or list state.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseActivity
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.view.ILoadListDataView
import com.teltenor.you.uchengdu.view.ui.adapter.FrgPagerAdapter
import com.teltenor.you.uchengdu.view.ui.fragment.FindersListFrag
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean
import com.teltenor.you.uchengdu.widget.xtablayout.XTabLayout

class DanrenListActivity : BaseActivity(), ILoadListDataView<HomeBean.CityFinderBean> {
    var fragments = ArrayList<Fragment>()
    private var pageAdapter: FrgPagerAdapter? = null
    override fun hideLoading() {
    }

    override fun showLoading() {
    }

    override fun hideRetry() {
    }

    override fun showRetry() {
    }

    override fun showLoadResultMsg(message: String) {
    }

    override fun showNoMoreView() {
    }

    override fun showDataList(data: List<HomeBean.CityFinderBean>) {

    }

    /**
     * The activity serves as its own context for the list-view contract.
     */
    override fun context(): Context {
        return this
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_finder_list
    }

    override fun initViewsAndEvents() {
        findViewById<LinearLayout>(R.id.ll_search).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                Navigator.goActivity(this@DanrenListActivity, SearchActivity::class.java)
            }
        })
        findViewById<TextView>(R.id.tvPageTitle).setText(R.string.daren_list_title)
        initVp()
    }

    private fun initVp() {
        // Cleared first, so a repeated call rebuilds exactly two pages instead of appending to the
        // old ones.
        fragments.clear()
        for (i in 0..1) {
            val finderFrag = FindersListFrag()
            val bundle = Bundle()
            // TYPE 0 goes with the first title and TYPE 1 with the second. The range 0..1 and the
            // title list must stay the same length.
            bundle.putInt("TYPE", i)
            finderFrag.arguments = bundle
            fragments.add(finderFrag)
        }
        val titleList = ArrayList<String>()
        titleList.add("达人")
        titleList.add("自媒体")
        pageAdapter = FrgPagerAdapter(supportFragmentManager, fragments, titleList)
        findViewById<ViewPager>(R.id.viewPager).adapter = pageAdapter
        //设置缓存页面的数量
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 1
        // With two pages and a limit of 1, both fragments stay alive whichever tab is shown.
        findViewById<XTabLayout>(R.id.xTablayout).setupWithViewPager(findViewById(R.id.viewPager))

    }

}
