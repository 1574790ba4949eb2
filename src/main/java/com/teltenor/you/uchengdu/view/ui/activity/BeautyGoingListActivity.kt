/*
 * Shows one list fragment under three text tabs, with a type-filter popup, for the type passed in
 * the "ID" extra. initViewsAndEvents reads the extras, builds the fragment and tabs in initVp,
 * then asks the presenter for the type list. initPopupView builds the popup and wires tvShowType
 * to open it. Picking an item calls back into onCked, which updates typeId and makes the fragment
 * reload. The ITypeListView loading and data callbacks do nothing here.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseActivity
import com.teltenor.you.uchengdu.presenter.BeautyGoingListPresenter
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.view.ITypeListView
import com.teltenor.you.uchengdu.view.ui.adapter.FrgPagerAdapter
import com.teltenor.you.uchengdu.view.ui.fragment.BeautyGoingListFrag
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean
import com.teltenor.you.uchengdu.view.viewmoudle.TypePopupItemBean
import com.teltenor.you.uchengdu.widget.popup.TypePopupView
import com.teltenor.you.uchengdu.widget.xtablayout.XTabLayout
import kotlinx.android.synthetic.main.activity_beauty_place_list.*
import razerdp.blur.PopupBlurOption

class BeautyGoingListActivity :BaseActivity(),ITypeListView<HomeBean.HomeGoingBean>{
    override fun showNoMoreView() {
    }

    override fun showDataList(data: List<HomeBean.HomeGoingBean>) {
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
    var mFragment: BeautyGoingListFrag ? =null
    var fragments :ArrayList<Fragment> = ArrayList()
    var pageAdapter :FrgPagerAdapter? = null
    var presenter = BeautyGoingListPresenter(this)
    override fun initViewsAndEvents() {
        // An "ID" extra of 0, or a missing one, means no fixed type, so the filter label stays
        // visible; any other value hides it, including -1.
        typeId = intent.getIntExtra("ID",0)
        if(typeId !=0 ){
            tvShowType.visibility = View.GONE
        }else{
            tvShowType.visibility = View.VISIBLE
        }
       // The elvis supplies the default page title when the launching intent has no "TITLE" extra.
       var title = intent.getStringExtra("TITLE")?:"城事"

        tvPageTitle.text = title
        initVp(typeId)
        presenter.getTypeItemList()
        ll_search.setOnClickListener {
            Navigator.goActivity(this,SearchActivity::class.java)
        }
    }

    private fun initVp(typeId: Int){
        // This guard lets the tabs, the tab listener and the fragment be created only once per
        // activity, but the arguments bundle below is replaced on every call.
        if(mFragment == null){
            mFragment = BeautyGoingListFrag()
            var tab = xTablayout.newTab()
            tab.setText("最热")
            xTablayout.addTab(tab)
            var tab2 = xTablayout.newTab()
            tab2.setText("最近")
            xTablayout.addTab(tab2)
            var tab4 = xTablayout.newTab()
            tab4.setText("最新")
            xTablayout.addTab(tab4)
            xTablayout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: XTabLayout.Tab?) {

                }

                override fun onTabUnselected(tab: XTabLayout.Tab?) {

                }

                override fun onTabSelected(tab: XTabLayout.Tab?) {
                    var title = tab?.text
                    // The tab's text is passed as a String; if tab is null, toString on the null
                    // text yields "null".
                    mFragment?.loadNewData(title.toString())
                }
            })

            // mFragment was assigned just above, so the elvis branch cannot be reached here.
            addFragment(R.id.frag, mFragment ?: throw java.lang.NullPointerException())
        }
        // The fragment gets typeId under "ID" after addFragment has already been called with it.
        var bundle = Bundle()
        bundle.putInt("ID", typeId)
        mFragment?.arguments = bundle
    }
    private var typePopupView: TypePopupView?=null
    /**
     * For example, itemId 5 sets typeId to 5 and reloads with 5. itemId -1 sets it to -1, and the
     * check below turns that into 0. itemId 0 leaves the previous typeId unchanged.
     */
    override fun onCked(item: TypePopupItemBean) {
        tvShowType.text = item.name
        if(item.itemId !=0){
            typeId = item.itemId
        }
        if (typeId == 0 || typeId == -1) {
            //全部类型：重置为 0
            typeId = 0
        }
        mFragment?.loadNewData(typeId)
        typePopupView?.dismiss()

    }
    override fun initPopupView(typeItemList: List<TypePopupItemBean>) {
        // The popup uses this activity as its selection listener. Until this runs, tvShowType has
        // no click listener.
        typePopupView = TypePopupView(this, typeItemList, this)
        typePopupView?.setBackground(0)
        typePopupView?.blurOption = PopupBlurOption().setBlurView(viewPager).setBlurRadius(5f)
        tvShowType.setOnClickListener {
            typePopupView?.showPopupWindow(llType)
        }
    }
}
