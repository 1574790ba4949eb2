/*
 * Searches routes by title and shows them in a list, built on the list base class, which holds
 * searchWord, page and after and renders results through showDataList. A search starts either from
 * the intent's "TITLE" extra or from the enter key in et_content. Both paths set searchWord and
 * then call loadDataList. loadDataList requests up to 50 matching routes for the current page and
 * passes them to showDataList. Loading more pages is off unless setSupportLoadMore(true) is
 * called.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.content.Context
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseLoadListDataActivity
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.utils.ActivityCollector
import com.teltenor.you.uchengdu.view.ui.adapter.ImageLoaderViewHolder
import com.teltenor.you.uchengdu.view.ui.adapter.RouteSearchListAdapt
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.activity_route_search.*

class RouteSearchActivity : BaseLoadListDataActivity<HomeBean.HomeRouteBean>() {
    // False by default. setSupportLoadMore changes what the isSupportLoadMore override returns.
    private var isSupportLoadMore: Boolean = false

    override fun isSupportLoadMore(): Boolean {
        return isSupportLoadMore
    }

    fun setSupportLoadMore(isSupportLoadMore: Boolean) {
        this.isSupportLoadMore = isSupportLoadMore
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(this)
    }

    override fun getAdapter(): BaseQuickAdapter<HomeBean.HomeRouteBean, ImageLoaderViewHolder> {
        return RouteSearchListAdapt(R.layout.route_search_item)
    }

    override fun loadDataList() {
        // An empty or null keyword skips the request and shows an empty list.
        if (!TextUtils.isEmpty(searchWord)) {
            val params = HttpParams()
            params.put("title", searchWord)
            params.put("limit", "50")
            // The page number comes from the base class, while the page size is fixed at 50.
            params.put("page", page.toString())
            Network.getInstance()
                    .get(Api.ROUTE_LIST)
                    .params(params)
                    .execute(object : JsonCallback<ResponseBean<JSONObject>>() {
                        override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                            val data = response?.body()?.data
                            var list: List<HomeBean.HomeRouteBean>
                            // If data is null, showDataList is not called and the list on screen
                            // is left unchanged.
                            if (data != null) {
                                val jsonArray = data.getJSONArray("list")
                                list = jsonArray.toJavaList(HomeBean.HomeRouteBean::class.java)
                                if (list.isNotEmpty()) {
                                    // The id of the last returned route is stored in after. An
                                    // empty page leaves the previous value.
                                    after = list[list.size - 1].id.toString()
                                }
                                showDataList(list)
                            }
                        }
                    })
        } else {
            showDataList(ArrayList())
        }
    }

    override fun context(): Context {
        return this
    }

    override fun initViewsAndEvents() {
        super.initViewsAndEvents()
        // When the screen is opened with a keyword, it is put in the box and searched right away.
        val keyword = intent.getStringExtra("TITLE")
        if (keyword != null) {
            et_content.setText(keyword)
            searchWord = keyword
            loadDataList()
        }
        tv_cancle.setOnClickListener {
            // Cancel finishes every activity registered with ActivityCollector, not only this one.
            ActivityCollector.finishAll()
        }
        et_content.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
                // 66 is KeyEvent.KEYCODE_ENTER. Only ACTION_UP searches, so one press runs one
                // search. Both branches return false, so the key event still reaches the EditText.
                if (keyCode == 66) {
                    when (event.action) {
                        KeyEvent.ACTION_UP -> {
                            val imm: InputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                            //隐藏软键盘
                            imm.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                            val text = et_content.text.toString()
                            // Empty input is ignored, and the previous results stay on screen.
                            if (!TextUtils.isEmpty(text)) {
                                searchWord = text
                                loadDataList()
                            }
                        }
                    }
                    return false
                }
                return false
            }
        })
    }

    // Returns 0, so no title resource is supplied.
    override fun getTitleResId(): Int {
        return 0
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_route_search
    }

    // Returning null adds no item decoration to the list.
    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return null
    }

    override fun onResume() {
        super.onResume()
        ActivityCollector.addActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityCollector.removeActivity(this)
    }
}
