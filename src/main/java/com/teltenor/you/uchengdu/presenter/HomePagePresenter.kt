/*
 * Loads the home screen in two stages. The header sections come from the HOME endpoint or from a
 * cached copy of its response, and once they are shown, a first page of recommendations is
 * requested from HOME_REC. getHederData picks the source from the view's load mode and the cache,
 * doHeaderData turns the data object into typed HomeBean rows and may schedule a popup dialog, and
 * doRecData forwards recommendation items to the view. The shared state is the full response body
 * cached under HOME_HEADER_DATA, which lets a later first load render before the network answers.
 */
package com.teltenor.you.uchengdu.presenter

import android.os.Handler
import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.teltenor.you.uchengdu.config.LoadMode
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.utils.app.CacheUtil
import com.teltenor.you.uchengdu.view.IHomepageView
import com.teltenor.you.uchengdu.view.ui.adapter.HomeHeaderAdapt
import com.teltenor.you.uchengdu.view.viewmoudle.BannerBean
import com.teltenor.you.uchengdu.view.viewmoudle.DistrictListBean
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean
import com.teltenor.you.uchengdu.widget.dialog.JinNangDialog
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

/**
 * The view supplies the load mode and the context for the popup, and it receives both the header
 * rows and the recommendation items.
 */
class HomePagePresenter(var iHomeView: IHomepageView) : Presenter {
    override fun pause() {
    }

    override fun resume() {
    }

    override fun destroy() {
    }


    fun getHomeData() {
        getHederData()
    }



    /**
     * On a first load with a non-empty cache, the cached header is shown at once and the network
     * reply only refreshes the cache. Every other case fetches, shows and then caches. If the
     * cached text parses but has no data object, no request is made and nothing is shown.
     */
    fun getHederData() {
        val homeData = CacheUtil.getStringCache("HOME_HEADER_DATA")
        if (iHomeView.loadMode() == LoadMode.FIRST_LOAD && !TextUtils.isEmpty(homeData)) {
            val homeJson = JSON.parseObject(homeData)
            if (homeJson != null) {
                val obj = homeJson.getJSONObject("data")
                if (obj != null) {
                    //如果有缓存
                    doHeaderData(obj)
                    // This reply is saved for the next first load only. The view already holds the
                    // cached version and is not updated from it.
                    Network.getInstance().get(Api.HOME)
                            .execute(object : StringCallback() {
                                override fun onSuccess(response: Response<String>?) {
                                    // run() invokes the block directly on the current thread, so
                                    // the cache write finishes before onSuccess returns.
                                    Runnable {
                                        if (response != null) {
                                            val body = response.body()
                                            if (body != null) {
                                                val json = JSON.parseObject(body)
                                                if (json != null) {
                                                    val result = json.getJSONObject("data")
                                                    if (result != null)
                                                        // The body is cached only if it holds a data object,
                                                        // so a reply without one leaves the previous cache
                                                        // in place.
                                                        CacheUtil.putStringCache("HOME_HEADER_DATA", body)
                                                }
                                            }
                                        }

                                    }.run()
                                }
                            })
                }
            }
        } else {
            Network.getInstance().get(Api.HOME)
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>?) {
                            if (response != null) {
                                val body = response.body()
                                if (body != null) {
                                    val json = JSON.parseObject(body)
                                    if (json != null) {
                                        val result = json.getJSONObject("data")
                                        if (result != null) {
                                            // The header is shown before the body is cached, and
                                            // only a reply with a data object is kept.
                                            doHeaderData(result)
                                            Runnable {
                                                CacheUtil.putStringCache("HOME_HEADER_DATA", body)
                                            }.run()
                                        }
                                    }
                                }
                            }

                        }
                    })
        }
    }

    /**
     * after is sent only in LOAD_MORE mode, and tid only for a non-zero topicId. For example, the
     * call getRecommendData("", 0) on a first load sends just limit=20, while topicId 5 in
     * LOAD_MORE mode also sends after and tid="5".
     */
    fun getRecommendData(after: String, topicId: Int) {
        val params = HttpParams()
        if (iHomeView.loadMode() == LoadMode.LOAD_MORE)
            params.put("after", after)
        params.put("limit", 20)
        if (topicId != 0)
            params.put("tid", topicId.toString())
        Network.getInstance().get(Api.HOME_REC)
                .params(params)
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        if (response != null) {
                            val body = response.body()
                            if (body != null) {
                                // A missing data object or list yields null through the safe
                                // calls, and then no items reach the view.
                                val dataObj = JSON.parseObject(body)
                                        ?.getJSONObject("data")?.getJSONArray("list")
                                if (dataObj != null)
                                    doRecData(dataObj)
                            }
                        }

                    }
                })
    }

    fun doHeaderData(obj: JSONObject) {

        // Rows are appended in a fixed order: banner, nav, check, route, going, special, finders.
        // A section whose array is missing is skipped, and the going and special sections are also
        // skipped when empty.
        val homeBeans = ArrayList<HomeBean>()
        val popUp = obj.getJSONArray("popup")
        if (popUp != null && !popUp.isEmpty()) {
            // 延迟 2 秒弹出第一条弹窗
            Handler().postDelayed(
                    Runnable {
                        val job = popUp[0] as JSONObject
                        val url: String = job.getString("thumb")
                        // getIntValue yields 0 when the key is missing, so obj_type and versionId
                        // fall back to 0 for routing.
                        var objType: Int = job.getIntValue("obj_type")
                        var pid = job.getString("obj_id")
                        var path = job.getString("path")
                        var versionId = job.getIntValue("versionId")
                        var jUrl = job.getString("url")
                        val jinNangDialog = JinNangDialog()
                        jinNangDialog
                                .imgUrl(url)
                                .showDialog(iHomeView.context(), object : JinNangDialog.onBtnClick {
                                    override fun onConfirm() {
                                        // The context is read again at tap time, and routing is
                                        // skipped if it is null then.
                                        val context = iHomeView.context()
                                        if (context != null) {
                                            Navigator.commonRouter(context, 0, objType, pid, jUrl, versionId, path)
                                        }
                                    }

                                })

                    }, 2000
            )
        }
        val banner = obj.getJSONArray("banner")
        if (banner != null) {
            val homeBean = HomeBean(HomeHeaderAdapt.TYPE_BANNER)
            val result = banner.toJavaList<BannerBean>(BannerBean::class.java)
            homeBean.homeBannerBeans = result
            homeBeans.add(homeBean)
        }
        val nav = obj.getJSONArray("nav")
        if (nav != null) {
            val homeNav = HomeBean(HomeHeaderAdapt.TYPE_NAV)
            val result = nav.toJavaList<HomeBean.HomeNavBean>(HomeBean.HomeNavBean::class.java)
            homeNav.homeNavBeans = result
            homeBeans.add(homeNav)
        }
        val goodPlace = obj.getJSONArray("goodPlace")
        if (goodPlace != null) {
            val homeGoodPlace = HomeBean(HomeHeaderAdapt.TYPE_CHECK)
            val result = goodPlace.toJavaList<HomeBean.HomeCheckBean>(HomeBean.HomeCheckBean::class.java)
            homeGoodPlace.homeCheckBeans = result
            homeBeans.add(homeGoodPlace)
        }
        val fineRoute = obj.getJSONArray("route")
        if (fineRoute != null) {
            val homeFineRoute = HomeBean(HomeHeaderAdapt.TYPE_ROUTE)
            val result = fineRoute.toJavaList<HomeBean.HomeRouteBean>(HomeBean.HomeRouteBean::class.java)
            homeFineRoute.homeRouteBeans = result
            homeBeans.add(homeFineRoute)
        }
        val going = obj.getJSONArray("activity")
        if (going != null) {
            val homeGoing = HomeBean(HomeHeaderAdapt.TYPE_GOING)
            // The parsed list is copied element by element into a new ArrayList, and the row is
            // added only when at least one activity was parsed.
            var resultList = ArrayList<HomeBean.HomeGoingBean>()
            val result = going.toJavaList<HomeBean.HomeGoingBean>(HomeBean.HomeGoingBean::class.java)
            if (!result.isEmpty()) {
                for (i in 0 until result.size) {
                    resultList.add(result[i])
                }
                homeGoing.homeGoingBeans = resultList
                homeBeans.add(homeGoing)
            }
        }
        val specials = obj.getJSONArray("specials")
        if (specials != null) {
            val homeSpecial = HomeBean(HomeHeaderAdapt.TYPE_SPECIAL)
            // Unlike the going section, the empty check here is made on the raw array before
            // parsing.
            if (!specials.isEmpty()) {
                val result = specials.toJavaList<DistrictListBean>(DistrictListBean::class.java)
                homeSpecial.specialListBeans = result
                homeBeans.add(homeSpecial)

            }
        }
        val cityTalent = obj.getJSONArray("talent")
        if (cityTalent != null) {
            val homeCityTalentTag = HomeBean(HomeHeaderAdapt.TYPE_FINDERS)
            val result = cityTalent.toJavaList<HomeBean.CityFinderBean>(HomeBean.CityFinderBean::class.java)
            homeCityTalentTag.cityFinderBeans = result
            homeBeans.add(homeCityTalentTag)
        }

        iHomeView.showHomeHeaderViews(homeBeans)
        // Each header render requests the first recommendation page. In LOAD_MORE mode, the empty
        // cursor is still sent as after="".
        getRecommendData("", 0)
    }

    fun doRecData(array: JSONArray) {
        // The view takes an ArrayList, so the parsed list is cast, and items keep the order of the
        // list array.
        val recomDatas = array.toJavaList<HomeBean.HomeRecommendBean>(HomeBean.HomeRecommendBean::class.java)
        if (recomDatas != null)
            iHomeView.showHomeMoreViews(recomDatas as ArrayList<HomeBean.HomeRecommendBean>)
    }

}
