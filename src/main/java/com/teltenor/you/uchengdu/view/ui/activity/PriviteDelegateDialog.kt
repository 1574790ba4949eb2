package com.teltenor.you.uchengdu.view.ui.activity

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseActivity
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.presenter.Navigator
import com.orhanobut.hawk.Hawk
import kotlinx.android.synthetic.main.activity_privite_delegate.*

/**
 * Privacy consent, started by MainActivity while Hawk "hasAllow" is false. Agreeing stores
 * "hasAllow" = true; refusing, or going back, closes it without, and MainActivity then finishes.
 */
class PriviteDelegateDialog : BaseActivity() {

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_privite_delegate
    }

    override fun initViewsAndEvents() {
        // The two link words must appear verbatim in this text, because addLink finds them with
        // indexOf.
        val content = SpannableString("欢迎使用" + getString(R.string.app_name)
                + "！使用前请仔细阅读《用户协议》和《隐私政策》，点击“同意”即表示您已阅读并同意上述协议。")
        addLink(content, "《用户协议》", Api.USER_PRO)
        addLink(content, "《隐私政策》", Api.YIN_SI)
        tv_privacy_content.text = content
        // Without LinkMovementMethod the ClickableSpans do not respond to taps.
        tv_privacy_content.movementMethod = LinkMovementMethod.getInstance()
        tv_privacy_agree.setOnClickListener {
            // The flag is stored before finish, so MainActivity finds "hasAllow" true when it
            // comes back.
            Hawk.put("hasAllow", true)
            finish()
        }
        tv_privacy_refuse.setOnClickListener { finish() }
    }

    /**
     * Makes the word in the text open the url in the app's web page.
     */
    private fun addLink(text: SpannableString, word: String, url: String) {
        // Only the first occurrence of the word is linked.
        val start = text.indexOf(word)
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                Navigator.openWeb(this@PriviteDelegateDialog, url)
            }
        }, start, start + word.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
