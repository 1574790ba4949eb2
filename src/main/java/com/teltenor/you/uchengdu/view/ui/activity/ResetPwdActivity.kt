/*
 * Password-reset screen that reads the phone number, auth code and new password from three input
 * fields and acts as the view for a LoginPresenter, which it asks to send a code or reset the
 * password. Loading state and result messages from the presenter appear as a loading dialog and a
 * toast anchored on the confirm button. Clicks on back, send-code and confirm are throttled to one
 * per two seconds, and each of those subscriptions goes through addDisposable. Sending a code also
 * starts a 60-second countdown on the send-code button.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.content.Context
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseActivity
import com.teltenor.you.uchengdu.presenter.LoginPresenter
import com.teltenor.you.uchengdu.view.ILoginView
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_reset_pwd.*
import java.util.concurrent.TimeUnit

class ResetPwdActivity : BaseActivity(), ILoginView {
    override fun hideRetry() {

    }

    override fun showRetry() {

    }

    override fun getInviteCode(): String = ""

    override fun showNoMoreView() {
    }

    /**
     * Created along with the activity, with this activity passed in as its view.
     */
    var presenter: LoginPresenter = LoginPresenter(this)

    override fun getUserAccount(): String? {
        // Returns null rather than an empty string when the field's text is null.
        return etPhone.text?.toString()
    }

    override fun getAuthCode(): String? {
        return etAuthCode.text?.toString()
    }

    override fun getPwd(): String? {
        return et_pwd.text?.toString()
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun hideLoading() {
        hideLoadingDialog()
    }

    override fun showLoadResultMsg(message: String) {
        showToastMsg(tvSure, message)
    }

    override fun context(): Context {
        return this
    }

    override fun initViewsAndEvents() {
        val disposable = RxView.clicks(ivBack).throttleFirst(2, TimeUnit.SECONDS)
                .subscribe { finish() }
        addDisposable(disposable)
        tvPageTitle.text = "重置密码"
        //注册发送验证码按钮订阅
        val sendCodeBtnDisposable = RxView.clicks(tvGetCode).throttleFirst(2,TimeUnit.SECONDS)
                .subscribe {
                    // The countdown below starts right after this call, without waiting for any
                    // result of the request.
                    presenter.getAuthCode()
                    //开始倒计时
                    Observable.interval(0, 1, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io()) //在io线程计时
                            .observeOn(AndroidSchedulers.mainThread()) //主线程回调
                            .take(61)
                            .map { t -> 60 - t!! }
                            .doOnSubscribe { tvGetCode.isEnabled = false }
                            .subscribe(object : Observer<Long> {
                                override fun onSubscribe(d: Disposable) {

                                }

                                override fun onNext(aLong: Long) {
                                    tvGetCode.text = String.format(getString(R.string.auth_code_count), aLong)
                                }

                                override fun onError(e: Throwable) {

                                }

                                override fun onComplete() {
                                    // Runs once the 0 tick has been shown, restoring the button
                                    // for another request.
                                    tvGetCode.setText(R.string.get_auth_code_once_more)
                                    tvGetCode.isEnabled = true
                                }

                            })
                }
        addDisposable(sendCodeBtnDisposable)
        val resetPwdBtnDisposable = RxView.clicks(tvSure).throttleFirst(2,TimeUnit.SECONDS)
                .subscribe {presenter.resetPwd() }
        addDisposable(resetPwdBtnDisposable)
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_reset_pwd
    }
}
