/*
 * Drives a phone-number login screen through an ILoginView: it reads the account, code, password
 * and invite code from the view, posts them with Network, and reports results back to the view.
 * getAuthCode asks for an SMS code and records one specific error code in authCodeError. login
 * reads that flag later and, for code-based login, calls register instead of the login request.
 * Every successful path stores the returned token in UserConfig, posts EVENT_LOGIN_SUCC on RxBus
 * and finishes all collected activities. The register branch applies only if the getAuthCode
 * response has arrived before login is called.
 */
package com.teltenor.you.uchengdu.presenter

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.teltenor.you.uchengdu.AndroidApplication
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
import com.teltenor.you.uchengdu.utils.ActivityCollector
import com.teltenor.you.uchengdu.utils.MD5Util
import com.teltenor.you.uchengdu.utils.app.AppKeyUtil
import com.teltenor.you.uchengdu.view.ILoginView
import com.teltenor.you.uchengdu.view.viewmoudle.RegSuccessBean
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger
import com.umeng.message.PushAgent
import com.umeng.message.UTrack
import com.umeng.message.api.UPushAliasCallback

class LoginPresenter constructor(private var iView: ILoginView) : Presenter {

    /**
     * Holds 0 or 11111; the getAuthCode callback writes it and login reads it, so its value
     * depends on whether that response has come back yet.
     */
    private var authCodeError:Int = 0

    fun getAuthCode() {
        // Cleared before each request so an error from an earlier request cannot send a later
        // code-based login down the register branch.
        authCodeError = 0
        val params = HttpParams()
        params.put("phone", iView.getUserAccount())
        Network.getInstance()
                .post(Api.GET_AUTH_CODE)
                .params(params)
                .execute(object : JsonCallback<ResponseBean<Void>>() {
                    override fun onSuccess(response: Response<ResponseBean<Void>>?) {
                        iView.showLoadResultMsg("验证码已发送")
                    }
                    override fun onError(response: Response<ResponseBean<Void>>?) {
                        super.onError(response)
                        val exception = response?.getException()
                        // Only a CException carrying code 11111 sets the flag; any other failure
                        // leaves it at 0, so login sends the normal request.
                        if(exception is CException){
                            if(exception.code == 11111){
                                authCodeError = 11111
                            }
                        }

                    }
                })
    }

    /**
     * Builds an account from the same inputs as code login: the password goes out twice, as
     * password and repassword, and the name is a fixed prefix followed by the current time in
     * milliseconds.
     */
    fun register() {
        val params = HttpParams()
        // A null invite code becomes an empty string, so the parameter is always sent.
        params.put("invite_code", (iView.getInviteCode() ?:""))
        params.put("phone", iView.getUserAccount())
        params.put("verifiable_code", iView.getAuthCode())
        params.put("password", iView.getPwd())
        params.put("name", "YOU成都" + System.currentTimeMillis())
        params.put("repassword", iView.getPwd())
        params.put("verifiable_type", "sms")

        // The sign is the MD5 of the app sign key, then the phone, then the SMS code,
        // concatenated; if MD5Util returns null, the request goes out without a sign.
        val sign = MD5Util.getMD5String(AppKeyUtil.getSign()+iView.getUserAccount()+iView.getAuthCode())
        if(sign != null) {
            params.put("sign", sign)
        }
        Network.getInstance()
                .post(Api.REGISTER)
                .params(params)
                .execute(object : JsonCallback<ResponseBean<RegSuccessBean>>() {
                    override fun onSuccess(response: Response<ResponseBean<RegSuccessBean>>?) {
                        val regSuccessBean = response?.body()?.data
                        Logger.d(regSuccessBean.toString())
                        // The success path never hides the loading state; the screens are closed
                        // instead.
                        iView.showLoading()
                        UserConfig.setLoginToken(response?.body()?.data?.token)
                        // The push alias is set only for a non-null token, while setLoginToken is
                        // called even when the token is null.
                        response?.body()?.data?.token?.let { umengAddAlias(it) }
                        RxBus.getDefault().post(MessageEvent(EventID.EVENT_LOGIN_SUCC, null))
                        ActivityCollector.finishAll()
                    }

                    override fun onError(response: Response<ResponseBean<RegSuccessBean>>?) {
                        super.onError(response)
                        val exception = response?.getException()
                        // Only CException failures hide loading and show the server message; other
                        // failures leave the loading indicator on screen.
                        if(exception is CException) {
                            iView.hideLoading()
                            iView.showLoadResultMsg(exception.msg)
                        }
                    }
                })
    }

    /**
     * loginType 0 sends the SMS code, 1 sends the password, and any other value sends only the
     * account.
     */
    fun login(loginType :Int){
        iView.showLoading()
        val params = HttpParams()
        params.put("login", iView.getUserAccount())
        when(loginType){
            0 ->
                params.put("verifiable_code", iView.getAuthCode())
            1 ->{
                params.put("password", iView.getPwd())
            }
            else ->{

            }

        }
        // A password login (type 1) always takes the login request, whatever authCodeError holds.
        if(authCodeError == 11111 && loginType == 0){//不存在的账号
            register()
        }else {
            Network.getInstance()
                    .post(Api.LOGIN)
                    .params(params)
                    .execute(object : JsonCallback<ResponseBean<RegSuccessBean>>() {
                        override fun onSuccess(response: Response<ResponseBean<RegSuccessBean>>?) {
                            val body = response?.body()?.data
                            Logger.d(body.toString())
                            // A response with no data does nothing: no token is stored, no event
                            // is posted, and loading stays shown.
                            if (body != null) {
                                UserConfig.setLoginToken(response?.body()?.data?.access_token)
                                response?.body()?.data?.token?.let { umengAddAlias(it) }
                                RxBus.getDefault().post(MessageEvent(EventID.EVENT_LOGIN_SUCC, null))
                                ActivityCollector.finishAll()
                            }
                        }

                        override fun onError(response: Response<ResponseBean<RegSuccessBean>>?) {
                            super.onError(response)
                            // Every failure, including ones that are not CException, hides loading
                            // and shows one fixed message instead of the server's.
                            iView.hideLoading()
                            iView.showLoadResultMsg("登录失败，请重试")
                        }
                    })
        }
    }

    /**
     * Resets the password using the SMS code. On success the view's context is cast to Activity
     * and finished, so the view must be backed by an Activity or the cast throws.
     */
    fun resetPwd(){
        var params :HttpParams = HttpParams()
        params.put("verifiable_type", "sms")
        params.put("verifiable_code", iView.getAuthCode())
        params.put("phone", iView.getUserAccount())
        params.put("password", iView.getPwd())
        Network.getInstance()
                .post(Api.RESET_PWD)
                .params(params)
                .execute(object : JsonCallback<ResponseBean<BaseResponseBean>>(){
                    override fun onSuccess(response: Response<ResponseBean<BaseResponseBean>>?) {
                        var activity = iView.context() as Activity
                        activity.finish()
                    }

                    override fun onError(response: Response<ResponseBean<BaseResponseBean>>?) {
                        super.onError(response)
                        val exception = response?.getException()
                        // Failures other than CException show nothing to the user.
                        if(exception is CException) {
                            iView.showLoadResultMsg(exception.msg)
                        }
                    }
                })

    }

    /**
     * The endpoint is THIRD_LOGIN with type appended, and the unionid argument is sent as openId.
     */
    fun loginByWechat(unionid:String?, openid:String?, name:String?, icon:String?, type:String){
        Logger.d("$unionid-------$name ---$icon")
        val postRequest = Network.getInstance()
                .post(Api.THIRD_LOGIN+type)
                .params("openId", unionid)
                .params("avatar", icon)
                .params("name", name)

        // sign and cashOpenid are added only when openid is non-empty; the sign is the MD5 of the
        // app sign key followed by openid.
        if(!TextUtils.isEmpty(openid)){
            val sign = MD5Util.getMD5String(AppKeyUtil.getSign()+openid)
            if(sign != null) {
                postRequest.params("sign", sign)
            }
            postRequest.params("cashOpenid", openid)
        }
        // There is no onError override, so failures get only JsonCallback's default handling, and
        // unlike the other login paths no push alias is set.
        postRequest.execute(object : JsonCallback<ResponseBean<RegSuccessBean>>() {

                    override fun onSuccess(response: Response<ResponseBean<RegSuccessBean>>?) {
                        val regSuccessBean = response?.body()?.data
                        Logger.d(regSuccessBean.toString())
                        if (regSuccessBean != null) {
                            UserConfig.setLoginToken(response?.body()?.data?.token)
                            RxBus.getDefault().post(MessageEvent(EventID.EVENT_LOGIN_SUCC, null))
                            ActivityCollector.finishAll()
                        }
                    }
                })
    }

    override fun pause() {

    }

    override fun resume() {

    }

    /**
     * Nothing runs on pause, resume or destroy, so callbacks still in flight keep calling into
     * iView.
     */
    override fun destroy() {

    }

    fun onActivityResult(requestCode:Int, resultCode :Int, data :Intent?){

    }

    /**
     * Removes the alias under the "LOGINTOKEN" type; the type must match the one umengAddAlias
     * uses for the alias to be found, and the callback result is ignored.
     */
    fun delAlias(logintoken:String){
        PushAgent.getInstance(AndroidApplication.sApp).deleteAlias(logintoken, "LOGINTOKEN", object : UPushAliasCallback {
            override fun onMessage(p0: Boolean, p1: String?) {

            }

        })
    }

    /**
     * Binds the token as the push alias of type "LOGINTOKEN" on the agent from the application
     * instance; the outcome passed to onMessage is ignored.
     */
    fun umengAddAlias(logintoken:String){
        PushAgent.getInstance(AndroidApplication.sApp).setAlias(logintoken, "LOGINTOKEN", object : UTrack.ICallBack, UPushAliasCallback {


            override fun onMessage(p0: Boolean, p1: String?) {

            }
        })
    }
}
