/*
 * Shows a tabbed pager of map categories fetched from the server, with one MoreMapListFrag per
 * category. initViewsAndEvents sets the title and the search entry, then requests Api.MORE_MAP.
 * For each entry in the response's items array, the success callback adds the entry's name as a
 * tab title and a fragment holding its itemId, and wires the adapter to the ViewPager and
 * XTabLayout.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSONObject
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseActivity
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.view.ui.adapter.FrgPagerAdapter
import com.teltenor.you.uchengdu.view.ui.fragment.MoreMapListFrag
import com.teltenor.you.uchengdu.widget.xtablayout.XTabLayout
import com.lzy.okgo.model.Response

class MapMoreActivity : BaseActivity() {
   override fun getContentViewLayoutID(): Int = R.layout.activity_map_more

   override fun initViewsAndEvents() {
      findViewById<TextView>(R.id.tvPageTitle).text = "YOU地图"
      findViewById<LinearLayout>(R.id.ll_search).setOnClickListener{
         Navigator.goActivity(this, SearchActivity::class.java)
      }
      // Tabs exist only after this request succeeds.
      Network.getInstance().get(Api.MORE_MAP).execute(object :
         JsonCallback<ResponseBean<JSONObject>>() {
         override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
            try {
               val bean = response?.body()
               if (null != bean) {
                  val data = bean.getData()
                  if (null != data) {
                     var tabTitles = ArrayList<String>()
                     var tabFrags = ArrayList<Fragment>()
                     // Titles and fragments are appended in the same order, so tab i is labeled
                     // with the name of item i. The !! throws if items is missing, and the catch
                     // below absorbs that.
                     var itemsArray = data.getJSONArray("items")
                     for (o in itemsArray!!) {
                        val item = o as JSONObject
                        tabTitles.add(item.getString("name"))
                        var frag = MoreMapListFrag()
                        // getIntValue yields 0 when itemId is absent, so such a fragment receives
                        // 0.
                        frag.setItemId(item.getIntValue("itemId"))
                        tabFrags.add(frag)
                        var pagerAdapter = FrgPagerAdapter(supportFragmentManager, tabFrags, tabTitles)
                        findViewById<ViewPager>(R.id.viewPager).adapter = pagerAdapter
                        findViewById<XTabLayout>(R.id.xTablayout)
                           .setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
                     }
                  }
               }
            } catch (e: Exception) {
            }

         }
      })
   }
}
