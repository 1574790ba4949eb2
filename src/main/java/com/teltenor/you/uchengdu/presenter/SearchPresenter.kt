/*
 * Drives a search screen. It loads hot keywords from the server and keeps a most-recent-first
 * search history in Hawk as a JSON string array. It also records and launches a search for a
 * submitted term. The view is attached after construction through setiSearchView; until then every
 * view call is skipped by safe calls, and doSearch does nothing.
 */
package com.teltenor.you.uchengdu.presenter

import android.content.Intent
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.view.ISearchView
import com.teltenor.you.uchengdu.view.ui.activity.RouteSearchActivity
import com.teltenor.you.uchengdu.view.ui.activity.SearchResultActivity
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.orhanobut.hawk.Hawk

class SearchPresenter : Presenter {
    override fun resume() {

    }

    override fun pause() {

    }

    override fun destroy() {

    }

    /**
     * Nullable because it is set after construction; every use goes through a safe call.
     */
    private var iSearchView: ISearchView?=null

    fun setiSearchView(iSearchView:ISearchView){
        this.iSearchView = iSearchView
    }

    fun getHotSearchWords(params: HttpParams){
        Network.getInstance()[Api.HOT_WORDS].execute(object: JsonCallback<ResponseBean<JSONObject>>(){
            override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                response?.run {
                    // Keys are read as plain strings; a reply without data or hotKeys makes no
                    // view call.
                    val list = response.body()?.data?.getJSONArray("hotKeys")?.toJavaList(String::class.java)
                    list?.run {
                        iSearchView?.showHotSearchWord(this)
                    }
                }
            }
        })
    }

    fun getSearchHistory(): ArrayList<String> {
        // When nothing is stored, the default fails the isEmpty check and a fresh empty list is
        // returned without touching the view.
        val string = Hawk.get<String>("SEARCH_HIS", "")
        if (!TextUtils.isEmpty(string)){
            val list = JSON.parseArray(string, String::class.java)
            // Loading also refreshes the view, so addSearchHist updates the view twice: first with
            // the old list here, then with the new one.
            iSearchView?.setSearchHistView(list)
            return list as ArrayList<String>
        }
        return arrayListOf<String>()
    }

    /**
     * A repeated word moves to the front instead of being duplicated: history [a, b, c] plus b
     * becomes [b, a, c], while a new word d gives [d, a, b, c]. No length cap is applied.
     */
    fun addSearchHist(word: String){
        val list = getSearchHistory()
        if (list.contains(word)){
            list.remove(word)
        }
        list.add(0, word)
        iSearchView?.setSearchHistView(list)
        // The whole list is rewritten under SEARCH_HIS on every add, after the view has been
        // updated.
        Hawk.put("SEARCH_HIS", JSON.toJSONString(list))
    }

    /**
     * A null label, or a missing view or context, ends the call with no history change and no
     * navigation.
     */
    fun doSearch(labelText:String?, type:String){
        labelText?.run {
            if (iSearchView != null && iSearchView?.context() != null){
                addSearchHist(this)
                // Only the exact type "route" opens the route search; any other value opens the
                // general result screen. Both pass the term as the TITLE extra.
                when(type){
                    "route" -> {
                        val intent = Intent(iSearchView?.context(), RouteSearchActivity::class.java)
                        intent.putExtra("TITLE", this)
                        iSearchView?.context()?.startActivity(intent)
                    }
                    else -> {
                        val intent = Intent(iSearchView?.context(), SearchResultActivity::class.java)
                        intent.putExtra("TITLE", this)
                        iSearchView?.context()?.startActivity(intent)
                    }
                }
            }
        }
    }
}
