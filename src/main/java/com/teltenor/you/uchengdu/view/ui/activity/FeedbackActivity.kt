/*
 * Sends user feedback. Tapping the confirm view posts the feedback text, plus the contact field
 * when it is filled, to Api.FEED_BACK through Network; after a success it shows a toast and closes
 * the screen one second later.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.os.Handler
import android.widget.EditText
import android.widget.TextView

import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseActivity
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.jakewharton.rxbinding2.view.RxView
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

class FeedbackActivity : BaseActivity() {
    protected override fun getContentViewLayoutID(): Int {
        return R.layout.activity_feedback
    }

    override fun initViewsAndEvents() {
        var tvPageTitle = findViewById<TextView>(R.id.tvPageTitle)
        tvPageTitle.text = "意见反馈"
        // These clicks are not throttled, so each tap with non-blank text sends another request.
        val subscribe = RxView.clicks(findViewById<TextView>(R.id.tv_sure))
            .subscribe {
                if (findViewById<EditText>(R.id.et_feed).text.isBlank()){
                    return@subscribe
                }
                val params = HttpParams()
                params.put("content",findViewById<EditText>(R.id.et_feed).text.toString())
                // A blank contact is left out of the params entirely rather than sent empty.
                if (findViewById<EditText>(R.id.et_phone).text.isNotBlank()){
                    params.put("contact",findViewById<EditText>(R.id.et_phone).text.toString())
                }
                Network.getInstance()
                    .post(Api.FEED_BACK)
                    .params(params)
                    .execute(object :StringCallback(){
                        // Only success is handled here; the one-second delay keeps the screen open
                        // while the toast shows before finish().
                        override fun onSuccess(response: Response<String>?) {
                            showToastMsg(findViewById<EditText>(R.id.et_phone),"提交成功")
                            Handler().postDelayed({ finish() },1000)
                        }
                    })
            }
        addDisposable(subscribe)
    }
}
