/*
 * Shows a two-column staggered feed of recommended posts for one topic, paged by a cursor. The
 * base list activity drives loading through loadDataList, which passes the cursor `after`, the
 * intent's poiId and the selected topicId to the presenter. Results come back through
 * showDataList, which moves the cursor to the last item's id before handing the page to the base
 * class. Topic tabs are fetched once during setup, and switching a tab resets the cursor and list,
 * then reloads for that topic.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseLoadListDataActivity
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.presenter.ChengFansListPresenter
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.config.LoadMode
import com.teltenor.you.uchengdu.view.ui.adapter.HomeRecommendAdapt
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean
import com.teltenor.you.uchengdu.view.viewmoudle.PubTagBean
import com.teltenor.you.uchengdu.widget.decoration.SpacesItemDecoration
import com.teltenor.you.uchengdu.widget.xtablayout.HomeTabLayout
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.Response

class HomeChengFansList : BaseLoadListDataActivity<HomeBean.HomeRecommendBean>() {

    /**
     * Created at the start of initViewsAndEvents, before the base setup runs, so it already exists
     * if that setup leads to loadDataList.
     */
    private lateinit var presenter: ChengFansListPresenter
    /**
     * Id of the selected topic tab; 0 matches the default tab that is prepended to the fetched
     * tabs.
     */
    var topicId = 0
    private var poiId = 0

    override fun getTitleResId(): Int {
        return R.string.chengdu_fans_title
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply {
            // With gap handling off, the layout never moves items between the two columns to close
            // gaps.
            gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        }
    }

    override fun getAdapter(): BaseQuickAdapter<HomeBean.HomeRecommendBean, *> {
        return HomeRecommendAdapt(false, null)
    }

    override fun loadDataList() {
        // Read again on every load; it is 0 when the intent has no "ID" extra.
        poiId = intent.getIntExtra("ID", 0)
        presenter.getDataList(after, this.poiId, topicId)
    }

    override fun initViewsAndEvents() {
        presenter = ChengFansListPresenter(this)
        super.initViewsAndEvents()
        findViewById<TextView>(R.id.tvOption)?.visibility = View.VISIBLE
        // Blank text leaves only the drawable set below on the option button.
        findViewById<TextView>(R.id.tvOption)?.text = ""
        val mDrawable = resources.getDrawable(R.drawable.pub_uchengdu_black)
        // setCompoundDrawables draws nothing unless bounds are set, so the drawable is sized to
        // its intrinsic minimum.
        mDrawable.setBounds(0, 0, mDrawable.minimumWidth, mDrawable.minimumHeight)
        findViewById<TextView>(R.id.tvOption).setCompoundDrawables(mDrawable, null, null, null)
        findViewById<TextView>(R.id.tvOption).setOnClickListener {
            Navigator.goActivity(
                this@HomeChengFansList,
                Publishactivity::class.java
            )
        }
        val tabs: HomeTabLayout? = findViewById(R.id.dy_tab)
        tabs?.apply {
            Network.getInstance().get(Api.TOPIC_WORD)
                .params("type", "1")
                .execute(object : JsonCallback<ResponseBean<JSONObject>>() {
                    override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                        // This is null if the body, its data or the "data" array is missing; the
                        // prepend below is then skipped and setHomeTabs receives null.
                        val bean = response?.body()?.data?.getJSONArray("data")
                            ?.toJavaList(PubTagBean::class.java)
                        val mBean = PubTagBean().apply {
                            id = 0
                            title = "玩家"
                            subtitle = "玩家"
                            isSelect = true
                        }
                        // The default tab goes first at index 0 and is marked selected.
                        bean?.add(0, mBean)
                        this@apply.setHomeTabs(bean)
                        this@apply.setOnTabChangeListener(object : HomeTabLayout.OnTabChange {
                            override fun onTabChange(bean: PubTagBean?) {
                                this@HomeChengFansList.topicId = bean?.id ?: 0
                                // The cursor, load mode and adapter are reset before loadDataList,
                                // so the request uses the new topic and starts with an empty
                                // cursor.
                                after = ""
                                loadMode = LoadMode.REFRESH
                                listAdapter?.setNewData(ArrayList())
                                loadDataList()
                            }
                        })
                    }
                })
        }
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return SpacesItemDecoration(this@HomeChengFansList, 15, 20)
    }

    override fun showDataList(dataList: List<HomeBean.HomeRecommendBean>) {
        // The cursor becomes the id of the page's last item, for example "57" when the last post
        // has id 57, and an empty page sets it to "".
        after = if (dataList.isNotEmpty()) {
            dataList[dataList.size - 1].id.toString()
        } else {
            ""
        }
        super.showDataList(dataList)
    }

    override fun context(): Context = this

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_chengfans_llist
    }
}
