/*
 * Fills the about screen with a fixed title and the running app's version name, and wires two
 * rows: tapping the version row asks Bugly's Beta module to check for an upgrade, and tapping the
 * share row opens ShareAppActivity.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.content.Intent
import android.widget.RelativeLayout
import android.widget.TextView
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseActivity
import com.teltenor.you.uchengdu.utils.app.AppUtil
import com.tencent.bugly.beta.Beta

class AboutActivity : BaseActivity() {

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_about
    }

    override fun initViewsAndEvents() {
        findViewById<TextView>(R.id.tvPageTitle).setText("关于我们")
        findViewById<TextView>(R.id.tv_banben).setText(AppUtil.getVersionName(this))
        findViewById<RelativeLayout>(R.id.banben_layout).setOnClickListener {
            Beta.checkUpgrade()
        }
        findViewById<RelativeLayout>(R.id.share_layout).setOnClickListener {
            startActivity(Intent(this,ShareAppActivity::class.java))
        }

    }
}
