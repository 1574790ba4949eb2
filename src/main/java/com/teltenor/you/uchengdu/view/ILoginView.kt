/*
 * Login and registration view exposes its raw form inputs, and each getter may return null.
 */
package com.teltenor.you.uchengdu.view

/**
 * <pre>
 * 登陆注册接口
 * </pre>
 */
interface ILoginView : ILoadDataView {
    fun getUserAccount(): String?
    fun getPwd(): String?
    fun getAuthCode(): String?
    fun getInviteCode(): String?
}
