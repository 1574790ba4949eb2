package com.teltenor.you.uchengdu.view.ui.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.teltenor.you.uchengdu.AndroidApplication
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseFragment
import com.teltenor.you.uchengdu.config.UserConfig
import com.teltenor.you.uchengdu.net.Api
import com.teltenor.you.uchengdu.net.Network
import com.teltenor.you.uchengdu.net.callbck.JsonCallback
import com.teltenor.you.uchengdu.net.config.ResponseBean
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.presenter.UserMannager
import com.teltenor.you.uchengdu.rxbus.EventID
import com.teltenor.you.uchengdu.rxbus.MessageEvent
import com.teltenor.you.uchengdu.view.IMyZoneView
import com.teltenor.you.uchengdu.view.ui.activity.CashActivity
import com.teltenor.you.uchengdu.view.ui.activity.CollectionActivity
import com.teltenor.you.uchengdu.view.ui.activity.EditUserInfoActivity
import com.teltenor.you.uchengdu.view.ui.activity.MainActivity
import com.teltenor.you.uchengdu.view.ui.activity.MessageCenterActivity
import com.teltenor.you.uchengdu.view.ui.activity.SelfQrCodeActivity
import com.teltenor.you.uchengdu.view.ui.activity.SettingActivity
import com.teltenor.you.uchengdu.view.ui.adapter.FrgPagerAdapter
import com.teltenor.you.uchengdu.view.viewmoudle.CashMoneyBean
import com.teltenor.you.uchengdu.view.viewmoudle.UserInfo
import com.teltenor.you.uchengdu.utils.glide.ImageLoader
import com.teltenor.you.uchengdu.widget.xtablayout.XTabLayout
import com.jakewharton.rxbinding2.view.RxView
import com.lzy.okgo.model.Response
import com.orhanobut.hawk.Hawk
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.frag_layout_myzone.*

import java.util.concurrent.TimeUnit

class MyZoneFragment :  BaseFragment(), IMyZoneView {


    private lateinit var myZoneArticleFrag: MyZoneArticleFrag
    private lateinit var pubFragment: MyZonePublishFrag
    private lateinit var myZonePoiFrag: MyZonePoiFrag
    private lateinit var routeFragment: MyZoneRoutesFrag
    var lastIndex = 0
    override fun showNoMoreView() {

    }

    override fun showLoading() {
    }

    override fun showLoadResultMsg(message: String) {
    }

    override fun hideLoading() {
    }

    override fun showRetry() {
    }

    override fun hideRetry() {
    }

    override fun showNoLoginView() {
        rl_logined.visibility = View.GONE
        rl_unlogin.visibility = View.VISIBLE

        RxView.clicks(tv_login).throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    Navigator.gotoLogin(activity)
                }

        RxView.clicks(iv_setting1).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            activity?.let { it1 ->
                Navigator.goActivity(it1, SettingActivity::class.java) }
        }



    }



    override fun showLoginStatusView() {
        iv_msg?.let {
            RxView.clicks(iv_msg).throttleFirst(2, TimeUnit.SECONDS).subscribe {

                Hawk.put("unread", 0)
                iv_msg_circle.visibility=View.INVISIBLE
                Navigator.goActivity(activity as Activity, MessageCenterActivity::class.java)
            }.let {
                addDisposable(it)
            }


        }

        RxView.clicks(llcash).throttleFirst(2, TimeUnit.SECONDS).subscribe {

            Navigator.goActivity(activity as Activity, CashActivity::class.java)

        }.let { addDisposable(it) }



        RxView.clicks(llinvite).throttleFirst(2, TimeUnit.SECONDS).subscribe {

            Navigator.goActivity(activity as Activity, SelfQrCodeActivity::class.java)

        }.let { addDisposable(it) }




        rl_logined.visibility = View.VISIBLE
        rl_unlogin.visibility = View.GONE

        collect?.setOnClickListener { activity?.let { it1 ->
            Navigator.goActivity(it1, CollectionActivity::class.java) } }
        iv_setting2?.setOnClickListener { Navigator.goActivity(activity as Activity, SettingActivity::class.java) }
        UserMannager.getUserInfo(object : UserMannager.UserCallback<UserInfo> {
            override fun onSuccess(userInfo: UserInfo?) {
                userInfo?.let {
                    activity?.let { it1 ->
                        ImageLoader.getInstance().displayCircleImage(it1, userInfo.avatar, iv_avatar)
                    }
                    tv_nick?.text = userInfo.name
                    tv_signature?.text = userInfo.bio
                    tv_fans_num?.text = userInfo.extra.followers_count.toString()
                    tv_follow_num?.text = userInfo.extra.followings_count.toString()
                    tv_collect_num?.text = userInfo.extra.collections_count.toString()
                    iv_write?.setOnClickListener { Navigator.goActivity(activity as Activity, EditUserInfoActivity::class.java) }
                    iv_avatar?.setOnClickListener { Navigator.goActivity(activity as Activity, EditUserInfoActivity::class.java) }
                    initVp(userInfo)
                }

            }

            override fun onFail(code: Int, msg: String?) {

            }
        })


    }

    internal fun initVp(userInfo: UserInfo) {
        val list = ArrayList<Fragment>()
        myZoneArticleFrag = MyZoneArticleFrag()

        pubFragment = MyZonePublishFrag()
        myZonePoiFrag = MyZonePoiFrag()
        routeFragment = MyZoneRoutesFrag()

        val arg = Bundle()
        arg.putInt("ID", userInfo.id)
        myZoneArticleFrag.arguments = arg
        myZonePoiFrag.arguments = arg
        routeFragment.arguments = arg
        pubFragment.arguments = arg



        val tabTitles = ArrayList<String>()
        if (UserConfig.getLoginUser()?.rule_id != 8) {
            tabTitles.add("图文")
            list.add(myZoneArticleFrag)
        }


        list.add(pubFragment)
        list.add(myZonePoiFrag)
        list.add(routeFragment)
        tabTitles.add("动态")
        tabTitles.add("目的地")
        tabTitles.add("路线")


        val adapter = FrgPagerAdapter(childFragmentManager, list, tabTitles)
        vp_mine.adapter = adapter
        vp_mine.offscreenPageLimit = 1
        vp_mine.setNoScroll(true)

        xTablayout.setupWithViewPager(vp_mine)
        xTablayout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: XTabLayout.Tab?) {
                lastIndex = tab?.position ?: 0

                vp_mine?.let {
                    vp_mine.setCurrentItem(lastIndex)
                }
            }

            override fun onTabReselected(tab: XTabLayout.Tab?) {}

            override fun onTabUnselected(tab: XTabLayout.Tab?) {}
        })


        vp_mine.setCurrentItem(lastIndex)
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.frag_layout_myzone
    }

    override fun context(): Context? {
        return activity
    }

    override fun onEvent(event: MessageEvent) {

        when (event?.eventId) {
            EventID.EVENT_LOGIN_SUCC -> {
                showLoginStatusView()
            }

            EventID.EVENT_OUT_LOGIN -> {
                showNoLoginView()
                if (event?.eventData == true) {
                    Navigator.gotoLogin(activity)
                }
            }
            else -> {}
        }
    }

    override fun initViewsAndEvents() {
        Logger.d(UserConfig.getLoginToken())
    }

    override fun onResume() {
        super.onResume()


        if (!UserConfig.isLoginUser()) {
            showNoLoginView()
        } else {
            showLoginStatusView()
            getMsgList()
            money()
            cashStatus()
        }

    }

    private fun cashStatus() {
        Network.getInstance().get(Api.CASH_ACTIVITY_STATUS).execute(object : JsonCallback<ResponseBean<JSONObject>>() {
            override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {
                response?.let {
                    val data = it.body()?.data

                    data?.let {
                        val status = it.getIntValue("invitationActivityStatus")
                        if (status == 1) {
                            llinvite?.visibility = View.VISIBLE
                        } else {
                            llinvite?.visibility = View.GONE
                        }

                        val cash = it.getIntValue("canCashEntrance")
                        if (cash == 1) {
                            llcashParent?.visibility = View.VISIBLE
                        } else {
                            llcashParent?.visibility = View.GONE
                        }
                        if (status == 1 && cash == 1) {
                            tv_divider?.visibility = View.VISIBLE
                        }
                    }
                }

            }
        })
    }


    private fun money() {
        Network.getInstance().get(Api.MONEY).execute(object : JsonCallback<ResponseBean<CashMoneyBean>>() {
            override fun onSuccess(response: Response<ResponseBean<CashMoneyBean>>?) {
                response?.let {
                    val data = it.body()?.data
                    data?.let {
                        tvmoney?.text = " " + (it.available / 100.0).toDouble().toString() + " "
                    }
                }
            }

        })
    }


    private fun getMsgList() {
        Network.getInstance().get(Api.MSG_LIST).execute(object : JsonCallback<ResponseBean<JSONObject>>() {
            override fun onSuccess(response: Response<ResponseBean<JSONObject>>?) {

                val data = response?.body()?.data
                val unread = (data?.getIntValue("unread") ?: 0)

                Hawk.put("unread", unread)
                val main = activity as MainActivity?
                main?.setMsgTip(unread)
                if (unread > 0) {
                    iv_msg_circle?.visibility=View.VISIBLE
                } else {
                    iv_msg_circle?.visibility=View.INVISIBLE
                }
            }

        })
    }

    override fun onPause() {
        super.onPause()
        Glide.get(AndroidApplication.getAppContext()).clearMemory()

    }

}
