/*
 * Lists routes in two tabs, each a RouteListFrag given its TYPE (0 or 1) and the selected area,
 * with an area filter popup fed from the server. On start the pager is built with an empty area
 * and the area list is requested. Once the list arrives the popup is set up, and picking an area
 * through onCked rebuilds both pages with the new filter. The area field is the state shared by
 * the popup, the fragments' arguments and the label.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseActivity
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.view.ui.adapter.FrgPagerAdapter
import com.teltenor.you.uchengdu.view.ui.fragment.RouteListFrag
import com.teltenor.you.uchengdu.widget.popup.AreaPopupView
import com.lzy.okgo.model.Response

import kotlinx.android.synthetic.main.activity_good_route_list.*

import razerdp.blur.PopupBlurOption

class RouteListActivity : BaseActivity(), AreaPopupView.OnTypeCkedListener {
    /**
     * The entry that getAreaDatas puts first maps to an empty area, so the fragments get no
     * filter; any other item is used as the area as is, while the label shows the item text either
     * way.
     */
    override fun onCked(item: String) {
        area = item
        (if (item == "全部区县") "" else item)?.let {
            area = it
        }
        tvShowType.text = item
        initVp()
    }

    private var pageAdapter: FrgPagerAdapter? = null
    override fun initViewsAndEvents() {
        tvPageTitle.setText(R.string.xtab_route)
        initVp()
        ll_search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Navigator.goActivity(this@RouteListActivity, SearchActivity::class.java)
            }
        })
        getAreaDatas()
    }

    private var area = ""

    private fun getAreaDatas() {
        Network.getInstance().get(Api.AREA_LIST)
                .execute(object : JsonCallback<ResponseBean<ArrayList<String>>>() {

                    override fun onSuccess(response: Response<ResponseBean<ArrayList<String>>>?) {
                        // The all-areas entry is inserted at index 0 before the popup is built; a
                        // null response, body or data list leaves no popup.
                        response?.let {
                            (it.body() as ResponseBean<*>?)?.let { bean ->
                                (bean.data as ArrayList<String>?)?.let {
                                    it.add(0, "全部区县")
                                    initPopupView(it)
                                }
                            }
                        }
                    }
                })
    }

    /**
     * Rebuilds both pages from scratch with a new adapter, so each change of area produces fresh
     * fragments carrying the current area.
     */
    private fun initVp() {
        fragments.clear()
        for (i in 0..1) {
            val fragment = RouteListFrag()
            val bundle = Bundle()
            bundle.putInt("TYPE", i)
            bundle.putString("area", area)
            fragment.arguments = bundle
            fragments.add(fragment)
        }
        val titles = ArrayList<String>()
        titles.add("最热")
        titles.add("最新")

        pageAdapter = FrgPagerAdapter(supportFragmentManager!!, fragments, titles)
        viewPager.adapter = pageAdapter
        // With only two pages, a limit of 1 keeps the other page alive while one is shown.
        viewPager.offscreenPageLimit = 1
        xTablayout.setupWithViewPager(viewPager)
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_good_route_list
    }

    var fragments = ArrayList<Fragment>()
    private var typePopupView: AreaPopupView? = null
    fun initPopupView(typeItemList: List<String>) {
        typePopupView = AreaPopupView(this, typeItemList, this)
        typePopupView?.setBackground(0)
        typePopupView?.setBlurOption(PopupBlurOption().setBlurView(viewPager).setBlurRadius(25f))

        // Until the area list loads, tvShowType has no click handler and the popup cannot open;
        // each time it opens, the current area is marked as the checked one.
        tvShowType.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                typePopupView?.ckedArea = area
                typePopupView?.showPopupWindow(llType)
            }
        })
    }
}
