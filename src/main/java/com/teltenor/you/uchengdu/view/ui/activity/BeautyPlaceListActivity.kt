/*
 * Shows one list fragment, filtered by the type in the "ID" extra, with three text tabs and a
 * type-filter popup. The flow is the same as in the sibling screen: initViewsAndEvents reads the
 * extras, initVp sets up the fragment and tabs, and the presenter is asked for type items.
 * initPopupView then arms the popup, and onCked applies a chosen type. Here the whole llType row
 * is hidden for a fixed type, and 0 and -1 both count as "no fixed type".
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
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
import kotlinx.android.synthetic.main.activity_beauty_place_list.*
import razerdp.blur.PopupBlurOption

class BeautyPlaceListActivity :BaseActivity(),ITypeListView<HomeBean.HomeCheckBean>{fun setNetIconMarkers(markers: List<HomeBean.HomeCheckBean>) {
}

    override fun showDataList(data: List<HomeBean.HomeCheckBean>) {
    }

    override fun showNoMoreView() {
    }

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

    override fun context(): Context {
        return this
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_beauty_place_list
    }
    var typeId :Int = 0
    var mFragment:BeautyPlaceListFrag? = null
    var fragments :ArrayList<Fragment> = ArrayList()
    var pageAdapter :FrgPagerAdapter? = null
    var presenter = BeautyPlaceListPresenter(this)
    override fun initViewsAndEvents() {
        typeId = intent.getIntExtra("ID",0)
        // For example, ID 3 hides the filter row, while ID 0 or -1 keeps it visible.
        if(typeId !=0 && typeId !=-1 ){
            llType.visibility = View.GONE
        }else{
            llType.visibility = View.VISIBLE
        }
        // The elvis supplies the default page title when the "TITLE" extra is absent.
        var title = intent.getStringExtra("TITLE")?:"去处"

        tvPageTitle.text = title
        initVp(typeId)
        presenter.getTypeItemList()
        ll_search.setOnClickListener {
            Navigator.goActivity(this,SearchActivity::class.java)
        }
    }

    private fun initVp(typeId: Int){
        // Only the fragment creation is guarded. Each call to initVp still adds three more tabs,
        // calls addFragment again and registers a new listener.
        if(mFragment == null){
            mFragment = BeautyPlaceListFrag()
        }
        // The arguments carrying typeId under "ID" are attached before addFragment, unlike in the
        // going-list screen.
        var bundle = Bundle()
        bundle.putInt("ID", typeId)
        mFragment?.arguments = bundle
        var tab = xTablayout.newTab()
        tab.setText("最热")
        xTablayout.addTab(tab)
        var tab2 = xTablayout.newTab()
        tab2.setText("最近")
        xTablayout.addTab(tab2)
        var tab4 = xTablayout.newTab()
        tab4.setText("最新")
        xTablayout.addTab(tab4)

        // The elvis throws only if the let result is null. mFragment itself was set above.
        mFragment?.let { addFragment(R.id.frag, it) }?:throw NullPointerException()
        xTablayout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: XTabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {

            }

            // The selected tab's text, converted with toString, is what reaches the fragment; a
            // null tab gives the string "null".
            override fun onTabSelected(tab: XTabLayout.Tab?) {
                var title = tab?.text
                mFragment?.loadNewData(title.toString())
            }
        })

    }

    private var typePopupView: TypePopupView? = null

    override fun initPopupView(typeItemList: List<TypePopupItemBean>) {
        // The popup is anchored to llType when shown, with a blur of radius 5 over viewPager.
        typePopupView = TypePopupView(this, typeItemList, this)
        typePopupView?.setBackground(0)
        typePopupView?.blurOption = PopupBlurOption().setBlurView(viewPager).setBlurRadius(5f)
        tvShowType.setOnClickListener {
            typePopupView?.showPopupWindow(llType)
        }
    }

    /**
     * 筛选类型选中
     */
    override fun onCked(item: TypePopupItemBean) {
        // The label shows the chosen name even when itemId is 0, in which case typeId keeps its
        // old value.
        tvShowType.text = item.name
        if (item.itemId != 0) {
            typeId = item.itemId
        }
        // Both 0 and -1 end as 0 before the reload. For example, picking an item with itemId -1
        // reloads with 0.
        if (typeId == 0 || typeId == -1) {
            //全部类型：重置为 0
            typeId = 0
        }

        mFragment?.loadNewData(typeId)
        typePopupView?.dismiss()

    }
}
