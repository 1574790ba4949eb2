/*
 * Shows search results for one keyword across eight tabbed fragments in a ViewPager. The keyword
 * comes from the TITLE extra and fills the input box. initVp hands the keyword to every fragment
 * under the same TITLE key. Pressing Enter records the new text in search history and rebuilds all
 * tabs for it. Cancel and back close every activity tracked by ActivityCollector, not just this
 * one. Open and close animations are turned off, and all video playback is released when the
 * screen is destroyed.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseActivity
import com.teltenor.you.uchengdu.presenter.SearchPresenter
import com.teltenor.you.uchengdu.utils.ActivityCollector
import com.teltenor.you.uchengdu.view.ui.adapter.FrgPagerAdapter
import com.teltenor.you.uchengdu.view.ui.fragment.MoreMapListFrag
import com.teltenor.you.uchengdu.view.ui.fragment.MyZoneArticleFrag
import com.teltenor.you.uchengdu.view.ui.fragment.RouteListFrag
import com.teltenor.you.uchengdu.view.ui.fragment.SearchChengFansList
import com.teltenor.you.uchengdu.view.ui.fragment.SearchGoingListFrag
import com.teltenor.you.uchengdu.view.ui.fragment.SearchPlaceListFrag
import com.teltenor.you.uchengdu.view.ui.fragment.SearchUserListFrag
import com.teltenor.you.uchengdu.view.ui.fragment.SearchVideoListFrag
import com.teltenor.you.uchengdu.widget.xtablayout.DistrictTabLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager

class SearchResultActivity : BaseActivity() {
    /**
     * Rebuilt on each initVp call; its order must line up index by index with the tab titles.
     */
    var fragments = ArrayList<Fragment>()
    override fun initViewsAndEvents() {
        val word = intent.getStringExtra("TITLE") ?: ""
        findViewById<EditText>(R.id.et_content).setText(word)
        initVp(word)
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            // Finishes every tracked activity, which also closes the search entry screen behind
            // this one.
            ActivityCollector.finishAll()
        }
        findViewById<EditText>(R.id.et_content).setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.action == KeyEvent.ACTION_UP) {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(
                            currentFocus?.windowToken,
                            InputMethodManager.HIDE_NOT_ALWAYS
                    )
                    val content = findViewById<EditText>(R.id.et_content).text.toString()
                    if (!TextUtils.isEmpty(content)) {
                        // A new SearchPresenter instance is made just for this call, only to store
                        // the history entry.
                        SearchPresenter().addSearchHist(content)
                        initVp(content)
                    }
                }
            }
            false
        }
    }

    private fun initVp(word: String) {
        // Clearing first keeps exactly eight fragments after each rebuild instead of adding eight
        // more each time.
        fragments.clear()
        // The same Bundle instance is set as the arguments of all eight fragments.
        val bundle = Bundle()
        bundle.putString("TITLE", word)
        val roadfragment = RouteListFrag()
        val goingfragment = SearchGoingListFrag()
        val articleFrag = MyZoneArticleFrag()
        val map = MoreMapListFrag()
        val searchlistfrag = SearchPlaceListFrag()
        val videofragment = SearchVideoListFrag()
        val clubfrag = SearchChengFansList()
        val userfrag = SearchUserListFrag()
        roadfragment.arguments = bundle
        goingfragment.arguments = bundle
        articleFrag.arguments = bundle
        map.arguments = bundle
        searchlistfrag.arguments = bundle
        videofragment.arguments = bundle
        clubfrag.arguments = bundle
        userfrag.arguments = bundle
        // Adding order sets tab positions: place list is index 0, the article fragment is 1, and
        // so on through the map fragment at 7.
        fragments.add(searchlistfrag)
        fragments.add(articleFrag)
        fragments.add(videofragment)
        fragments.add(clubfrag)
        fragments.add(goingfragment)
        fragments.add(userfrag)
        fragments.add(roadfragment)
        fragments.add(map)
        // Titles are added in the same order as the fragments, so the seventh title goes with
        // roadfragment at index 6.
        val flagdata = ArrayList<String>()
        flagdata.add("目的地")
        flagdata.add("图文")
        flagdata.add("视频")
        flagdata.add("动态")
        flagdata.add("活动")
        flagdata.add("用户")
        flagdata.add("路线")
        flagdata.add("地图")
        // A new adapter replaces the previous one, so searching again swaps in the freshly built
        // fragments.
        val vpFragmentAdapter = FrgPagerAdapter(supportFragmentManager, fragments, flagdata)
        findViewById<ViewPager>(R.id.viewPager).adapter = vpFragmentAdapter
        findViewById<DistrictTabLayout>(R.id.xTablayout).setupWithViewPager(findViewById(R.id.viewPager))
        // Titles are set after setupWithViewPager, using the same list given to the adapter.
        findViewById<DistrictTabLayout>(R.id.xTablayout).setTitles(flagdata)
    }

    override fun onStart() {
        super.onStart()
        // Zero animation resources turn off the transition when the screen appears.
        overridePendingTransition(0, 0)
    }

    override fun finish() {
        super.finish()
        // Also turns off the closing transition, since this runs after super.finish().
        overridePendingTransition(0, 0)
    }

    override fun onResume() {
        super.onResume()
        ActivityCollector.addActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityCollector.removeActivity(this)
        // Stops and frees every player that GSYVideoManager holds, so playback does not continue
        // after this screen is gone.
        GSYVideoManager.releaseAllVideos()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the default back handling, so the whole tracked stack closes, not just this
        // screen.
        ActivityCollector.finishAll()
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_search_result
    }
}
