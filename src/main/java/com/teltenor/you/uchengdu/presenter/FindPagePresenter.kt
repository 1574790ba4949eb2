/*
 * Builds the discover page for one location. getFindData sends latitude and longitude to the FIND
 * endpoint and turns the sections of the returned data object into a list of typed FindBean rows.
 * It hands that list to the view in a single showDataList call. The row order follows the order of
 * the steps in onSuccess, and that order decides the order in which the FindPageAdapt types
 * appear. The presenter keeps no state between calls, and nothing reaches the view unless the
 * response carries both a body and a data object.
 */
package com.teltenor.you.uchengdu.presenter

import com.alibaba.fastjson.JSONObject
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.view.IFindpageView
import com.teltenor.you.uchengdu.view.ui.adapter.FindPageAdapt
import com.teltenor.you.uchengdu.view.viewmoudle.BannerBean
import com.teltenor.you.uchengdu.view.viewmoudle.DistrictListBean
import com.teltenor.you.uchengdu.view.viewmoudle.FindBean
import com.lzy.okgo.model.Response

/**
 * Holds only the view it reports to, and the lifecycle methods do nothing, so no setup is needed
 * before getFindData is called.
 */
class FindPagePresenter(private var iFindpageView:IFindpageView):Presenter {
    override fun pause() {
    }

    override fun resume() {
    }

    override fun destroy() {
    }

    fun loadVideoDataList(page:Int){}

    /**
     * Coordinates are sent as their Double.toString text, for example 30.67 becomes "30.67". Only
     * onSuccess is overridden here, so rows are built only from a successful response.
     */
    fun getFindData(latitude: Double, longitude: Double) {
        // A fresh list is made for each call and filled inside the callback, so two overlapping
        // calls each deliver their own list.
        var findBeans = ArrayList<FindBean>()
        Network.getInstance().get(Api.FIND)
                .params("latitude",latitude.toString())
                .params("longitude",longitude.toString())
                .execute(object :JsonCallback<ResponseBean<JSONObject>>(){
                    override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                        val body = response?.body()
                        // If the body or its data object is missing, the callback returns without
                        // calling the view, so the page keeps whatever it showed before.
                        if(body != null){
                            val data = body.data
                            if(data!= null){
                                /*
                                * 轮播图
                                * */
                                val findBean = FindBean(FindPageAdapt.TYPE_BANNER)
                                // The banner and tips rows are added only when their arrays are
                                // present, so either can be absent from the list. The album,
                                // nearby, district, video title and JIMEI_CHENGDU rows are added
                                // even when their arrays are missing.
                                val banner = data.getJSONArray("banner")
                                if (banner != null) {
                                    val result = banner.toJavaList<BannerBean>(BannerBean::class.java)
                                    findBean.findBannerBeans = result
                                    findBeans.add(findBean)
                                }
                                /*
                                * 地点条目
                                * */
                                val findTip = FindBean(FindPageAdapt.TYPE_TIPS)
                                val tips = data.getJSONArray("poiItems")
                                if(tips != null){
                                    val tipResult = tips.toJavaList<FindBean.FindTipsBean>(FindBean.FindTipsBean::class.java)
                                    findTip.findTipsBeans = tipResult
                                    findBeans.add(findTip)
                                }

                                /*
                                * 地点相册
                                * */
                                val findTanTan = FindBean(FindPageAdapt.TYPE_TANTAN)
                                val tantans = data.getJSONArray("poiAlbums")
                                if(tantans != null){
                                    val tantanResult = tantans.toJavaList<FindBean.FindTanTanBean>(FindBean.FindTanTanBean::class.java)
                                    findTanTan.tanTanBeans = tantanResult
                                }
                                // When poiAlbums is absent, this row is still added, with
                                // tanTanBeans left unassigned.
                                findBeans.add(findTanTan)

                                /*
                                * 仅含类型的条目
                                * */
                                val findNearby = FindBean(FindPageAdapt.TYPE_NEARBY)
                                findBeans.add(findNearby)

                                /*
                                * 区域列表
                                * */
                                val findDistrict = FindBean(FindPageAdapt.TYPE_DISTRICT)
                                val districtArray = data.getJSONArray("districts")
                                if(districtArray != null){
                                    val districts = districtArray.toJavaList<DistrictListBean>(DistrictListBean::class.java)
                                    findDistrict.districtList = districts
                                }
                                findBeans.add(findDistrict)

                                /*
                                * 仅含类型的条目
                                * */
                                val findVideoTitle = FindBean(FindPageAdapt.TYPE_VIDEO_TITLE)
                                findBeans.add(findVideoTitle)

                                /*
                                * 每个素材一个视频条目
                                * */
                                val materials = data.getJSONArray("materials")
                                if(materials != null ){
                                    // Each material becomes its own TYPE_VIDEO row, placed between
                                    // the video title row and the JIMEI_CHENGDU row. For example,
                                    // two materials give two video rows.
                                    for(obj in materials){
                                        val findVideo = FindBean(FindPageAdapt.TYPE_VIDEO)
                                        // Each element must be a JSON object, since the cast
                                        // throws for any other element type, and that would end
                                        // onSuccess before showDataList is called.
                                        val videoBean = (obj as JSONObject).toJavaObject<FindBean.VideoBean>(FindBean.VideoBean::class.java)
                                        findVideo.videoBean = videoBean
                                        findBeans.add(findVideo)
                                    }
                                }
                                /*
                                * 仅含类型的条目
                                * */
                                val findJimei = FindBean(FindPageAdapt.JIMEI_CHENGDU)
                                findBeans.add(findJimei)

                                // Called once per successful response, after every row is in
                                // place. With banner, tips and two materials present, the list
                                // holds 9 rows. With none of them, it still holds 5: album,
                                // nearby, district, video title and JIMEI_CHENGDU.
                                iFindpageView.showDataList(findBeans)

                            }
                        }
                    }
                })



    }
}
