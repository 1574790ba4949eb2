/*
 * Registration screen that acts as the ILoginView for a LoginPresenter. The presenter reads phone,
 * auth code, password and invite code through the getters and reports back through
 * showLoadResultMsg. initViewsAndEvents attaches throttled click streams, each passed to
 * addDisposable, for the back button, requesting a code, submitting, and opening the user
 * agreement. Requesting a code starts a 60-second countdown on the button. Submitting needs a
 * phone number, a code and a checked agreement box before register is called. The activity is
 * added to ActivityCollector on resume and removed on destroy.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.content.Context
import android.text.TextUtils
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseActivity
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.presenter.LoginPresenter
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.utils.ActivityCollector
import com.teltenor.you.uchengdu.view.ILoginView
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class RegisterActivity : BaseActivity(), ILoginView {
    override fun getInviteCode(): String? {
        return findViewById<EditText>(R.id.etVcode).text?.toString()
    }

    override fun showLoadResultMsg(message: String) {
        // Messages are shown as a toast anchored to the phone field.
        showToastMsg(findViewById<EditText>(R.id.etPhone), message)
    }

    override fun showNoMoreView() {
    }

    override fun context(): Context {
        return this
    }

    override fun getUserAccount(): String? {
        return findViewById<EditText>(R.id.etPhone).text?.toString()
    }

    override fun getAuthCode(): String? {
        return findViewById<EditText>(R.id.etAuthCode).text?.toString()
    }

    override fun getPwd(): String? {
        return findViewById<EditText>(R.id.et_pwd).text?.toString()
    }

    /**
     * The loading and retry hooks are empty, so the presenter's calls to them change nothing on
     * screen.
     */
    override fun hideLoading() {
    }

    override fun showRetry() {
    }

    override fun hideRetry() {
    }

    override fun showLoading() {
    }

    /**
     * Assigned in initViewsAndEvents before any click stream that uses it is subscribed.
     */
    lateinit var loginPresenter: LoginPresenter
    /**
     * Length of the code-request countdown in seconds.
     */
    val MAX_COUNT_TIME = 60

    override fun initViewsAndEvents() {
        // throttleFirst lets one tap through and ignores further taps for the next two seconds.
        addDisposable(RxView.
                clicks(findViewById<ImageView>(R.id.ivBack))
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    finish()
                })
        loginPresenter = LoginPresenter(this)
        findViewById<TextView>(R.id.tvPageTitle).text = "注册"
        addDisposable(RxView.clicks(findViewById<TextView>(R.id.tvGetCode))
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe { _ ->
                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.etPhone).text)) {
                        return@subscribe
                    }
                    loginPresenter.getAuthCode()
                    // interval emits 0, 1, 2 … once a second, starting at once. take(61) keeps 0
                    // to 60, and map turns them into 60 down to 0, so the label reads 60 first and
                    // 0 last before onComplete. The countdown starts without waiting for the
                    // server's answer.
                    Observable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .take((MAX_COUNT_TIME + 1).toLong())
                            .map { aLong -> MAX_COUNT_TIME - aLong }
                            .doOnSubscribe {
                                // Disabling the button for the countdown blocks another request
                                // until it completes.
                                findViewById<TextView>(R.id.tvGetCode).isEnabled = false
                            }.subscribe(object : Observer<Long> {
                                override fun onComplete() {
                                    findViewById<TextView>(R.id.tvGetCode).setText(R.string.get_auth_code_once_more)
                                    findViewById<TextView>(R.id.tvGetCode).isEnabled = true
                                }

                                override fun onSubscribe(d: Disposable) {
                                }

                                override fun onNext(t: Long) {
                                    // Fills the auth_code_count string with the seconds left.
                                    findViewById<TextView>(R.id.tvGetCode).text = java.lang.String.format(getString(R.string.auth_code_count), t)
                                }

                                override fun onError(e: Throwable) {

                                }

                            })


                })
        addDisposable(RxView.clicks(findViewById<TextView>(R.id.tvSure))
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    // An empty phone or code returns silently; only the agreement check shows a
                    // message.
                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.etPhone).text)) {
                        return@subscribe
                    }
                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.etAuthCode).text)) {
                        return@subscribe
                    }
                    // Looked up as nullable; if the layout has no such checkbox, registration is
                    // always refused.
                    val cbAgreement: CheckBox? = findViewById(R.id.cb_agreement)
                    if (cbAgreement == null || !cbAgreement.isChecked) {
                        showToastMsg(null, "请先同意用户注册协议")
                        return@subscribe
                    }
                    loginPresenter.register()

                })

        addDisposable(RxView.clicks(findViewById<LinearLayout>(R.id.to_xieyi)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            // Opens the user agreement page at Api.USER_PRO.
            Navigator.openWeb(this@RegisterActivity, Api.USER_PRO)
        })
    }

    override fun onResume() {
        super.onResume()
        // Added on every resume, not just once; it is removed only in onDestroy.
        ActivityCollector.addActivity(this);
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityCollector.removeActivity(this)
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_register
    }

}
