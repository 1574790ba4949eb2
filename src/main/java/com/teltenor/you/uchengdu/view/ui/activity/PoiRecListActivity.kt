/*
 * Lets the user pick a nearby place from a server list and hands its coordinates back to the
 * screen that opened this one. onCreate sets the layout and calls initViewsAndEvents, which loads
 * the list once with an empty search and again after each non-empty edit of the search field.
 * getNearbyPoi sends the caller's latitude and longitude with the search text, and its callback
 * uses the shared searchSeq counter to drop every reply except the newest. The parsed list goes to
 * onPoiSearched, where tapping a row returns the place with RESULT_OK and closes the screen.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.utils.StatusBarUtil
import com.teltenor.you.uchengdu.view.ui.adapter.PoiListAdapter
import com.teltenor.you.uchengdu.view.viewmoudle.PoiCreateBean
import com.teltenor.you.uchengdu.view.viewmoudle.PoiListBean
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger
import java.io.Serializable

class PoiRecListActivity : AppCompatActivity() {

    private var currentPage: Int = 1

    /**
     * Counts requests sent so that only the newest reply is shown. For example, typing "a" then
     * "ab" sends requests 1 and 2, and if reply 1 arrives after request 2 was sent, it is ignored.
     */
    private var searchSeq: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_poi_rec_list)
        StatusBarUtil.setLightMode(this)
        initViewsAndEvents()
    }

    fun onPoiSearched(poiList: List<PoiListBean>) {
        // An empty result leaves the previous adapter in place, so a search with no hits keeps
        // showing the older rows.
        if (poiList.size > 0) {
            Logger.d(poiList[0])
            // A new adapter and layout manager are set for every non-empty result instead of
            // updating the existing list.
            val adapter = PoiListAdapter(poiList)
            adapter.isShowIcon = true
            findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.recycler).adapter = adapter
            adapter.setOnItemClickListener { baseAdapter, clickedView, position ->
                if (poiList.size > position) {
                    val poiListBean = poiList.get(position)
                    val poiCreateBean = PoiCreateBean()
                    // Only latitude and longitude are copied; the caller reads them from the "poi"
                    // extra.
                    poiCreateBean.lat = poiListBean.latitude
                    poiCreateBean.lon = poiListBean.longitude
                    val data = Intent()
                    data.putExtra("poi", poiCreateBean as Serializable)
                    this.setResult(Activity.RESULT_OK, data)
                    this.finish()
                }
            }
        }
    }

    fun initViewsAndEvents() {
        findViewById<LinearLayout>(R.id.toolbar).setBackgroundColor(Color.WHITE)
        getNearbyPoi("")
        findViewById<EditText>(R.id.et_text).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Clearing the field sends no request, so the last results stay on screen.
                if ((p0?.length ?: 0) > 0) {
                    currentPage = 1
                    getNearbyPoi(p0.toString())
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })
        findViewById<TextView>(R.id.tvfinish).setOnClickListener { finish() }
    }

    private fun getNearbyPoi(search: String) {
        val httpParams = HttpParams()
        // Pre-increment makes seq equal searchSeq for this call; any later call raises searchSeq
        // and makes this reply stale.
        val seq = ++searchSeq
        // Without these extras both coordinates are sent as 0.0.
        val latitude = intent.getDoubleExtra("latitude", 0.0)
        val longitude = intent.getDoubleExtra("longitude", 0.0)
        httpParams.put("latitude", latitude.toString())
        httpParams.put("longitude", longitude.toString())
        httpParams.put("num", "150")
        httpParams.put("listType", "nearby")
        httpParams.put("search", search)
        Network.getInstance()
                .get(Api.POI_LIST)
                .params(httpParams)
                .execute(object : JsonCallback<ResponseBean<JSONObject>>() {
                    override fun onSuccess(it: Response<ResponseBean<JSONObject>>?) {
                        if (seq != searchSeq) return
                        it?.let {
                            // A missing response, body, data or "list" array ends the callback
                            // silently, and the list stays unchanged.
                            it.body()?.let { it.data }?.let {
                                val json = it.getJSONArray("list")
                                json?.let {
                                    val poiList = json.toJavaList(PoiListBean::class.java)
                                    onPoiSearched(poiList)
                                }
                            }
                        }
                    }
                })
    }

    override fun finish() {
        super.finish()
        // The same fade pair is applied on close here and on start below, so the screen fades both
        // in and out.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    override fun onStart() {
        super.onStart()
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }
}
