/*
 * Settings screen that shows login-dependent rows and the current cache size, and sends each row
 * to another screen, a web page, the dialer, cache clearing or logout. All rows are bound in
 * initViewsAndEvents with RxView clicks and a two-second throttleFirst, and each subscription goes
 * to addDisposable. Whether the logout and reset-password rows are visible is decided once here
 * from UserConfig.isLoginUser(); nothing in this class updates it later.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.teltenor.you.uchengdu.AndroidApplication
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseActivity
import com.teltenor.you.uchengdu.config.UserConfig
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.utils.FileUtils
import com.teltenor.you.uchengdu.widget.popup.ConfirmPopupView
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

class SettingActivity : BaseActivity() {


    override fun initViewsAndEvents() {
        if (UserConfig.isLoginUser()) {
            findViewById<TextView>(R.id.out_login).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_reset_pwd).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.out_login).visibility = View.GONE
            findViewById<TextView>(R.id.tv_reset_pwd).visibility = View.GONE
        }


        findViewById<TextView>(R.id.tvPageTitle).text = "设置"

        // The cache size is read once when the screen is set up; it is only changed again by the
        // clear-cache handler below.
        findViewById<TextView>(R.id.cache_size).text = "(${FileUtils.getTotalCacheSize(this)})"

        var d = RxView.clicks(findViewById(R.id.tv_reset_pwd))
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    goActivity(ResetPwdActivity::class.java)
                }
        addDisposable(d)


        d = RxView.clicks(findViewById(R.id.ll_clear_cache))
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    // Clears the cache with the application context, then writes a fixed "(0k)"
                    // label instead of measuring the size again.
                    FileUtils.clearAllCache(AndroidApplication.getAppContext())
                    findViewById<TextView>(R.id.cache_size).text = "(0k)"
                }
        addDisposable(d)


        d = RxView.clicks(findViewById(R.id.tv_about))
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    goActivity(AboutActivity::class.java)
                }
        addDisposable(d)

        d = RxView.clicks(findViewById(R.id.feedback))
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    goActivity(FeedbackActivity::class.java)
                }
        addDisposable(d)


        d = RxView.clicks(findViewById(R.id.yinsi))
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    Navigator.openWeb(this, Api.YIN_SI)
                }
        addDisposable(d)

        d = RxView.clicks(findViewById(R.id.userpro))
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    Navigator.openWeb(this, Api.USER_PRO)
                }
        addDisposable(d)


        d = RxView.clicks(findViewById(R.id.call))
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    // ACTION_DIAL only opens the dialer with the number filled in and places no
                    // call, so it needs no call permission.
                    val intent = Intent(Intent.ACTION_DIAL)
                    val data = Uri.parse("tel:000-00000000")
                    intent.data = data
                    startActivity(intent)
                }
        addDisposable(d)


        d = RxView.clicks(findViewById(R.id.out_login))
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    // Logout goes through a confirmation popup. onCancel does nothing, and only
                    // onConfirm acts: it calls UserConfig.outLogin(false) and then closes this
                    // screen.
                    ConfirmPopupView(this, "退出登录", null, object : ConfirmPopupView.OnClickListener {
                        override fun onCancel() {
                        }

                        override fun onConfirm() {
                            UserConfig.outLogin(false)
                            finish()
                        }

                    }).showPopupWindow()
                }
        addDisposable(d)
    }

    override fun getContentViewLayoutID(): Int = R.layout.activity_setting
}
