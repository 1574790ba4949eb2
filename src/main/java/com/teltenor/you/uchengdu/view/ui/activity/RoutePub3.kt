/*
 * Final publishing step for a route. The screen collects a title, a trip length in days and an
 * introduction, and lets the user attach an ongoing activity. It then uploads a cached route
 * screenshot and posts the route. When the screen opens, initViewsAndEvents fetches the ongoing
 * activities and fills the tag group. actId is the state shared between the tag listener, which
 * writes it, and createRoute, which reads it. createRoute chains two requests, and the image
 * upload must succeed first because its returned thumb becomes image_url in the publish request.
 * The POIs come from the intent extra "DATA", and the whole chain of registered screens closes
 * after a successful publish.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseActivity
import com.teltenor.you.uchengdu.config.Constant
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.utils.ActivityCollector
import com.teltenor.you.uchengdu.view.viewmoudle.ActivitiesIng
import com.teltenor.you.uchengdu.view.viewmoudle.FileUploadBean
import com.teltenor.you.uchengdu.view.viewmoudle.PubRoutePOIListBean
import com.teltenor.you.uchengdu.widget.MultiLineRadioGroup
import com.lzy.okgo.model.Response
import android.os.Handler
import kotlinx.android.synthetic.main.activity_route_pub3.*
import java.io.File

class RoutePub3 : BaseActivity() {

    /**
     * 0 means no activity is attached. Only a nonzero value is sent as activity_id.
     */
    var actId: Int = 0
    /**
     * Filled from the upload response's thumb, or empty if the response carries none, before the
     * publish request reads it.
     */
    var image_url: String = ""

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_route_pub3
    }

    override fun initViewsAndEvents() {
        findViewById<TextView>(R.id.tvPageTitle).text = "编辑路线"
        findViewById<TextView>(R.id.tvOption).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvOption).text = "确定"
        findViewById<TextView>(R.id.tvOption).setOnClickListener {
            createRoute()
        }
        // Asks for activities filtered by type "rpc" and timeStatus "rpcSubmitIng". Each returned
        // item becomes one tag, inserted in list order, so tag index i corresponds to list[i].
        Network.getInstance()
                .get(Api.ACTIVITY_ING)
                .params("type", "rpc")
                .params("timeStatus", "rpcSubmitIng")
                .execute(object : JsonCallback<ResponseBean<JSONObject>>() {
                    override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                        val data = response?.body()?.data
                        var list: List<ActivitiesIng>? = null
                        // If data is null, no tags and no listener are added, so actId stays 0.
                        if (data != null) {
                            val jsonArray = data.getJSONArray("list")
                            list = jsonArray?.toJavaList(ActivitiesIng::class.java)
                            list?.let {
                                for (i in it.indices) {
                                    findViewById<MultiLineRadioGroup>(R.id.act_tag_parent).insert(i, it[i].name)
                                    // Preselects the activity whose id matches the globally
                                    // selected one. Confirming without touching the group then
                                    // still attaches it.
                                    if (Constant.Data.selectActId == it[i].activityId) {
                                        actId = it[i].activityId
                                        findViewById<MultiLineRadioGroup>(R.id.act_tag_parent).setItemChecked(i)
                                    }
                                }
                            }
                            // The id passed here is used as an index into list. For example,
                            // checking the third tag sets actId to list[2].activityId, and
                            // unchecking it sets actId back to 0.
                            findViewById<MultiLineRadioGroup>(R.id.act_tag_parent).setOnCheckChangedListener(object : MultiLineRadioGroup.OnCheckedChangedListener {
                                override fun onItemChecked(group: MultiLineRadioGroup?, id: Int, isChecked: Boolean) {
                                    actId = if (isChecked) {
                                        list?.get(id)?.activityId ?: 0
                                    } else {
                                        0
                                    }
                                }
                            })
                        }
                    }
                })
    }

    private fun createRoute() {
        // Checks run in the order title, time, intro, and the first empty field stops the submit.
        // All three prompts are anchored to et_title.
        if (TextUtils.isEmpty(et_title.text)) {
            showToastMsg(et_title, "标题")
            return
        }
        if (TextUtils.isEmpty(et_time.text)) {
            showToastMsg(et_title, "请输入时间")
            return
        }
        if (TextUtils.isEmpty(et_intro.text)) {
            showToastMsg(et_title, "请输入简介")
            return
        }
        // The screenshot must already exist in the cache directory. If it is missing, no request
        // is made and the user is told to go back to the route ordering page.
        val file = File(cacheDir.absolutePath + "/route_screen.png")
        if (file.exists()) {
            // The dialog stays visible across both requests. It is hidden only in the publish
            // callbacks or in the upload error callback.
            showLoadingDialog()
            Network.getInstance()
                    .upLoadFile(file)
                    .execute(object : JsonCallback<ResponseBean<FileUploadBean>>() {
                        override fun onSuccess(response: Response<ResponseBean<FileUploadBean>>?) {
                            image_url = response?.body()?.data?.thumb ?: ""
                            // The extra "DATA" is cast to a list of route POI beans.
                            val originSelectedPoisList: ArrayList<PubRoutePOIListBean> = intent.getSerializableExtra("DATA") as ArrayList<PubRoutePOIListBean>
                            val selectedPoisList: ArrayList<PubRoutePOIListBean> = ArrayList()
                            for (i in originSelectedPoisList.indices) {
                                // Any type other than "activity" is rewritten to "pois" on the
                                // original bean. This means the server only receives those two
                                // types.
                                if (originSelectedPoisList[i].type != "activity") {
                                    originSelectedPoisList[i].type = "pois"
                                }
                                // The loop index becomes the first constructor argument, so three
                                // POIs get 0, 1 and 2 in list order. A null subTitle falls back to
                                // a default name.
                                val poisList = PubRoutePOIListBean(i, originSelectedPoisList[i].poiId, originSelectedPoisList[i].type, originSelectedPoisList[i].subTitle
                                        ?: "未命名点位")
                                selectedPoisList.add(poisList)
                            }
                            // The rebuilt list is sent as a single JSON string in the "pois"
                            // parameter.
                            val toJSONString = JSON.toJSONString(selectedPoisList)
                            Network.getInstance()
                                    .post(Api.PUB_ROUTE)
                                    .params("title", et_title.text.toString())
                                    .params("trip", "${et_time.text.toString()}天")
                                    .params("descr", et_intro.text.toString())
                                    .params("pois", toJSONString)
                                    .params("image_url", image_url)
                                    .apply {
                                        if (0 != actId) {
                                            params("activity_id", actId)
                                        }
                                    }
                                    .execute(object : JsonCallback<ResponseBean<String>>() {
                                        override fun onSuccess(response: Response<ResponseBean<String>>?) {
                                            hideLoadingDialog()
                                            // When the flag is set, the review notice replaces the
                                            // success message. The flag is cleared so it does not
                                            // carry over to the next route.
                                            if (Constant.Data.isCustomPoi) {
                                                showToastMsg(et_intro, "包含创建的目的地，该路线需要审核")
                                                Constant.Data.isCustomPoi = false
                                            } else {
                                                showToastMsg(et_intro, "路线发布成功")
                                            }
                                            // The one-second delay leaves the toast visible before
                                            // every screen registered with ActivityCollector is
                                            // finished.
                                            Handler().postDelayed({ ActivityCollector.finishAll() }, 1000)
                                        }

                                        override fun onError(response: Response<ResponseBean<String>>?) {
                                            super.onError(response)
                                            hideLoadingDialog()
                                        }
                                    })
                        }

                        // An upload failure hides the dialog and never reaches the publish
                        // request.
                        override fun onError(response: Response<ResponseBean<FileUploadBean>>?) {
                            super.onError(response)
                            hideLoadingDialog()
                            showToastMsg(et_intro, "路线图片上传失败，请返回路线排序页面重试")
                        }
                    })
        } else {
            showToastMsg(et_intro, "路线图片生成失败，请返回路线排序页面重试")
        }
    }

    override fun onResume() {
        super.onResume()
        // The screen registers itself each time it resumes, so finishAll can close it together
        // with the earlier route screens. onDestroy unregisters it.
        ActivityCollector.addActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityCollector.removeActivity(this)
    }
}
