/*
 * Hosts the screen for composing a post with text, pictures, an optional place (POI) and an
 * optional topic, then sends it. On start it restores a draft passed as JSON in the intent, starts
 * location so nearby POIs can be requested through the presenter, and loads topic words from the
 * network into a radio group. Picking a POI writes it to the global Constant.Data.POI_BEAN, which
 * onResume reads back, and onDestroy clears it along with TOPIC_TITLE. pub() checks the input,
 * hands the draft to the main page, uploads the pictures through the adapter and then posts the
 * content. Progress and results go out as RxBus events.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseActivity
import com.teltenor.you.uchengdu.config.Constant
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.presenter.MapMannager
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.presenter.PubUChengduPresenter
import com.teltenor.you.uchengdu.rxbus.EventID
import com.teltenor.you.uchengdu.rxbus.MessageEvent
import com.teltenor.you.uchengdu.rxbus.RxBus
import com.teltenor.you.uchengdu.utils.ActivityCollector
import com.teltenor.you.uchengdu.utils.NetworkUtil
import com.teltenor.you.uchengdu.view.IPubUchengduView
import com.teltenor.you.uchengdu.view.ui.adapter.PubPicAdapter
import com.teltenor.you.uchengdu.view.ui.adapter.RecPoiListAdapter
import com.teltenor.you.uchengdu.view.ui.adapter.listener.FullyGridLayoutManager
import com.teltenor.you.uchengdu.view.viewmoudle.MatrixBean
import com.teltenor.you.uchengdu.view.viewmoudle.PoiListBean
import com.teltenor.you.uchengdu.view.viewmoudle.PubTagBean
import com.teltenor.you.uchengdu.view.viewmoudle.PublishBean
import com.teltenor.you.uchengdu.view.viewmoudle.SelectMedia
import com.teltenor.you.uchengdu.widget.DemoPopup
import com.teltenor.you.uchengdu.widget.MultiLineRadioGroup
import com.teltenor.you.uchengdu.widget.REditText
import com.teltenor.you.uchengdu.widget.decoration.SpacesItemDecoration
import com.jakewharton.rxbinding2.view.RxView
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.orhanobut.hawk.Hawk

import kotlinx.android.synthetic.main.activity_publishactivity.*

class Publishactivity : BaseActivity(), IPubUchengduView, AMapLocationListener {

    // Built with this activity as its view; activity results are forwarded to it in
    // onActivityResult.
    private val presenter = PubUChengduPresenter(this)
    // Draft restored from the intent extra; its localMedias seed the picture adapter, so it must
    // be parsed before showSelectedPics runs, as initViewsAndEvents does.
    private var publishBean: PublishBean? = null

    //地图参数相关
    private var poiBean: PoiListBean? = null
    // Created once in showSelectedPics; its data is the picture list that pub() checks and
    // uploads.
    private var picAdapt: PubPicAdapter? = null
    private var poiListAdapt: RecPoiListAdapter? = null
    // Topic id of the chosen topic word; 0 means no topic, and pub() then leaves out the tid
    // parameter.
    private var tid = 0

    companion object {
        /**
         * Request code used when opening PoiListActivity for a result.
         */
        const val POI_REQ_CODE = 1
        /**
         * Bundle key for the draft JSON, read in initViewsAndEvents and written in pub().
         */
        const val PUB_DATA = "PUBLISHBEAN"
    }


    // The picList argument is not used; the adapter is built only on the first call, from the
    // draft's media or an empty list, in a four-column grid.
    override fun showSelectedPics(picList: List<MatrixBean>?) {
        if (picAdapt == null) {
            val bean: List<SelectMedia>? = if (publishBean != null && publishBean?.localMedias != null) {
                publishBean?.localMedias
            } else {
                ArrayList()
            }
            picAdapt = PubPicAdapter(bean, this, "uchengdu")
            recImg.layoutManager = FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
            recImg.addItemDecoration(SpacesItemDecoration(this, 10, 10))
            picAdapt?.bindToRecyclerView(recImg)
        }
    }

    //显示附近推荐的poi列表
    override fun showRecPois(poiList: List<PoiListBean>) {
        // An empty list leaves the current list and adapter as they are.
        if (!poiList.isEmpty()) {
            //适配器加载
            if (poiListAdapt == null) {
                rv_poi?.layoutManager = LinearLayoutManager(this)
                poiListAdapt = RecPoiListAdapter(poiList)
                rv_poi?.adapter = poiListAdapt
            } else {
                poiListAdapt?.setNewData(poiList)
            }
            // The click listener is set again on every call; the clicked item is also stored
            // globally so that onResume shows it again.
            poiListAdapt?.setOnItemClickListener { adapter, _, p2 ->
                run {
                    val poiBeans = (adapter as RecPoiListAdapter).getItem(p2)
                    Constant.Data.POI_BEAN = poiBeans
                    setSelectPoi(poiBeans)
                }
            }
        }
    }

    //显示选中的poi
    override fun setSelectPoi(poiBeans: PoiListBean?) {
        // A null POI shows the placeholder prompt instead of a name; the text colour becomes black
        // either way.
        poiBean = poiBeans
        cked_poi.setTextColor(Color.parseColor("#000000"))
        cked_poi.text = poiBean?.name ?: "选择目的地"
    }

    //定位成功后请求附近推荐的poi
    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        // A null location is ignored; otherwise three nearby POIs are requested around the
        // reported coordinates.
        if (aMapLocation != null) {
            val params = HttpParams()
            params.put("latitude", aMapLocation.latitude.toString())
            params.put("longitude", aMapLocation.longitude.toString())
            params.put("num", "3")
            params.put("listType", "nearby")
            presenter.getRecPoiList(params)
        }
    }

    fun getPublishBean(): PublishBean? {
        return publishBean
    }

    fun setPublishBean(publishBean: PublishBean?) {
        this.publishBean = publishBean
    }

    fun getTid(): Int {
        return tid
    }

    // Called from the topic selection handlers, which read and apply topic ids.
    fun setTid(tid: Int) {
        this.tid = tid
    }

    override fun initViewsAndEvents() {

        //判断是否是缓存数据

        val bundle = intent.extras
        // The draft is present only when the caller passed JSON under PUB_DATA; its text and POI
        // are put back on screen.
        if (bundle != null) {
            val pubBean = bundle.getString(PUB_DATA)
            if (pubBean != null) {
                publishBean = JSON.parseObject(pubBean, PublishBean::class.java)
                if (publishBean != null) {
                    val editText = publishBean!!.etText   //恢复输入的文本
                    if (editText != null) {
                        et_content?.setText(editText)
                    }
                }
                if (publishBean != null) {
                    val bean = publishBean!!.poiBean   //恢复已选的poi
                    if (bean != null) {
                        setSelectPoi(bean)
                        // The global POI is seeded only when nothing is stored there yet, so a
                        // newer pick already in Constant.Data wins when onResume runs.
                        if (Constant.Data.POI_BEAN == null) Constant.Data.POI_BEAN = bean
                    }
                }
            }
        }






        ivClose.setOnClickListener { finish() }
        rbActivity.setOnClickListener {
            Navigator.goActivity(this, PoiCreateActivity::class.java)
        }
        rbRoute.setOnClickListener {
            Navigator.goActivity(this, RoutePub1::class.java)
        }

        publish.setOnClickListener {
            pub()
        }

        // This activity is the location listener, so each fix arrives in onLocationChanged and
        // leads to a nearby-POI request.
        MapMannager.startLocation(this, true, this)
        // The empty list is ignored; this call only builds the picture grid from publishBean.
        showSelectedPics(ArrayList())
        et_content.setOnInputChged(object : REditText.OnInputChged {

            override fun onChanged(str: String) {
                // Counts down from a 200-character budget, for example 150 typed characters show
                // 50 remaining.
                tv_et_num.text = "还可输入 ${200 - str.length} 字"
            }
        })
        addDisposable(RxView.clicks(tv_more_poi).subscribe {
            // The activity is removed from ActivityCollector while the POI list is open and is
            // added again in onResume.
            ActivityCollector.removeActivity(this)
            startActivityForResult(Intent(this, PoiListActivity::class.java), Publishactivity.POI_REQ_CODE)
        })


        // Topic titles are inserted at their list index, so the position reported by the radio
        // group maps straight back to topiclist.
        Network.getInstance()
                .get(Api.TOPIC_WORD)
                .execute(object : JsonCallback<ResponseBean<JSONObject>>() {
                    override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                        val topiclist = response?.body()?.data?.getJSONArray("data")?.toJavaList(PubTagBean::class.java)

                        if (topiclist != null) {
                            for (i in topiclist.indices) {
                                act_tag_parent.insert(i, topiclist[i].title)
                            }
                        }
                        //选择话题
                        act_tag_parent.setOnCheckChangedListener(object : MultiLineRadioGroup.OnCheckedChangedListener {
                            override fun onItemChecked(group: MultiLineRadioGroup?, position: Int, isChecked: Boolean) {
                                if (topiclist != null) {
                                    // Whether the user has already accepted the agreement, kept
                                    // across launches by Hawk.
                                    val isAgree = Hawk.get("isAgreePub", false)
                                    val pubTagBean = topiclist[position]
                                    // needPhone is rewritten on every selection to match whether
                                    // the picked topic requires the agreement.
                                    if (pubTagBean.isagreement == 1) {
                                        Hawk.put("needPhone", true)
                                    } else {
                                        Hawk.put("needPhone", false)
                                    }
                                    // For an agreement topic not yet accepted, the title and tid
                                    // are applied only after the popup's agree callback; until
                                    // then the earlier tid stays.
                                    if (pubTagBean.isagreement == 1 && isAgree == false) {
                                        DemoPopup(this@Publishactivity, object : DemoPopup.OnAgreeClick {
                                            override fun onAgree() {
                                                et_content.setObject(topiclist[position].title)
                                                setTid(topiclist[position].id)
                                                Hawk.put("isAgreePub", true)
                                            }
                                        }).showPopupWindow()
                                    } else {
                                        et_content.setObject(topiclist[position].title)
                                        setTid(topiclist[position].id)

                                    }
                                }
                            }
                        })
                    }
                })

        // A topic title set elsewhere in Constant.Data is inserted into the text box.
        if (Constant.Data.TOPIC_TITLE.isNotEmpty()) {
            et_content.setObject(Constant.Data.TOPIC_TITLE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        ActivityCollector.addActivity(this)

        val tempBean = Constant.Data.POI_BEAN
        // Applies the global POI when it is null, which resets the label to the placeholder, or
        // when its poiId is non-zero; an entry with poiId 0 leaves the current label alone.
        if (tempBean == null || tempBean.poiId != 0) {
            setSelectPoi(Constant.Data.POI_BEAN)
        }
    }


    override fun onStart() {
        super.onStart()
        // Uses the fade animation for the transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    override fun finish() {
        super.finish()
        // Same fade animation when closing, so the screen fades both ways.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }


    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_publishactivity
    }

    private fun pub() {
        if (!NetworkUtil.isNetworkConnectivity(this)) { // 判断是否有网
            showToastMsg(msg = "请检查您的网络")
            return
        } else {
            // The text is captured here and reused later in the upload callback, so edits made
            // after this point are not sent.
            var content = et_content?.getText()
            if (TextUtils.isEmpty(content)) {
                showToastMsg(msg = "不妨多说点什么吧")
                hideLoadingDialog()
                return
            }
            // A missing adapter counts as zero pictures.
            val size = picAdapt?.data?.size ?: 0
            if (size < 1) {
                showToastMsg(msg = "请至少添加一张图片哟")
                hideLoadingDialog()
                return
            }
            // The start event is posted before moving to the main page, so listeners there see it
            // first.
            RxBus.getDefault().post(MessageEvent(EventID.PUB_DONGTAI_START, null))

            //跳转到首页  开启图片上传，并把数据回显到首页
            var publishBean = PublishBean()
            publishBean.etText = et_content?.getText()?.toString()
            publishBean.localMedias = picAdapt?.data
            publishBean.poiBean = poiBean
            val bundle = Bundle()
            bundle.putString(PUB_DATA, JSON.toJSONString(publishBean))
            Navigator.goMainPage(this, bundle)


            //数据上传(耗时操作)
            picAdapt?.addLocalMedias(object : PubPicAdapter.OnUploaded {
                override fun upLoaded(isSuccess: Int, msg: String?) {
                    when (isSuccess) {
                        //   图片上传失败
                        2 -> {
                            hideLoadingDialog()
                            showToastMsg(msg = "图片上传失败，请重新选择上传")
                            RxBus.getDefault().post(MessageEvent(EventID.PUB_DONGTAI_FAIL, null))
                        }
                        //   图片上传成功
                        1 -> {
                            val params = HttpParams()   //拼装请求参数
                            params.put("items", msg)    //msg是发布图片上传返回的json数据
                            //选择的poi片段
                            if (poiBean == null || poiBean!!.poiId != 0) {
                                params.put("poi_id", poiBean?.poiId?.toString())
                            }
                            //设置话题tid
                            if (tid != 0) {
                                params.put("tid", tid.toString())
                            }

                            // Uses the text captured before the upload rather than the current
                            // contents of the field.
                            params.put("content", content.toString())
                            params.put("feed_from", "3")

                            Network.getInstance()
                                    .post(Api.PUB_UCHENGDU)
                                    .params(params)
                                    .execute(object : JsonCallback<ResponseBean<JSONObject>>() {
                                        override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                                            // On success the loading dialog is hidden, success is
                                            // broadcast and the screen closes.
                                            hideLoadingDialog()
                                            RxBus.getDefault().post(MessageEvent(EventID.PUB_DONGTAI_SUCESS, null))
                                            finish()
                                        }

                                        // On error a failure event is broadcast and the activity
                                        // stays open so the user can retry.
                                        override fun onError(response: Response<ResponseBean<JSONObject>>?) {
                                            super.onError(response)
                                            showToastMsg(msg = "发布失败，请重新选择图片或视频后尝试")
                                            RxBus.getDefault().post(MessageEvent(EventID.PUB_DONGTAI_FAIL, null))
                                        }
                                    })
                        }

                    }
                }
            })
        }
    }


    // Clears the shared POI and topic title so the next compose screen starts empty, and asks
    // listeners to drop image data.
    override fun onDestroy() {
        super.onDestroy()
        RxBus.getDefault().post(MessageEvent(EventID.CLEAR_IMG_DATA, ""))
        Constant.Data.POI_BEAN = null
        Constant.Data.TOPIC_TITLE = ""
        ActivityCollector.removeActivity(this)
        System.gc()
    }
}
