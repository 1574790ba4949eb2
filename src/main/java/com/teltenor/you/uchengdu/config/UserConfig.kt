package com.teltenor.you.uchengdu.config

import com.teltenor.you.uchengdu.AndroidApplication
import com.teltenor.you.uchengdu.rxbus.EventID
import com.teltenor.you.uchengdu.rxbus.MessageEvent
import com.teltenor.you.uchengdu.rxbus.RxBus
import com.teltenor.you.uchengdu.view.viewmoudle.UserInfo
import com.orhanobut.hawk.Hawk
import com.umeng.message.PushAgent

/**
 * 登录状态：token 与用户信息保存在 Hawk 中
 */
object UserConfig {

    /**
     * A missing token reads as an empty string, the same default UserAgent uses.
     */
    @JvmStatic
    fun getLoginToken(): String = Hawk.get(Constant.Net.LOGIN_TOKEN, "")

    /**
     * A null token removes the stored one (Hawk deletes the key on a null value).
     */
    @JvmStatic
    fun setLoginToken(token: String?) {
        Hawk.put(Constant.Net.LOGIN_TOKEN, token)
    }

    //有 token 即为已登录
    @JvmStatic
    fun isLoginUser(): Boolean = getLoginToken().isNotEmpty()

    /**
     * Null when no user was saved, or after outLogin deleted it.
     */
    @JvmStatic
    fun getLoginUser(): UserInfo? = Hawk.get<UserInfo>(Constant.Data.USER_INFO)

    @JvmStatic
    fun saveLoginUser(user: UserInfo) {
        // This does not store a token, so isLoginUser() stays false until setLoginToken is also
        // called.
        Hawk.put(Constant.Data.USER_INFO, user)
    }

    //是否是当前登录用户本人
    @JvmStatic
    fun isSelf(userId: Int): Boolean = isLoginUser() && getLoginUser()?.id == userId

    /**
     * 退出登录：删除登录时设置的推送别名（LOGINTOKEN），清除 token 和用户信息，并发送 EVENT_OUT_LOGIN。
     * isExpired is the event data: true when the token expired, so MyZone also opens the login
     * page; false for a logout the user chose. It acts only while a user is signed in, so the
     * several requests that meet one expired token open the login page once.
     */
    @JvmStatic
    fun outLogin(isExpired: Boolean) {
        if (!isLoginUser()) return
        // The alias is removed before the token is deleted, so getLoginToken() still returns it
        // here. The delete result is ignored.
        PushAgent.getInstance(AndroidApplication.sApp).deleteAlias(getLoginToken(), "LOGINTOKEN") { _, _ -> }
        Hawk.delete(Constant.Net.LOGIN_TOKEN)
        Hawk.delete(Constant.Data.USER_INFO)
        // This is posted last, so subscribers already see isLoginUser() as false and the user info
        // as null.
        RxBus.getDefault().post(MessageEvent(EventID.EVENT_OUT_LOGIN, isExpired))
    }
}
