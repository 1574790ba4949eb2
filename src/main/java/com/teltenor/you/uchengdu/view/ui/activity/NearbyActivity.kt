/*
 * Shows nearby destinations and activities in two tabs, based on the device's location.
 * initViewsAndEvents starts location through MapMannager with this activity as the listener. Each
 * non-null fix calls initVp, which builds the pager from that position.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.model.LatLng
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseActivity
import com.teltenor.you.uchengdu.presenter.MapMannager
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.view.ui.adapter.FrgPagerAdapter
import com.teltenor.you.uchengdu.view.ui.fragment.NearbyGoingListFrag
import com.teltenor.you.uchengdu.view.ui.fragment.NearbyPlaceListFrag
import com.teltenor.you.uchengdu.widget.xtablayout.XTabLayout

class NearbyActivity: BaseActivity(), AMapLocationListener {
    private var activityFrag : NearbyGoingListFrag? = null
    private var placeFrag : NearbyPlaceListFrag? = null
    private var pageAdapter: FrgPagerAdapter? = null
    var fragments = ArrayList<Fragment>()
    override fun getContentViewLayoutID(): Int = R.layout.activity_nearby
    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        if (null != aMapLocation) {
            // A null location leaves the pager unbuilt.
            initVp(LatLng(aMapLocation.latitude, aMapLocation.longitude))
        }
    }
    override fun initViewsAndEvents() {
        findViewById<LinearLayout>(R.id.ll_search).setOnClickListener{
            Navigator.goActivity(this, SearchActivity::class.java)
        }
        findViewById<TextView>(R.id.tvPageTitle).text = "附近"
        MapMannager.startLocation(this, true, this)
    }

    private fun initVp(latLng: LatLng){
        // Fragments are created only on the first fix, so later fixes keep the original LatLng
        // while the adapter is rebuilt.
        if (null == activityFrag) {
            activityFrag = NearbyGoingListFrag().apply {
                setLatLng(latLng)
            }

        }
        if (null == placeFrag) {
            placeFrag = NearbyPlaceListFrag().apply {
                setLatLng(latLng)
            }

        }
        // Clearing first keeps the list at exactly two entries when initVp runs again.
        fragments.clear()
        // Order must match the titles: index 0 is places under 目的地, and index 1 is activities
        // under 活动.
        fragments.add(placeFrag!!)
        fragments.add(activityFrag!!)
        val titles = ArrayList<String>().apply {
            add("目的地")
            add("活动")
        }
        pageAdapter = FrgPagerAdapter(supportFragmentManager, fragments, titles)
        findViewById<ViewPager>(R.id.viewPager).adapter = pageAdapter
        // A limit of 1 keeps the page next to the visible one alive, so with two tabs both stay
        // loaded.
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 1
        findViewById<XTabLayout>(R.id.xTablayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
    }
}
