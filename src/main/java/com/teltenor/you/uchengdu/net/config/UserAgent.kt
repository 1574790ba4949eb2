/*
 * Produces a JSON header string from this object's fields. On every call, getAgentStr refreshes
 * the access and login tokens from Hawk (empty when absent) and the device id, then serializes the
 * whole object.
 */
package com.teltenor.you.uchengdu.net.config

import android.content.Context
import android.os.Build
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.serializer.SerializeConfig
import com.teltenor.you.uchengdu.net.Installation
import com.orhanobut.hawk.Hawk
import java.io.Serializable

class UserAgent :Serializable{

    private var agentStr: String? = null
    private var accessToken:String? = null
    private var loginToken:String? = null
    private var deviceId:String? = null
    private val osName:String = "android"
    private val osVersion:String = Build.VERSION.RELEASE
    private val appVersion:String = "v3.2.9"

    private fun initHeader(context: Context):String{
        // SerializeConfig(true) makes fastjson serialize fields directly, which these private
        // fields without getters need.
        return JSON.toJSONString(this.build(context), SerializeConfig(true))
    }

    private fun build(context: Context):UserAgent {
        accessToken = Hawk.get("ACCESS_TOKEN","")
        loginToken = Hawk.get("LOGIN_TOKEN","")
        deviceId = Installation.id(context)
        return this
    }

    fun getAgentStr(context: Context) = initHeader(context)

}
