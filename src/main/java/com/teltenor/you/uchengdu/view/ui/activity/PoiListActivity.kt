/*
 * Shows a paged, searchable list of points of interest from the POI list endpoint and lets the
 * user pick one. The base list activity owns the page and searchWord state. Typing in the search
 * box or pressing Enter resets page to 1 and calls loadDataList, which clears the adapter on the
 * first page and passes the parsed rows to showDataList. Tapping a row stores it in
 * Constant.Data.POI_BEAN and closes the screen, so the caller reads the choice from that shared
 * field. A header button opens PoiCreateActivity instead.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseLoadListDataActivity
import com.teltenor.you.uchengdu.config.Constant
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.utils.ActivityCollector
import com.teltenor.you.uchengdu.view.ui.adapter.PoiListAdapter
import com.teltenor.you.uchengdu.view.viewmoudle.PoiListBean
import com.jakewharton.rxbinding2.view.RxView
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

class PoiListActivity : BaseLoadListDataActivity<PoiListBean>() {

    /**
     * Incremented on every request; each response compares the value it captured with the current
     * one, so only the newest request's results reach the list. Example: typing "ab" fires
     * requests 1 and 2; if request 1 answers last, 1 != 2 and its rows are dropped.
     */
    private var searchSeq = 0

    override fun getAdapter(): BaseQuickAdapter<PoiListBean, *> {
        return PoiListAdapter(null)
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return null
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_poi_list
    }

    override fun getTitleResId(): Int {
        return R.string.poi_title
    }

    override fun context(): Context {
        return this@PoiListActivity
    }


    override fun initViewsAndEvents() {
        super.initViewsAndEvents()
        // The shared header option view is unhidden and restyled here as a button that opens
        // PoiCreateActivity.
        findViewById<TextView>(R.id.tvOption).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvOption).setTextColor(Color.WHITE)
        findViewById<TextView>(R.id.tvOption).text = "创建目的地"
        findViewById<TextView>(R.id.tvOption).setBackgroundResource(R.drawable.shape_publish)
        addDisposable(RxView.clicks(findViewById<TextView>(R.id.tvOption)).subscribe {
            Navigator.goActivity(this, PoiCreateActivity::class.java)
        })

        listAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                // The chosen row goes back through the static Constant.Data.POI_BEAN rather than a
                // result intent, and the activity then finishes.
                val poiListBean = (adapter as PoiListAdapter).getItem(position)
                Constant.Data.POI_BEAN = poiListBean
                finish()
            }

        })

        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(ed: Editable) {
                // Every edit, including clearing the box, restarts from page 1. An empty box
                // clears searchWord, and loadDataList sends the search parameter only when
                // searchWord has length above zero.
                searchWord = if (ed.length > 0) {
                    ed.toString()
                } else {
                    ""
                }
                page = 1
                loadDataList()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        findViewById<EditText>(R.id.et_search).setOnKeyListener(object:View.OnKeyListener{
            override fun onKey(view: View?, keyCode: Int, event: KeyEvent): Boolean {
                // Only key-up of Enter reloads, so one press triggers a single request, after
                // hiding the keyboard. Returning false leaves the key to the EditText's normal
                // handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.action == KeyEvent.ACTION_UP) {
                        var imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(currentFocus?.windowToken,InputMethodManager.HIDE_NOT_ALWAYS);
                        page = 1
                        loadDataList()
                    }
                }
                return false
            }
        })

    }

    override fun onResume() {
        super.onResume()
        ActivityCollector.addActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityCollector.removeActivity(this)
    }

    override fun loadDataList() {
        // Clearing on page 1 before the request keeps rows from an earlier query from mixing with
        // the new results.
        if (page == 1) listAdapter?.setNewData(null)
        val seq = ++searchSeq
        var params = HttpParams()
        // 30 items per page; the page number is sent as a string.
        params.put("num", "30")
        params.put("page", "${page}")
        if ((searchWord?.length ?: 0) > 0) {
            params.put("search", searchWord)
        }
        Network.getInstance().get(Api.POI_LIST)
            .params(params)
            .execute(object : JsonCallback<ResponseBean<JSONObject>>() {
                override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                    if (seq != searchSeq) return
                    val responseBean = response?.body()
                    val data = responseBean?.data

                    // Rows come from the "list" array inside data. If data or the array is
                    // missing, showDataList is not called and a first page stays empty.
                    val josnArr = data?.getJSONArray("list")
                    if (josnArr != null) {
                        val list = josnArr.toJavaList(PoiListBean::class.java)
                        showDataList(list)
                    }
                }
            })
    }

}
