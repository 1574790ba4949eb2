/*
 * Base OkGo callback that logs each request, turns the raw OkHttp body into the typed result with
 * fastjson, and maps failures to toasts or a forced logout. convertResponse reads the body once
 * and checks the reply's code against Constant.Net.SUCCESS. It then either returns a parsed
 * ResponseBean or throws CException built from the body, and onError reads that exception's code
 * and msg. The result type is taken from the subclass's generic superclass, so callers extend this
 * with a concrete type argument, as the presenters do with anonymous objects.
 */
package com.teltenor.you.uchengdu.net.callbck

import com.alibaba.fastjson.JSON
import com.teltenor.you.uchengdu.AndroidApplication
import com.teltenor.you.uchengdu.config.Constant
import com.teltenor.you.uchengdu.config.UserConfig
import com.teltenor.you.uchengdu.net.config.BaseResponseBean
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.utils.ToastUtil
import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.request.base.Request
import com.orhanobut.logger.Logger
import java.lang.reflect.ParameterizedType
import java.net.SocketException
import java.net.SocketTimeoutException
import okhttp3.Response

abstract class JsonCallback<T> : AbsCallback<T>() {

    override fun onStart(request: Request<T, out Request<*, *>>?) {
        super.onStart(request)
        Logger.d("--------------------发起请求----------------------")
        Logger.d("URL----------------------" + request?.url)
        Logger.d("headers----------------------" + request?.headers)
        Logger.d("params----------------------" + request?.params)
    }

    override fun convertResponse(response: Response): T? {
        Logger.d("--------------------请求成功----------------------")
        // The body can be read only once, so this string is kept and reused by the log, both
        // parses and the catch branch.
        val jsonStr: String? = response.body?.string()
        try {
            if (response.body != null) {
                Logger.d(jsonStr) //上面获取字符串后，直接在这里打印出来，下面就不在打印jsonStr了

                // For an anonymous object of JsonCallback<ResponseBean<JSONObject>>, index 0 below
                // is ResponseBean<JSONObject>.
                val tClass = javaClass.genericSuperclass ?: throw IllegalStateException("没填泛型参数")
                val type = (tClass as ParameterizedType).actualTypeArguments[0]

                //对于数据格式有 code 的通用判断
                val jsonObject = JSON.parseObject(jsonStr)
                val code = jsonObject.get("code") as Int //对响应码进行判断

                if (code != Constant.Net.SUCCESS) throw CException(jsonStr)

                //code==0说明是正确的数据了，开始解析
                if (jsonObject.get("data") is String){
                    // A string data cannot fill a typed data field, so only code and message are
                    // kept, as a ResponseBean<Void>.
                    val bean = JSON.parseObject(jsonStr,BaseResponseBean::class.java)
                    response.close()
                    return bean.toResponseBean() as T
                }else{
                    val bean = JSON.parseObject<ResponseBean<*>>(jsonStr, type)
                    response.close()
                    return bean as T
                }
            } else {
                return null
            }
        } catch (e: Exception) {
            // A CException is thrown again with the same body. Any other failure, such as a
            // missing or non-integer code or a failed typed parse, falls back to the
            // code-and-message bean.
            if(e is CException){
                throw CException(jsonStr)
            }else{//code==0时 data是String 异常的解决办法
                val bean = JSON.parseObject(jsonStr,BaseResponseBean::class.java)
                response.close()
                return bean.toResponseBean() as T
            }
        }
    }

    override fun onError(response: com.lzy.okgo.model.Response<T>?) {
        super.onError(response)
        // A null response counts as 500, so it ends in the server-error toast.
        val code = response?.code() ?: 500
        //系统相应错误
        if (code == 404 || code >= 500) {
            ToastUtil.showImageToas(AndroidApplication.getAppContext(),"服务器错误")
            return
        }
        val throws = response?.exception
        // Timeouts and socket errors return here without any toast from this method.
        if (throws is SocketTimeoutException || throws is SocketException) {
            return
        }
        if (throws is CException) {
            val codeInt = throws.code
            val message = throws.msg
            when (codeInt) {
                Constant.Net.LOGIN_EXPIRED, Constant.Net.UN_AUTH -> { //token过期
                    UserConfig.outLogin(true)
                }
                else -> ToastUtil.showImageToas(AndroidApplication.getAppContext(), message ?: "数据请求失败，请稍后再试")
            }
            return
        }
    }
}
