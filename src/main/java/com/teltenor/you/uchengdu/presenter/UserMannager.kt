/*
 * Singleton for user-account network calls: fetching the own or another user's profile, following
 * and unfollowing, and updating the profile or phone number. Results return through two small
 * callback interfaces, one carrying data plus an error code and one only signalling success or
 * failure. Fetching the own profile also saves it through UserConfig. A successful profile update
 * posts a login-success event on RxBus. Nothing is cached here between calls.
 */
package com.teltenor.you.uchengdu.presenter

import com.teltenor.you.uchengdu.config.UserConfig
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.CException
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.BaseResponseBean
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.rxbus.EventID
import com.teltenor.you.uchengdu.rxbus.MessageEvent
import com.teltenor.you.uchengdu.rxbus.RxBus
import com.teltenor.you.uchengdu.view.viewmoudle.UserInfo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger

object UserMannager {

    /**
     * Data-carrying callback; onFail receives a numeric code and a message.
     */
    interface UserCallback<T> {
        fun onSuccess(data: T?)
        fun onFail(code: Int, msg: String?)
    }
    /**
     * A bare success or failure signal with no payload.
     */
    interface NetworkCallback{
        fun onSuccess()
        fun onFail()
    }
    /**
     * Only success is handled; on a failed request or a reply without data the callback is never
     * invoked.
     */
    fun getUserInfo(callback: UserCallback<UserInfo>) {
        Network.getInstance()[Api.UPDATE_USER_INFO].execute(object : JsonCallback<ResponseBean<UserInfo>>() {
            override fun onSuccess(response: Response<ResponseBean<UserInfo>>) {
                response.body()?.data?.run {
                    callback.onSuccess(this)
                    // Runs after the callback, so during onSuccess this call has not yet saved the
                    // user.
                    UserConfig.saveLoginUser(this)
                }
            }
        })
    }

    fun getUserInfoById(userId: Int, callback: UserCallback<UserInfo>) {
        // The id is appended straight to the path constant; for example, id 42 gives GET_USER_INFO
        // followed by "42".
        Network.getInstance()[Api.GET_USER_INFO.plus(userId)].execute(object : JsonCallback<ResponseBean<UserInfo>>() {
            override fun onSuccess(response: Response<ResponseBean<UserInfo>>) {
                // Unlike getUserInfo, the fetched profile is not saved.
                response.body().data?.run {
                    callback.onSuccess(this)
                }
            }
        })
    }

    /**
     * The reply body is ignored, so any successful response counts as success; onFail runs after
     * the default error handling.
     */
    fun followUser(userId: Int, callback: UserMannager.NetworkCallback){
        Network.getInstance().post(Api.FOLLOW + userId.toString()).execute(object : StringCallback(){
            override fun onSuccess(response: Response<String>?) {
                callback.onSuccess()
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                callback.onFail()
            }
        })
    }
    fun unFollowUser(userId: Int,callback: UserMannager.NetworkCallback){
        // The path is built inline, with the id between "followings/" and "/del".
        Network.getInstance().post("user/followings/$userId/del").execute(object : StringCallback(){
            override fun onSuccess(response: Response<String>?) {
                callback.onSuccess()
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                callback.onFail()
            }
        })
    }

    fun updateUser(params: HttpParams, callback:UserCallback<BaseResponseBean>){
        Network.getInstance()
                .post(Api.UPDATE_USER_INFO).params(params).execute(object : JsonCallback<ResponseBean<BaseResponseBean>>(){
                    override fun onSuccess(response: Response<ResponseBean<BaseResponseBean>>) {
                        callback.onSuccess(response.body().data)
                        // Posted on every successful reply, even when data is null, and carries no
                        // payload.
                        RxBus.getDefault().post(MessageEvent(EventID.EVENT_LOGIN_SUCC, null))
                    }

                    override fun onError(response: Response<ResponseBean<BaseResponseBean>>?) {
                        super.onError(response)
                        val exception = response?.exception
                        // A CException supplies its own code and message; any other failure maps
                        // to code -1 with a fixed message.
                        if (exception is CException) {
                            callback.onFail((exception as CException?)?.code!!, exception.msg)
                        } else {
                            callback.onFail(-1, "修改失败，请重试")
                        }
                    }
                })
    }

    /**
     * Takes no callback and only logs the outcome, so callers cannot tell whether it succeeded or
     * failed.
     */
    fun updateUserPhone(params:HttpParams){
        Network.getInstance().post(Api.UPDATE_USER_PHONE).params(params).execute(object : JsonCallback<ResponseBean<BaseResponseBean>>(){
            override fun onSuccess(response: Response<ResponseBean<BaseResponseBean>>){
                Logger.d("UserMannager${response}")
            }
            override fun onError(response: Response<ResponseBean<BaseResponseBean>>?) {
                super.onError(response)
                Logger.d("UserMannager${response}")
            }
        })
    }
}
