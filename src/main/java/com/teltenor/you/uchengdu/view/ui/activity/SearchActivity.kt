/*
 * Runs the search entry screen, which shows hot keywords and recent search history and starts a
 * search from any of them. initViewsAndEvents reads the search type, creates a SearchPresenter,
 * and asks it for hot words and history. The presenter answers through showHotSearchWord and
 * setSearchHistView. Three routes start a search: the Enter key, a tap on a hot label, or a tap on
 * a history row. Each one calls presenter.doSearch with the text and the same type. The loading,
 * retry and message callbacks do nothing on this screen.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.content.Context
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseActivity
import com.teltenor.you.uchengdu.databinding.LayoutSearchListBinding
import com.teltenor.you.uchengdu.presenter.SearchPresenter
import com.teltenor.you.uchengdu.utils.ActivityCollector
import com.teltenor.you.uchengdu.view.ISearchView
import com.teltenor.you.uchengdu.view.ui.adapter.BaseBindingAdapter
import com.teltenor.you.uchengdu.widget.NestedListView
import com.donkingliang.labels.LabelsView
import com.lzy.okgo.model.HttpParams
import com.orhanobut.hawk.Hawk

class SearchActivity : BaseActivity(), ISearchView {
    override fun hideLoading() {

    }

    override fun showLoading() {

    }

    override fun showRetry() {

    }

    override fun hideRetry() {

    }

    override fun showLoadResultMsg(message: String) {

    }

    override fun showNoMoreView() {

    }

    /**
     * Assigned in initViewsAndEvents before any listener is attached, so every click path that
     * uses it runs after it exists.
     */
    lateinit var presenter: SearchPresenter
    /**
     * Stays null until a non-empty history arrives, so the delete button's safe call does nothing
     * before then.
     */
    private var hisAdapt: BaseBindingAdapter<String, LayoutSearchListBinding>? = null
    /**
     * Sent with every doSearch call; the value "route" also changes the input hint.
     */
    var type =""
    override fun showHotSearchWord(hotSearchList: MutableList<String>) {
        // Replaces all labels with the presenter's list each time it is called.
        findViewById<LabelsView>(R.id.hotlist).setLabels(hotSearchList as ArrayList<String>?)
    }

    override fun setSearchHistView(sList: MutableList<String>) {
        // For an empty list only the placeholder is shown; any adapter already on the list view is
        // left as it is.
        if (sList.isEmpty()){
            findViewById<TextView>(R.id.tv_nohis).visibility = View.VISIBLE
        }else{
            findViewById<TextView>(R.id.tv_nohis).visibility = View.GONE
            // A new adapter is built over sList on every non-empty call.
            hisAdapt = object : BaseBindingAdapter<String, LayoutSearchListBinding>(this@SearchActivity, sList, R.layout.layout_search_list) {
                override fun bindObj(w: LayoutSearchListBinding, t: String) {
                    w.obj = t
                }

                // Show at most 10 history entries
                override fun getCount(): Int {
                    // For example, 15 stored entries give 10 rows and 4 entries give 4.
                    return if (super.getCount() <= 10) super.getCount() else 10
                }
            }
            findViewById<NestedListView>(R.id.lv).adapter = hisAdapt
            findViewById<NestedListView>(R.id.lv).onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
               if (sList.size>position) presenter.doSearch(sList[position],type)
            }
        }

    }

    override fun context(): Context {
        return this@SearchActivity
    }

    override fun initViewsAndEvents() {
        // A missing extra becomes "", so type is never null.
        type = intent.getStringExtra("type")?:""
        if (type=="route") findViewById<EditText>(R.id.et_content).hint ="输入搜索内容或路线编号"
        findViewById<ImageView>(R.id.img_delete).setOnClickListener{
            // Removes the stored history under SEARCH_HIS, then empties the visible rows; the
            // empty-history placeholder is not shown again here.
            Hawk.delete("SEARCH_HIS")
            hisAdapt?.list = ArrayList()
        }
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            finish()
        }
        presenter = SearchPresenter()
        presenter.setiSearchView(this)
        presenter.getHotSearchWords(HttpParams())
        presenter.getSearchHistory()
        findViewById<EditText>(R.id.et_content).setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.action == KeyEvent.ACTION_UP) {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(
                            currentFocus?.windowToken,
                            InputMethodManager.HIDE_NOT_ALWAYS
                    )
                    val content = findViewById<EditText>(R.id.et_content).text.toString()
                    // Blank input is ignored and no search starts.
                    if (!TextUtils.isEmpty(content)) {
                        presenter.doSearch(content,type)
                    }
                }
            }
            // Returning false leaves the key event unconsumed, so the EditText still handles it.
            false
        }
        findViewById<LabelsView>(R.id.hotlist).setOnLabelClickListener { _, data, _ ->
            presenter.doSearch(data,type)
        }
    }

    override fun onPause() {
        super.onPause()
        // Any exception from setting the input mode is swallowed so that pausing continues.
        try {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        } catch (e: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        // Registers on every resume; onDestroy removes it again.
        ActivityCollector.addActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityCollector.removeActivity(this)
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_search
    }
}
