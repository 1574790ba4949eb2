/*
 * Shows the profile page of the user whose id arrives as the int extra "ID". initViewsAndEvents
 * asks UserMannager for that user, and only a successful, non-null reply reaches setUserInfoView,
 * which fills the header, wires the follow button and then builds the tabbed pages in initVp.
 * Separately, an app bar offset listener fades the toolbar in and reveals the nickname row as the
 * header collapses. The fragment fields, userId and mState are the state shared across these
 * steps.
 */
package com.teltenor.you.uchengdu.view.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.teltenor.you.uchengdu.AndroidApplication
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.base.BaseActivity
import com.teltenor.you.uchengdu.config.UserConfig
import com.teltenor.you.uchengdu.presenter.Navigator
import com.teltenor.you.uchengdu.presenter.UserMannager
import com.teltenor.you.uchengdu.utils.glide.ImageLoader
import com.teltenor.you.uchengdu.view.ui.adapter.FrgPagerAdapter
import com.teltenor.you.uchengdu.view.ui.fragment.MyZoneArticleFrag
import com.teltenor.you.uchengdu.view.ui.fragment.MyZonePublishFrag
import com.teltenor.you.uchengdu.view.ui.fragment.MyZoneRoutesFrag
import com.teltenor.you.uchengdu.view.ui.fragment.MyZoneVideoFrag
import com.teltenor.you.uchengdu.view.ui.fragment.UserPoiFrag
import com.teltenor.you.uchengdu.view.viewmoudle.UserInfo
import com.google.android.material.appbar.AppBarLayout
import com.jakewharton.rxbinding2.view.RxView
import com.shuyu.gsyvideoplayer.GSYVideoManager

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_user_page.*

import java.util.concurrent.TimeUnit

class UserPageActivity : BaseActivity() {

    /**
     * These lateinit fragments are assigned only in initVp, so reading one before user info has
     * loaded throws UninitializedPropertyAccessException.
     */
    private lateinit var videoFrag: MyZoneVideoFrag
    private lateinit var pubFragment: MyZonePublishFrag
    private lateinit var myZonePoiFrag: UserPoiFrag
    private lateinit var routeFragment: MyZoneRoutesFrag
    /**
     * Written only by the offset listener: Expanded at offset 0, Collapsed at full scroll, Ide in
     * between.
     */
    private var mState: State? = State.Expanded
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_user_page
    }

    /**
     * -1 marks that no id was passed in the intent.
     */
    private var userId = -1

    override fun initViewsAndEvents() {

        userId = intent.getIntExtra("ID", -1)
        // Without an id the method returns before either callback is registered, so the header
        // stays unfilled and the toolbar never fades.
        if (userId == -1) {
            return
        }

        // 获取用户信息
        UserMannager.getUserInfoById(userId, object : UserMannager.UserCallback<UserInfo> {
            // A successful reply carrying null leaves the page as laid out, the same as a failure.
            override fun onSuccess(userInfo: UserInfo?) {
                if (userInfo != null) {
                    setUserInfoView(userInfo)
                }
            }

            override fun onFail(code: Int, msg: String?) {

            }
        })

        // 渐变效果
        app_bar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                if (appBarLayout != null) {
                    // verticalOffset is 0 when fully expanded and falls to -totalScrollRange when
                    // collapsed, hence the absolute value.
                    if (Math.abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                        if (mState != State.Collapsed) {
                            mState = State.Collapsed
                        }
                    } else if (verticalOffset == 0) {
                        if (mState != State.Expanded) {
                            mState = State.Expanded
                        }
                    } else {
                        mState = State.Ide
                    }

                    val totalScrollRange = appBarLayout.totalScrollRange
                    // The fraction runs from 0 to 1 with scrolling. With a range of 300 and offset
                    // -150 it is 0.5, so opaque white becomes alpha 127.
                    toolbar.setBackgroundColor(changeAlpha(resources.getColor(R.color.white), Math.abs(verticalOffset * 1.0f) / appBarLayout.totalScrollRange))

                    // The row is hidden only at exactly 0 and shown from half the range on. With a
                    // range of 300, an offset of -100 changes nothing and keeps whatever
                    // visibility it had.
                    if (verticalOffset == 0) {
                        ll_nick.visibility = View.INVISIBLE
                    } else if (Math.abs(verticalOffset) >= totalScrollRange / 2) {
                        ll_nick.visibility = View.VISIBLE
                    }
                }
            }
        })

    }

    private fun setUserInfoView(userInfo: UserInfo) {


        // bg is parsed as a JSON array, and only the "imgUrl" of its first element is loaded. An
        // empty or null array leaves the background untouched.
        var jsonArray = JSON.parseArray(userInfo.bg)
        if (jsonArray != null && jsonArray.size > 0) {
            var imgUrl = jsonArray.get(0) as JSONObject
            val url = imgUrl.getString("imgUrl")

            Glide.with(AndroidApplication.getAppContext()).load(url).into(bck)
        }

        // 设置头像

        ImageLoader.getInstance().displayCircleImage(this, userInfo.avatar, iv_avatar_big)
        ImageLoader.getInstance().displayCircleImage(this, userInfo.avatar, iv_avatar_small)

        // When extra is null, the safe call yields null and toString() shows the text "null".
        tv_fans_num.text = userInfo.extra?.followers_count.toString()
        tv_follow_num.text = userInfo.extra?.followings_count.toString()

        // Only rule_id 4 and 6 get a badge, each with its own drawable; every other value hides
        // it.
        if (userInfo.rule_id == 4) {
            iv_vip.visibility = View.VISIBLE
            iv_vip.setImageResource(R.drawable.ic_daren)


        } else if (userInfo.rule_id == 6) {
            iv_vip.visibility = View.VISIBLE
            iv_vip.setImageResource(R.drawable.ic_zimeiti)

        } else {
            iv_vip.visibility = View.GONE
        }


        // Following yourself is not offered, so the button is hidden on your own profile.
        if (UserConfig.isSelf(userId)) {
            tv_follow.visibility = View.GONE
        } else {
            tv_follow.visibility = View.VISIBLE
        }

        if (userInfo.bio.isNullOrEmpty()) {
            tv_intro.visibility = View.GONE
        } else {
            tv_intro.visibility = View.VISIBLE
            tv_intro.text = userInfo.bio ?: ""
        }


        tv_nick_big.text = userInfo.name ?: ""
        tv_nick_small.text = userInfo.name ?: ""

        // The pager is rebuilt with fresh fragments on every successful load.
        initVp(userInfo)

        if (userInfo.isFollower) {
            tv_follow.text = "已关注"
        } else {
            tv_follow.text = "+ 关注"
        }
        // throttleFirst handles the first click in each 2-second window and drops the rest, so
        // rapid taps cannot send overlapping follow requests.
        RxView.clicks(tv_follow).throttleFirst(2, TimeUnit.SECONDS).subscribe(object : Consumer<Any> {
            override fun accept(it: Any) {
                // A guest is sent to login, and the follow state and count stay unchanged.
                if (UserConfig.isLoginUser()) {
                    if (userInfo.isFollower) {
                        userInfo.isFollower = false
                        tv_follow.text = "+ 关注"
                        // The count is lowered on screen before the request is sent. A missing
                        // count is treated as 1, so it shows 0 rather than going negative. A
                        // failed request rolls this back.
                        tv_fans_num.text = ((userInfo.extra?.followers_count ?: 1) - 1).toString()
                        userInfo.extra?.followers_count = (userInfo.extra?.followers_count ?: 1) - 1

                        UserMannager.unFollowUser(userInfo.id, object : UserMannager.NetworkCallback {
                            override fun onSuccess() {


                            }

                            override fun onFail() {
                                userInfo.isFollower = true
                                tv_follow.text = "已关注"
                                // This reverses the earlier decrement: a count of 10 shows 9 on
                                // click and returns to 10 when the unfollow fails.
                                tv_fans_num.text = ((userInfo.extra?.followers_count ?: 0) + 1).toString()
                                userInfo.extra?.followers_count = (userInfo.extra?.followers_count ?: 0) + 1
                            }
                        })

                    } else {
                        userInfo.isFollower = true
                        tv_follow.text = "已关注"
                        // The count is raised on screen before the request is sent. A missing
                        // count is treated as 0. A failed request rolls this back.
                        tv_fans_num.text = ((userInfo.extra?.followers_count ?: 0) + 1).toString()
                        userInfo.extra?.followers_count = (userInfo.extra?.followers_count ?: 0) + 1

                        UserMannager.followUser(userInfo.id, object : UserMannager.NetworkCallback {
                            override fun onSuccess() {

                            }

                            override fun onFail() {
                                userInfo.isFollower = false
                                tv_follow.text = "+ 关注"
                                // This reverses the optimistic increment: 10 became 11 on click
                                // and drops back to 10 on failure.
                                tv_fans_num.text = ((userInfo.extra?.followers_count ?: 1) - 1).toString()
                                userInfo.extra?.followers_count = (userInfo.extra?.followers_count ?: 1) - 1
                            }
                        })

                    }

                } else {
                    Navigator.gotoLogin(this@UserPageActivity)
                }
            }
        })
    }

    /**
     * Titles and fragments are appended in the same order, so index i of each list describes the
     * same tab. For rule_id 8 there are four tabs starting with video; otherwise there are five,
     * with the article tab first.
     */
    private fun initVp(userInfo: UserInfo) {
        val mFragments = ArrayList<Fragment>()
        myZonePoiFrag = UserPoiFrag()
        routeFragment = MyZoneRoutesFrag()
        videoFrag = MyZoneVideoFrag()
        pubFragment = MyZonePublishFrag()
        // One Bundle instance is handed to all the fragments, so each reads the same "ID".
        val bun = Bundle()
        bun.putInt("ID", userInfo.id)
        routeFragment.arguments = bun
        videoFrag.arguments = bun
        pubFragment.arguments = bun
        myZonePoiFrag.arguments = bun
        val titles = ArrayList<String>()
        if (userInfo.rule_id != 8) {
            titles.add("图文")
            var f = MyZoneArticleFrag()
            f.arguments = bun
            mFragments.add(f)
        }
        titles.add("视频")
        titles.add("动态")
        titles.add("目的地")
        titles.add("路线")
        mFragments.add(videoFrag)
        mFragments.add(pubFragment)

        mFragments.add(myZonePoiFrag)
        mFragments.add(routeFragment)

        vp.adapter = FrgPagerAdapter(supportFragmentManager, mFragments, titles)
        xTablayout.setupWithViewPager(vp)
    }

    /**
     * This scales the colour's existing alpha rather than replacing it. For 0xFFFFFFFF with
     * fraction 0.25, alpha becomes (255 × 0.25).toInt() = 63, and red, green and blue are kept.
     */
    fun changeAlpha(color: Int, fraction: Float): Int {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        val alpha = (Color.alpha(color) * fraction).toInt()
        return Color.argb(alpha, red, green, blue)
    }

    override fun onPause() {
        super.onPause()
        // This stops any video playing in the tabs once the page leaves the foreground.
        GSYVideoManager.releaseAllVideos()
    }

    /**
     * Ide stands for any offset between fully expanded and fully collapsed.
     */
    enum class State {
        Expanded, Collapsed, Ide
    }
}
