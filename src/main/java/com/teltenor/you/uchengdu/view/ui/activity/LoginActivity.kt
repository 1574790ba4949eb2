/*
 * Login screen that serves as the ILoginView for LoginPresenter, which reads the phone number and
 * the shared code/password field back through the getters. Touches on ck_code and ck_pwd switch
 * loginType and reconfigure that one input field. Button clicks are throttled and either call the
 * presenter, start the 60-second code countdown, or open other screens. WeChat, QQ and Sina logins
 * go through ThirdLoginUtil and all end in presenter.loginByWechat. onActivityResult forwards to
 * UMShareAPI, and the activity registers with ActivityCollector in onResume and unregisters in
 * onDestroy.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.presenter.LoginPresenter
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.utils.ActivityCollector
import com.teltenor.you.uchengdu.utils.ThirdLoginUtil
import com.teltenor.you.uchengdu.view.ILoginView
import com.jakewharton.rxbinding2.view.RxView
import com.orhanobut.logger.Logger
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_login.*
import java.util.concurrent.TimeUnit

/**
 * 登录
 */


class LoginActivity : FragmentActivity(), ILoginView {
    /**
     * Created in initViewsAndEvents, which onCreate calls, so every handler that uses it depends
     * on that order.
     */
    private lateinit var presenter: LoginPresenter
    /**
     * Length of the auth-code countdown in seconds; the label runs from this value down to 0.
     */
    val MAX_COUNT_TIME=60


    override fun getUserAccount(): String = etPhone.text.toString()

    /**
     * The safe call yields null instead of a string when the field's text is null.
     */
    override fun getAuthCode(): String? = etAuthCode.text?.toString()

    /**
     * Always returns an empty string, so the presenter never gets an invite code from this screen.
     */
    override fun getInviteCode(): String = "";

    // the password shares the auth code input field
    override fun getPwd(): String? = etAuthCode.text?.toString()

    override fun context(): Context = this

    /**
     * This and the other view hooks below are empty, so presenter calls to them change nothing on
     * screen.
     */
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showRetry() {
    }

    override fun hideRetry() {
    }

    override fun showNoMoreView() {
    }

    override fun showLoadResultMsg(message: String) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViewsAndEvents, because the synthetic view properties
        // look up their views in it.
        setContentView(R.layout.activity_login)
        initViewsAndEvents()
    }
    /**
     * 0 means code login and 1 means password login; it starts at 0, the same value the code
     * branch sets, and presenter.login receives it as is.
     */
    private  var loginType=0;

    fun initViewsAndEvents() {
        presenter= LoginPresenter(this)
        // touches emits every touch event (down, move, up), so this runs several times per tap;
        // each run sets the same values, so the end state is the same.
        RxView.touches(ck_code).subscribe(object :Consumer<MotionEvent>{
            override fun accept(t: MotionEvent) {
                ck_code.isChecked=true;
                ck_pwd.isChecked=false;
                iv_code.setImageResource(R.drawable.login_code);
                loginType=0;
                tvGetCode.visibility= View.VISIBLE
                etAuthCode.setHint(R.string.input_auth_code);
                // Restricts input to digits for the numeric auth code.
                etAuthCode.inputType=InputType.TYPE_CLASS_NUMBER
            }
        })

        RxView.touches(ck_pwd).subscribe(object :Consumer<MotionEvent>{
            override fun accept(t: MotionEvent) {
                ck_code.isChecked=false;
                ck_pwd.isChecked=true;
                loginType=1;
                iv_code.setImageResource(R.drawable.login_pwd);
                tvGetCode.visibility= View.GONE;
                // Like the code branch, this sets an input class, here combined with the
                // password variation flag.
                etAuthCode.inputType=InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
                etAuthCode.setHint(R.string.input_pwd);
            }
        })

        // throttleFirst passes the first click and drops any further clicks for the next 2
        // seconds.
        RxView.clicks(llreg).throttleFirst(2,TimeUnit.SECONDS).subscribe(object :Consumer<Any>{
            override fun accept(t: Any) {
                Navigator.goActivity(this@LoginActivity, RegisterActivity::class.java);
            }
        })


        RxView.clicks(tvGetCode).throttleFirst(2,TimeUnit.SECONDS).subscribe(  object :Consumer<Any>{
            override fun accept(t: Any) {
                // With an empty phone field, no code is requested and no countdown starts.
                if(TextUtils.isEmpty(etPhone.text))return;
                presenter.getAuthCode();//获取验证码
                // interval emits 0, 1, 2, ... one second apart, starting at once; take(61) keeps
                // 0..60, and the map turns these into 60..0, so the label counts 60 down to 0 over
                // about 60 seconds before onComplete runs.
                Observable.interval(0,1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .take((MAX_COUNT_TIME+1).toLong())
                        .map(object :Function<Long, Long> {
                            override fun apply(aLong: Long): Long {
                                return (MAX_COUNT_TIME-aLong);
                            }
                        })
                        .doOnSubscribe(object : Consumer<Disposable> {
                    // Disabling the button at subscribe time blocks new requests for the whole
                    // countdown, not just the 2-second throttle window.
                    override fun accept(t: Disposable) {
                        tvGetCode.setEnabled(false);
                    }
                }).subscribe(object : Observer<Long> {
                    override fun onComplete() {
                        // Runs after the final value 0, restoring the button with the resend text.
                        tvGetCode.setText(R.string.get_auth_code_once_more);
                        tvGetCode.setEnabled(true);
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(aLong: Long) {
                        // auth_code_count is formatted with the remaining seconds, e.g. 45 after
                        // 15 ticks.
                        tvGetCode.setText( String.format(getString(R.string.auth_code_count), aLong) );
                    }

                    override fun onError(e: Throwable) {
                    }
                })

            }
        })

        // Passes the current loginType, so the presenter gets whichever mode the last
        // ck_code/ck_pwd touch selected.
        RxView.clicks(tvlogin).throttleFirst(2,TimeUnit.SECONDS).subscribe(object :Consumer<Any>{
            override fun accept(t: Any) {
                //登录
                presenter.login(loginType);
            }
        })

        RxView.clicks(tv_reset_pwd).throttleFirst(2,TimeUnit.SECONDS).subscribe(object :Consumer<Any>{
            override fun accept(t: Any) {
                Navigator.goActivity(this@LoginActivity, ResetPwdActivity::class.java);
            }
        })

        RxView.clicks(lg_wechat).throttleFirst(2,TimeUnit.SECONDS).subscribe(object:Consumer<Any>{
            override fun accept(t: Any) {
                // onComplete passes the values under uid, openid, name and iconurl; get returns
                // null for any key the result map lacks.
                ThirdLoginUtil.login(this@LoginActivity, SHARE_MEDIA.WEIXIN, object : ThirdLoginUtil.LoginCallback{
                    override fun onError(share_media: SHARE_MEDIA, i: Int, throwable: Throwable) {
                        Logger.d("微信登录异常----" + throwable)
                    }

                    override fun onComplete(share_media: SHARE_MEDIA, i: Int, map: Map<String, String>) {
                        Logger.d("微信登录完成----");
                        // The trailing string tells the presenter which platform the values came
                        // from.
                        presenter.loginByWechat(map.get("uid"),map.get("openid"),map.get("name"),map.get("iconurl"),"wechat");
                    }

                    override fun onCancel(share_media: SHARE_MEDIA, i: Int) {
                        Logger.d("微信登录取消----");
                    }

                    override fun onStart(share_media: SHARE_MEDIA) {
                        Logger.d("微信登录开始----");
                    }
                });
            }

        })
        RxView.clicks(lg_qq).throttleFirst(2,TimeUnit.SECONDS).subscribe(object:Consumer<Any>{
            override fun accept(t: Any) {
                ThirdLoginUtil.login(this@LoginActivity, SHARE_MEDIA.QQ, object : ThirdLoginUtil.LoginCallback{
                    override fun onError(share_media: SHARE_MEDIA, i: Int, throwable: Throwable) {
                    }

                    override fun onComplete(share_media: SHARE_MEDIA, i: Int, map: Map<String, String>) {
                        // QQ reuses loginByWechat with no openid and the platform tag "qq".
                        presenter.loginByWechat(map.get("uid"),null,map.get("name"),map.get("iconurl"),"qq");
                    }

                    override fun onCancel(share_media: SHARE_MEDIA, i: Int) {
                    }

                    override fun onStart(share_media: SHARE_MEDIA) {
                    }
                })
            }
        })
        RxView.clicks(lg_sina).throttleFirst(2,TimeUnit.SECONDS).subscribe(object:Consumer<Any>{
            override fun accept(t: Any) {
                ThirdLoginUtil.login(this@LoginActivity, SHARE_MEDIA.SINA, object : ThirdLoginUtil.LoginCallback{
                    override fun onError(share_media: SHARE_MEDIA, i: Int, throwable: Throwable) {
                    }

                    override fun onComplete(share_media: SHARE_MEDIA, i: Int, map: Map<String, String>) {
                        // Sina uses the same call with no openid and the tag "weibo".
                        presenter.loginByWechat(map.get("uid"),null,map.get("name"),map.get("iconurl"),"weibo");
                    }

                    override fun onCancel(share_media: SHARE_MEDIA, i: Int) {
                    }

                    override fun onStart(share_media: SHARE_MEDIA) {
                    }
                });
            }
        })
        RxView.clicks(iv_close).throttleFirst(2,TimeUnit.SECONDS).subscribe(object:Consumer<Any>{
            override fun accept(t: Any) {
                // Goes through the overridden finish below, so closing uses the fade animation.
                finish();
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwarding lets the third-party login flows started from this screen receive their
        // results and fire the LoginCallback methods.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override  fun finish() {
        super.finish()
        // Called after super.finish so the fade replaces the default exit animation.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    override fun onResume() {
        super.onResume()
        // Registered on every resume; onDestroy removes it again.
        ActivityCollector.addActivity(this)

    }

    override  fun onDestroy() {
        super.onDestroy()
        ActivityCollector.removeActivity(this)
    }





}
