/*
 * Receives the reply to MessageCenterActivity's mark-as-read request. onSuccess ignores the
 * response, so nothing on screen changes.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import com.alibaba.fastjson.JSONObject
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.lzy.okgo.model.Response

class ReadMsgCallback : JsonCallback<ResponseBean<JSONObject>>(){
    override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {

    }
}
