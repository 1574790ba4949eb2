/*
 * Shows the user's collections as three swipeable tabs for places, articles and routes. Each tab
 * is backed by its own fragment, and the pager is tied to an XTabLayout for the headers.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseActivity
import com.teltenor.you.uchengdu.view.ui.adapter.FrgPagerAdapter
import com.teltenor.you.uchengdu.view.ui.fragment.CollectArticleFrag
import com.teltenor.you.uchengdu.view.ui.fragment.CollectPlaceListFrag
import com.teltenor.you.uchengdu.view.ui.fragment.CollectRoutesFrag
import com.teltenor.you.uchengdu.widget.xtablayout.XTabLayout

class CollectionActivity : BaseActivity() {
    private lateinit var articleFrag: CollectArticleFrag
    private lateinit var routeFrag: CollectRoutesFrag
    private lateinit var poiFrag: CollectPlaceListFrag
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_collection
    }

    override fun initViewsAndEvents() {
        val tvPageTitle = findViewById<TextView>(R.id.tvPageTitle)
        tvPageTitle.text = "我的收藏"
        initVp()
    }

    private fun initVp() {
        val fragments = ArrayList<Fragment>()
        articleFrag = CollectArticleFrag()
        routeFrag = CollectRoutesFrag()
        poiFrag = CollectPlaceListFrag()
        // Fragment order must match the title list below: index 0 is places, 1 articles, 2 routes.
        fragments.add(poiFrag)
        fragments.add(articleFrag)
        fragments.add(routeFrag)
        val titleList = ArrayList<String>()
        titleList.add("目的地")
        titleList.add("图文")
        titleList.add("路线")
        val mAdapter = FrgPagerAdapter(supportFragmentManager, fragments, titleList)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
        //设置缓存页面的数量
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 1
        // With a page limit of 1 and three pages, the middle tab keeps both neighbours alive,
        // while an end tab keeps only the middle one.
        findViewById<XTabLayout>(R.id.xTablayout).setupWithViewPager(findViewById(R.id.viewpager))

    }
}
