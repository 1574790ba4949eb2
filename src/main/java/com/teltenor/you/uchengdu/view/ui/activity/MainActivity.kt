/*
 * Hosts the app's four main tabs (home, find, map, my zone) as fragments in one container and
 * swaps them with show/hide transactions whenever MainTab reports a selection. Startup reads the
 * Hawk flag "hasAllow": if it is unset, a privacy dialog opens for result code 10 and the activity
 * finishes if the flag is still unset afterwards; otherwise permissions are requested on create
 * and on each resume. It also copies two asset files to external storage and downloads a video ad
 * into the cache. It reacts to publish events from the event bus by updating a progress banner,
 * and the back key must be pressed twice within two seconds to exit.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.teltenor.you.uchengdu.AndroidApplication
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseActivity
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.presenter.UserMannager
import com.teltenor.you.uchengdu.rxbus.EventID
import com.teltenor.you.uchengdu.rxbus.MessageEvent
import com.teltenor.you.uchengdu.utils.ActivityCollector
import com.teltenor.you.uchengdu.utils.FileUtils
import com.teltenor.you.uchengdu.utils.PermissionUtil
import com.teltenor.you.uchengdu.utils.app.AppUtil
import com.teltenor.you.uchengdu.view.ui.fragment.FindFragment
import com.teltenor.you.uchengdu.view.ui.fragment.HomeFragment
import com.teltenor.you.uchengdu.view.ui.fragment.MapFragment
import com.teltenor.you.uchengdu.view.ui.fragment.MyZoneFragment
import com.teltenor.you.uchengdu.view.viewmoudle.BannerBean
import com.teltenor.you.uchengdu.view.viewmoudle.HomeCustomUi
import com.teltenor.you.uchengdu.view.viewmoudle.UserInfo
import com.teltenor.you.uchengdu.widget.MainTab
import com.teltenor.you.uchengdu.widget.MetaballView
import com.teltenor.you.uchengdu.widget.popup.EditviewPopupView
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.orhanobut.hawk.Hawk
import com.orhanobut.logger.Logger
import com.shuyu.gsyvideoplayer.GSYVideoManager

import java.io.File

class MainActivity : BaseActivity(), MainTab.OnTabSelectListener {
    /**
     * Order matters: list positions 0 to 3 (home, find, map, my zone) are the tab indices that
     * onTabSelect uses directly.
     */
    private var fragments: ArrayList<Fragment> = ArrayList()
    var isTest = false
    private lateinit var gerenFragment: MyZoneFragment
    /**
     * Time in milliseconds of the last back press that showed the hint; starting at 0 means the
     * first press always shows it.
     */
    private var exitTime: Long = 0
    private lateinit var homeFragment: HomeFragment
    private lateinit var dituFragment: MapFragment
    private lateinit var findFragment: FindFragment
    var handler: Handler? = null
    /**
     * Kept in a field so the confirm callback can read the entered number and dismiss the same
     * popup.
     */
    var popUp: EditviewPopupView? = null
    /**
     * While true, onKeyDown consumes every key, including back.
     */
    private var isMustUpLoad = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fragments are built before the consent check, so the home tab is attached whether or not
        // the privacy dialog opens.
        initFragment()
        if (Hawk.get("hasAllow", false) == false) {
            val intent = Intent(this, PriviteDelegateDialog::class.java)
            this.startActivityForResult(intent, 10)
        } else {
            initpermission()
            AppUtil.checkNotifySetting(this)
        }
        // Runs on every create, whether or not consent has been given.
        copyAmapStyle()
    }

    override fun onSaveInstanceState(outState: Bundle) {
    }

    override fun getContentViewLayoutID(): Int = R.layout.activity_main

    /**
     * Copies both asset files to the root of external storage under the same names.
     */
    private fun copyAmapStyle() {
        FileUtils.copyFilesFromAssets(
            this,
            "style.data",
            Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/style.data"
        )
        FileUtils.copyFilesFromAssets(
            this,
            "style_extra.data",
            Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/style_extra.data"
        )
    }

    override fun onResume() {
        super.onResume()
        // Without consent this is skipped, so a permission request does not open over the privacy
        // dialog.
        if (Hawk.get("hasAllow", false) == true)
            initpermission()
    }

    override fun onPause() {
        super.onPause()
        // Leaving the foreground frees Glide's memory cache, closes any loading dialog and stops
        // all video playback.
        Glide.get(this).clearMemory()
        hideLoadingDialog()
        GSYVideoManager.releaseAllVideos()
     }

    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
    }
    override fun initViewsAndEvents() {
        Logger.d("启动---MainActivity---initViewsAndEvents")
        findViewById<MainTab>(R.id.hpt_main).setOnTabSelectListener(this)
        getAdData()
    }

    private fun initpermission() {
        PermissionUtil.getpermiss(this, null)
    }

    private fun initFragment() {
        // Each call creates new instances and a new list, so any call after the first replaces the
        // earlier fragments.
        fragments = ArrayList()
        homeFragment = HomeFragment()
        dituFragment = MapFragment()
        gerenFragment = MyZoneFragment()
        findFragment = FindFragment()
        fragments.add(homeFragment)
        fragments.add(findFragment)
        fragments.add(dituFragment)
        fragments.add(gerenFragment)
        // A freshly created fragment is never added, so the home tab is attached and tab 0 is
        // marked selected.
        if (!homeFragment.isAdded) {
            addMFragment(homeFragment)
            (findViewById<View>(R.id.hpt_main) as MainTab?)?.setTabSelected(0)
        }
    }

    private fun addMFragment(fragment: Fragment) {

        if (!fragment.isAdded) {
            // commitAllowingStateLoss lets the transaction go through even after the state has
            // been saved, accepting that it may be lost on restore.
            supportFragmentManager.beginTransaction().add(
                R.id.fl_main_container,
                fragment
            ).commitAllowingStateLoss()
        }
    }
    private fun showFragment(fragmetn: Fragment) {
        supportFragmentManager.beginTransaction().show(fragmetn).commitAllowingStateLoss()
    }

    private fun hideFragment(fragmetn: Fragment) {
        supportFragmentManager.beginTransaction().hide(fragmetn).commitAllowingStateLoss()
    }

    /**
     * Example: going from home (0) to map (2) stops videos, adds MapFragment the first time (later
     * visits only show it) and hides HomeFragment, which stays added.
     */
    override fun onTabSelect(newIndex: Int, oldIndex: Int) {
        if (fragments.size != 0) {
            val newFragment = fragments[newIndex]//获取新关联的fragment
            val oldFragment = fragments[oldIndex]//获取之前关联的fragment
            // Reselecting home scrolls it to the top; reselecting any other tab does nothing.
            if (newIndex == oldIndex) {
                //点击的Tab还是原来那个
                if (newFragment is HomeFragment) {
                    newFragment.scrollToTop()
                }
                return
            }
            GSYVideoManager.releaseAllVideos()
            //切换到新的
            if (newFragment.isAdded) {
                showFragment(newFragment)
            } else {
                addMFragment(newFragment)
            }
            //隐藏到旧的
            hideFragment(oldFragment)

        } else {
            // An empty list rebuilds the fragments instead of switching.
            initFragment()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if(isMustUpLoad){
            return true
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // In full-screen video, back only leaves full screen and does not count toward
            // exiting.
            if (GSYVideoManager.isFullState(this)) {
                GSYVideoManager.backFromWindowFull(this)
            } else {

                // Example: a press at 10000 ms shows the hint and stores 10000; a second press at
                // 11500 is 1500 ms later (not over 2000), so the app exits; at 12500 the gap is
                // 2500 ms, so the hint shows again.
                if (System.currentTimeMillis() - exitTime > 2000) {
                    showToastMsg(null,  R.string.re_click_back)
                    exitTime = System.currentTimeMillis()
                } else {
                    // Closes every activity tracked by ActivityCollector, then this one.
                    ActivityCollector.finishAll()
                    finish()
                }
            }
            // Consuming back here stops the default handling from finishing the activity.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onEvent(event: MessageEvent) {

        when (event.eventId) {
            EventID.PUB_DONGTAI_START -> {
                //正在发布动态
                findViewById<RelativeLayout>(R.id.rl_pubing)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_pubs)?.text = "正在发布"
            }
            EventID.PUB_DONGTAI_SUCESS ->{
                // On success the animation hides at once, the banner hides 3000 ms later, and the
                // phone prompt may then appear.
                findViewById<TextView>(R.id.tv_pubs)?.text = "发布成功^_^"
                findViewById<MetaballView>(R.id.meta)?.visibility = View.GONE
                if(handler==null)
                    handler = Handler()
                handler?.postDelayed({
                    findViewById<RelativeLayout>(R.id.rl_pubing)?.visibility = View.GONE
                }, 3000)
                showPhoneDialog()
            }
            EventID.PUB_DONGTAI_FAIL ->{
                //发布失败
                val intent = intent
                val extras = intent.extras
                findViewById<MetaballView>(R.id.meta)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_pubing)?.visibility = View.GONE
                goActivity(Publishactivity::class.java, extras)
            }
            else -> {}
        }
    }

    private fun showPhoneDialog() {
        // Hawk flag that defaults to false, in which case no prompt is shown.
        val needPhone: Boolean = Hawk.get("needPhone",false)
        if(needPhone){
            //去预留手机弹窗
            UserMannager.getUserInfo(object : UserMannager.UserCallback<UserInfo>{
                override fun onSuccess(bean: UserInfo?) {
                    // Prompts only if both phone and tel are null or empty; a null bean also
                    // passes, because both safe calls then give null.
                    if(bean?.phone.isNullOrEmpty() && bean?.tel.isNullOrEmpty()) {
                        popUp = EditviewPopupView(
                            this@MainActivity,
                            "为了便于中奖后YOU成都能及时联系到您沟通、核实拍摄信息，需要您预留手机号。",
                            object : EditviewPopupView.OnClickListener {
                                override fun onConfirm() {
                                    // Sends an empty string if the popup reference is gone.
                                    UserMannager.updateUserPhone(HttpParams("tel", popUp?.getEtText() ?: ""))
                                    popUp?.dismiss()
                                }

                                override fun onCancel() {

                                }
                            }
                        )
                        popUp?.setEtHintText("请输入电话号码")
                        popUp?.showPopupWindow()
                    }
                }

                override fun onFail(code: Int, msg: String?) {
                }

            })
        }
    }

    override fun onNewIntent(intent: Intent) {

        super.onNewIntent(intent)
        // Replacing the stored intent lets the publish-failure branch read the extras from the
        // newest launch.
        setIntent(intent)
    }


    private fun getAdData(){
        Network.getInstance().get(Api.AD_PAGE)
            .execute(object : JsonCallback<ResponseBean<List<BannerBean>>>(){
                override fun onSuccess(response: Response<ResponseBean<List<BannerBean>>>?) {
                    try {
                        // Any failure in these casts or in the download setup is caught and
                        // ignored, so no ad is fetched.
                        val apiResponse = response?.body() as ResponseBean<*>?
                        val list = apiResponse?.data as List<BannerBean>?
                        if (list != null && list.isNotEmpty()) {
                            val banner = list[0]
                            // Only the first banner is looked at, and only if it has type 1 and a
                            // url.
                            if (banner != null && banner.type == 1){
                                if(banner.url!=null) {
                                    val context = AndroidApplication.getAppContext()
                                    val dir = context.getCacheDir()
                                    // Saves the file as ad.mp4 in the app cache directory; the url
                                    // doubles as the request tag so the download can be cancelled
                                    // by it, and success needs no handling.
                                    OkGo.get<File>(banner.url)     // 请求方式和请求url
                                        .tag(banner.url)                       // 请求的 tag, 主要用于取消对应的请求
                                        .execute(object : FileCallback(dir.absolutePath, "ad.mp4") {
                                            override fun onSuccess(response: Response<File>?) {}
                                        })
                                }
                            }
                        }
                    }catch ( e : Exception){ }

                }

            })
    }

    /**
     * A positive count shows the red dot; INVISIBLE hides it but keeps its layout space.
     */
    fun setMsgTip(unRead :Int){
        if(unRead >0){
            findViewById<ImageView>(R.id.iv_circle).visibility = View.VISIBLE
        }else{
            findViewById<ImageView>(R.id.iv_circle).visibility = View.INVISIBLE
        }
    }

    fun changeHomeIcon(homeIconUp :Boolean){
        findViewById<MainTab>(R.id.hpt_main).changeHomeIcon(homeIconUp)
    }
    override fun onStart() {
        super.onStart()
        //设置进入退出动画
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    override fun finish() {
        super.finish()

        //设置进入退出动画
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 10){
            //隐私政策弹窗结束
            if (Hawk.get("hasAllow", false) == false) {
                finish()
            }

        }

    }
    fun setTabUi(ui: HomeCustomUi) {
        findViewById<MainTab>(R.id.hpt_main).setNewUi(ui)
    }
}
