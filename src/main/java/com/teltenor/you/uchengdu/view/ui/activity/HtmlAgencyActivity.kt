/*
 * Receives a link from an external web page, reads its query parameters, then opens MainActivity
 * and closes itself at once. When the link's type is "user" with a numeric id, a delayed task
 * opens that user's page about 500 ms later, after this activity has finished.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity

import com.teltenor.you.uchengdu.R
import com.orhanobut.logger.Logger

/**
 * 外部H5页面进入APP进行交互
 */
class HtmlAgencyActivity : AppCompatActivity() {
    private var type: String? = null
    private var id: String? = null
    private var url: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_html_agency)
        htmlInteractiveApp()
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    private fun htmlInteractiveApp() {
        val mIntent = intent
        val uri = mIntent.data
        uri?.also {
            // Parameters absent from the link stay null.
            type = uri.getQueryParameter("mType")
            url = uri.getQueryParameter("url")
            id = uri.getQueryParameter("id")
            // A missing id becomes 0 so the id is never null; a non-numeric id opens no user
            // page.
            if (TextUtils.isEmpty(id))
               id = "0"
            if (!TextUtils.isEmpty(type)) {
                Logger.d("htmlInteractiveApp: ===$type----$url----$id")
                // The delay lets MainActivity start first, so the user page opens on top of it.
                Handler().postDelayed({
                    when (type) {
                        "user" -> {
                            // An id such as "abc" is not numeric, so the task returns and opens
                            // nothing.
                            val userId = id!!.toIntOrNull() ?: return@postDelayed
                            val intent = Intent(this, UserPageActivity::class.java).putExtra("ID", userId)
                            startActivity(intent)
                        }
                    }
                }, 500)
            } else
                startActivity(Intent(this, MainActivity::class.java))
        }
    }
}
