/*
 * Lists places of one type in a single BeautyPlaceListFrag under three sort tabs, and offers a
 * type popup built from a list of items. initViewsAndEvents reads the type id and title from the
 * intent, builds the tabs and the fragment through initVp, and then asks the presenter for the
 * type items. initPopupView builds the popup from whatever list it is given. Picking a tab reloads
 * the fragment with that tab's label. Picking a popup item in onCked changes the shared typeId and
 * reloads the fragment with it. The loading, retry and data callbacks of ITypeListView do nothing
 * here.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseActivity
import com.teltenor.you.uchengdu.presenter.BeautyPlaceListPresenter
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.view.ITypeListView
import com.teltenor.you.uchengdu.view.ui.adapter.FrgPagerAdapter
import com.teltenor.you.uchengdu.view.ui.fragment.BeautyPlaceListFrag
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean
import com.teltenor.you.uchengdu.view.viewmoudle.TypePopupItemBean
import com.teltenor.you.uchengdu.widget.popup.TypePopupView
import com.teltenor.you.uchengdu.widget.xtablayout.XTabLayout

import razerdp.blur.PopupBlurOption

class TypePlaceListActivity : BaseActivity(), ITypeListView<HomeBean.HomeCheckBean>
{
    var fragments = ArrayList<Fragment>()

    var pageAdapter: FrgPagerAdapter? = null

    /**
     * Null until initPopupView runs, so every use goes through a safe call.
     */
    private var typePopupView: TypePopupView? = null

    /**
     * The one list fragment; initVp creates it once, and both tab and popup choices reload this
     * same instance.
     */
    private var mFragment: BeautyPlaceListFrag? = null

    /**
     * Built at field initialisation with this activity as its view.
     */
    var presenter: BeautyPlaceListPresenter = BeautyPlaceListPresenter(this)

    /**
     * The current type; 0 when the intent has no "ID" extra or a popup item maps to 0.
     */
    var typeId = 0

    override fun getContentViewLayoutID(): Int
    {
        return R.layout.type_beauty_place_list
    }

    override fun initViewsAndEvents()
    {
        typeId = intent.getIntExtra("ID", 0)
        var title = intent.getStringExtra("TITLE")
        // Falls back to a fixed title when no "TITLE" extra was passed.
        if (title == null)
        {
            title = "去处"
        }
        val tvTitle = findViewById<TextView>(R.id.tvPageTitle)
        tvTitle.text = title
        // The tabs and fragment exist before the type items are requested.
        initVp(typeId)
        presenter.getTypeItemList()

        findViewById<LinearLayout>(R.id.ll_search).setOnClickListener {
            Navigator.goActivity(this, SearchActivity::class.java)
        }
    }

    /**
     * 初始化标签和列表Fragment
     *
     * @param typeId 列表的类型ID
     */
    private fun initVp(typeId: Int)
    {
        // The null check keeps a second call from adding the tabs and the fragment again.
        if (mFragment == null)
        {
            mFragment = BeautyPlaceListFrag()
            mFragment?.let { frag ->
                val bundle = Bundle()
                // The starting type id goes to the fragment as its "ID" argument.
                bundle.putInt("ID", typeId)
                frag.arguments = bundle
                // Tabs are added in the order "最热", "最近", "最新"; the first is the one added first.
                var tab = findViewById<XTabLayout>(R.id.xTablayout).newTab()
                tab.setText("最热")
                findViewById<XTabLayout>(R.id.xTablayout).addTab(tab)

                tab = findViewById<XTabLayout>(R.id.xTablayout).newTab()
                tab.setText("最近")
                findViewById<XTabLayout>(R.id.xTablayout).addTab(tab)

                tab = findViewById<XTabLayout>(R.id.xTablayout).newTab()
                tab.setText("最新")
                findViewById<XTabLayout>(R.id.xTablayout).addTab(tab)

                // Tabs never swap fragments; the single fragment in R.id.frag is reloaded instead.
                addFragment(R.id.frag, frag)

                findViewById<XTabLayout>(R.id.xTablayout)
                    .setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener
                    {
                        override fun onTabReselected(tab: XTabLayout.Tab?)
                        {
                        }

                        override fun onTabUnselected(tab: XTabLayout.Tab?)
                        {
                        }

                        override fun onTabSelected(tab: XTabLayout.Tab?)
                        {
                            // Passes the tab's label, e.g. "最近". A null tab becomes the string
                            // "null", because toString on a null value gives that text.
                            frag.loadNewData(tab?.text.toString())
                        }
                    })
            }
        }
    }

    /**
     * 初始化类型弹层
     */
    override fun initPopupView(typeItemList: List<TypePopupItemBean>)
    {
        typePopupView = TypePopupView(this, typeItemList, this)
        typePopupView?.setBackground(0)
        // The popup blurs the R.id.viewPager view behind it with radius 5.
        typePopupView?.setBlurOption(
            PopupBlurOption()
                .setBlurView(findViewById<ViewPager>(R.id.viewPager))
                .setBlurRadius(5f)
        )
    }

    override fun onCked(item: TypePopupItemBean)
    {
        // An itemId of 0 keeps the current type, and -1 maps to 0. For example, with typeId 5:
        // item 0 keeps 5, item -1 gives 0 and item 8 gives 8. The fragment then reloads and the
        // popup closes.
        if (item.itemId != 0)
            typeId = item.itemId
        if (typeId == 0 || typeId == -1)
            typeId = 0
        mFragment?.loadNewData(typeId)
        typePopupView?.dismiss()
    }

    /**
     * This and the following view callbacks are empty, so loading, retry, no-more and data calls
     * from the presenter have no effect on this screen.
     */
    override fun showNoMoreView()
    {
    }

    override fun hideLoading()
    {
    }

    override fun showLoading()
    {
    }

    override fun hideRetry()
    {
    }

    override fun showRetry()
    {
    }

    override fun showLoadResultMsg(message: String)
    {
    }

    override fun showDataList(data: List<HomeBean.HomeCheckBean>)
    {
    }

    override fun context(): Context
    {
        return this
    }

    fun setNetIconMarkers(markers: List<HomeBean.HomeCheckBean>)
    {
    }
}
