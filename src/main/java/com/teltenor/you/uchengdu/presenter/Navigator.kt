/*
 * Starts the app's screens and external targets from any Context. commonRouter maps a numeric
 * object type plus an id string to one of the go or openWeb helpers, a WeChat mini program launch,
 * or a plain view intent. The helpers build an Intent carrying ID, TYPE, VERSION_ID or TITLE
 * extras and start it directly or through the goActivity overloads. The object holds no state, so
 * its methods may be called in any order. Several helpers cast the context to Activity and so need
 * an Activity caller.
 */
package com.teltenor.you.uchengdu.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import com.teltenor.you.uchengdu.config.Constant
import com.teltenor.you.uchengdu.utils.UrlUtil
import com.teltenor.you.uchengdu.view.ui.activity.ArticleListActivity
import com.teltenor.you.uchengdu.view.ui.activity.BeautyGoingListActivity
import com.teltenor.you.uchengdu.view.ui.activity.BeautyPlaceListActivity
import com.teltenor.you.uchengdu.view.ui.activity.DanrenListActivity
import com.teltenor.you.uchengdu.view.ui.activity.DistrictDetailActivity
import com.teltenor.you.uchengdu.view.ui.activity.DistrictListActivity
import com.teltenor.you.uchengdu.view.ui.activity.LoginActivity
import com.teltenor.you.uchengdu.view.ui.activity.MainActivity
import com.teltenor.you.uchengdu.view.ui.activity.MapDetailActivity
import com.teltenor.you.uchengdu.view.ui.activity.RouteDetailActivity
import com.teltenor.you.uchengdu.view.ui.activity.RouteListActivity
import com.teltenor.you.uchengdu.view.ui.activity.RouteSearchActivity
import com.teltenor.you.uchengdu.view.ui.activity.SpecialListActivity
import com.teltenor.you.uchengdu.view.ui.activity.TypePlaceListActivity
import com.teltenor.you.uchengdu.view.ui.activity.UserPageActivity
import com.teltenor.you.uchengdu.view.ui.activity.VideoFullScreenPlayActivity
import com.teltenor.you.uchengdu.view.ui.web.ActicleDetailActivity
import com.teltenor.you.uchengdu.view.ui.web.ActivityDetailAct
import com.teltenor.you.uchengdu.view.ui.web.PoiDetailActivity
import com.teltenor.you.uchengdu.view.ui.web.UChengduDetailActivity
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlin.jvm.JvmStatic

object Navigator {

    @JvmStatic
    fun commonRouter(context: Context, type: Int, objType: Int, objId: String?, url: String?, versionId: Int, minPath: String?) {
        // A null objId starts nothing, whatever objType is.
        if (objId == null) return
        // Types 1, 3 to 7, 12 and 13 need objId to parse as an Int, since toInt throws
        // NumberFormatException otherwise; an unknown objType does nothing.
        when (objType) {
            1 -> {
                // Passing type "material" means goArticleDetial opens the article screen here,
                // never its web branch, so url is carried but not used to open a page.
                goArticleDetial(context, objId.toInt(), "material", url ?: "", versionId)
            }
            2 -> {
                val intent = Intent(context, VideoFullScreenPlayActivity::class.java)
                // For type 2 objId holds the video address itself, not a numeric id.
                intent.putExtra("url", objId)
                context.startActivity(intent)
            }
            3 -> {
                goActivityDetailActivitt(context, objId.toInt())
            }
            4 -> {
                goUserPage(context, objId.toInt())
            }
            5 -> {
                goRouteDetailActivity(context, objId.toInt())
            }
            6 -> {
                goMapViewActivity(context, objId.toInt(), "地图")
            }
            7 -> {
                goPoiDetailActivitt(context, objId.toInt(), versionId)
            }
            8 -> {
                // A link such as wxmini?appid=A&path=P is split into params by UrlUtil; A becomes
                // the mini program name and P, only when present, its page path.
                if (objId.contains("wxmini?appid")) {
                    val entity = UrlUtil.parse(objId)
                    val iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
                    val req = WXLaunchMiniProgram.Req()
                    req.userName = entity.params["appid"] // 填小程序原始id
                    entity.params["path"]?.let { req.path = it } // 拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 可选打开 开发版，体验版和正式版
                    iwxapi.sendReq(req)
                } else {
                    // Any other link is trimmed and handed to whichever app handles ACTION_VIEW
                    // for it; with no such app startActivity throws ActivityNotFoundException.
                    val uri = Uri.parse(objId.trim())
                    context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                }
            }
            9 -> {
                openWeb(context, objId)
            }
            10 -> {
                // An empty id is skipped because toInt would throw on it.
                if (objId.isNotEmpty())
                    goUchengduDetial(context, objId.toInt())
            }
            11 -> {
                if (objId.isNotEmpty()) {
                    val iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
                    val req = WXLaunchMiniProgram.Req()
                    // For type 11 objId is the mini program name itself rather than a link, and a
                    // null minPath becomes an empty path.
                    req.userName = objId // 填小程序原始id
                    req.path = minPath ?: "" // 拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 可选打开 开发版，体验版和正式版
                    iwxapi.sendReq(req)
                }
            }
            12 -> {
                // Types 12 and 13 open the same detail screen and differ only in the TYPE extra.
                goDistrictDetail(context, objId.toInt(), Constant.Data.TYPE_SPECIAL)
            }
            13 -> {
                goDistrictDetail(context, objId.toInt(), Constant.Data.TYPE_DISTRICT)
            }
            else -> return
        }
    }

    /**
     * Both goMainPage overloads start MainActivity with NEW_TASK; the second also copies the
     * bundle's extras when it is non-null.
     */
    @JvmStatic
    fun goMainPage(context: Context) {

        goActivity(context, MainActivity::class.java, true)
    }

    @JvmStatic
    fun goMainPage(context: Context, bundle: Bundle?) {

        goActivity(context, MainActivity::class.java, bundle, true)
    }

    fun gotoLogin(context: Context?) {

        // A null context starts nothing.
        context?.startActivity(Intent(context, LoginActivity::class.java))
    }

    /**
     * Wraps the page address in the app's browser deep link; for example "a?b=1&c=2" becomes
     * url=a%3Fb%3D1%26c%3D2, and the receiving screen reads the full address back from its url
     * parameter.
     */
    @JvmStatic
    fun openWeb(context: Context?, url: String) {
        // The URL is encoded into the query, so any '&' or '#' in it stays within the url
        // parameter.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("gwacomchengduyouuchengdu://browser?url=${Uri.encode(url)}"))
        // NEW_TASK lets this start from a non-Activity context such as the application; the other
        // openWeb overloads do not add it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context?.startActivity(intent)
    }

    fun openWeb(context: Context, url: String, thumbUrl: String?) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("gwacomchengduyouuchengdu://browser?url=${Uri.encode(url)}"))
        // thumbUrl is attached only when it is neither null nor empty.
        if (!TextUtils.isEmpty(thumbUrl))
            intent.putExtra("thumbUrl", thumbUrl)
        context.startActivity(intent)
    }

    fun openWeb(context: Context, url: String, thumbId: Int, title: String?, desc: String?) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("gwacomchengduyouuchengdu://browser?url=${Uri.encode(url)}"))
        // thumbId is always attached, while title and desc are added only when non-null.
        intent.putExtra("thumbId", thumbId)
        if (desc != null)
            intent.putExtra("desc", desc)
        if (title != null)
            intent.putExtra("title", title)
        context.startActivity(intent)
    }

    @JvmStatic
    fun goMapViewActivity(context: Context?, mapItemid: Int, mapTitle: String?) {
        if (context == null) return
        val bundle = Bundle()
        bundle.putInt("ID", mapItemid)
        // A null title falls back to the same default title commonRouter passes for type 6.
        bundle.putString("TITLE", mapTitle ?: "地图")
        goActivity(context, MapDetailActivity::class.java, bundle, true)
    }

    @JvmStatic
    //跳转到Poi点详情
    fun goPoiDetailActivitt(context: Context?, id: Int, versionId: Int) {
        if (context == null) return
        val intent = Intent(context, PoiDetailActivity::class.java)
        intent.putExtra("ID", id)
        // NEW_TASK is added so callers may pass a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("VERSION_ID", versionId)
        context.startActivity(intent)
    }

    @JvmStatic
    //活动
    fun goActivityDetailActivitt(context: Context?, id: Int) {
        val intent = Intent(context, ActivityDetailAct::class.java)
        intent.putExtra("ID", id)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context?.startActivity(intent)
    }

    @JvmStatic
    fun goUserPage(context: Context?, uid: Int) {
        if (context == null) return
        val intent = Intent(context, UserPageActivity::class.java)
        intent.putExtra("ID", uid)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    @JvmStatic
    fun goUserPage(context: Context?, uid: Int, shareImage: View) {
        if (context == null) return

        val intent = Intent(context, UserPageActivity::class.java)
        intent.putExtra("ID", uid)
        // The cast needs an Activity context; shareImage animates into the view that the target
        // screen marks with the transition name share_avatar.
        context.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(context as Activity, shareImage, "share_avatar").toBundle())
    }

    @JvmStatic
    fun goUchengduDetial(context: Context, id: Int) {
        val intent = Intent(context, UChengduDetailActivity::class.java)
        intent.putExtra("ID", id)
        context.startActivity(intent)
    }

    @JvmStatic
    fun goArticleDetial(context: Context?, id: Int, type: String?, url: String?, versionId: Int) {
        if (context == null)
            return
        // Only type "url" opens the web page, and a null url then starts nothing; every other
        // type, including null, opens the article screen with id and versionId.
        if (type == "url") {
            if (url == null) return
            openWeb(context, url)
        } else {
            val intent = Intent(context, ActicleDetailActivity::class.java)
            intent.putExtra("ID", id)
            intent.putExtra("VERSION_ID", versionId)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Same routing as the overload above, but context must be non-null, thumbUrl travels to the
     * web page, and the article screen is started without NEW_TASK.
     */
    @JvmStatic
    fun goArticleDetial(context: Context, id: Int, type: String?, url: String?, versionId: Int, thumbUrl: String?) {
        if (type == "url") {
            if (url == null) return
            openWeb(context, url, thumbUrl)
        } else {
            val intent = Intent(context, ActicleDetailActivity::class.java)
            intent.putExtra("ID", id)
            intent.putExtra("VERSION_ID", versionId)
            context.startActivity(intent)
        }
    }

    fun goArticleListActivity(context: Context, type: String?, id: Int, versionId: Int) {

        val intent = Intent(context, ArticleListActivity::class.java)
        intent.putExtra("TYPE", type)
        intent.putExtra("ID", id)
        intent.putExtra("VERSION_ID", versionId)
        context.startActivity(intent)
    }

    fun goBeautyPlaceListActivity(context: Context, bundle: Bundle?) {
        goActivity(context, BeautyPlaceListActivity::class.java, bundle)
    }

    fun goTypePlaceListActivity(context: Context, bundle: Bundle?) {
        goActivity(context, TypePlaceListActivity::class.java, bundle)
    }

    fun goBeautyGoingListActivity(context: Context) {
        goActivity(context, BeautyGoingListActivity::class.java)
    }

    fun goRouteListActivity(mContext: Context) {
        // The cast requires an Activity context; any other Context throws ClassCastException, and
        // the same holds for the route detail and route search helpers.
        goActivity(mContext as Activity, RouteListActivity::class.java)
    }

    @JvmStatic
    fun goRouteDetailActivity(mContext: Context?, routeId: Int) {
        if (mContext == null) return
        val bundle = Bundle()
        bundle.putInt("ID", routeId)
        // Starting with isNewTask true adds NEW_TASK even though the context is an Activity.
        goActivity(mContext as Activity, RouteDetailActivity::class.java, bundle, true)
    }

    fun goRouteSearchActivity(mContext: Context) {
        goActivity(mContext as Activity, RouteSearchActivity::class.java)
    }

    fun goFindersListActivity(activity: Context) {
        goActivity(activity, DanrenListActivity::class.java)
    }

    @JvmStatic
    fun goDistrictDetail(context: Context, id: Int, type: String?) {
        val intent = Intent(context, DistrictDetailActivity::class.java)
        intent.putExtra("ID", id)
        // A null type defaults to "district", the same value goDistrictList sends.
        intent.putExtra("TYPE", type ?: "district")
        context.startActivity(intent)
    }

    fun goDistrictList(context: Context) {
        val intent = Intent(context, DistrictListActivity::class.java)
        intent.putExtra("TYPE", "district")
        context.startActivity(intent)
    }

    fun goSpecialList(context: Context) {
        val intent = Intent(context, SpecialListActivity::class.java)
        intent.putExtra("TYPE", "specia")
        context.startActivity(intent)
    }

    /**
     * Passes through the bundle overload below with no extras, so NEW_TASK is always added.
     */
    fun goActivity(context: Context, mClass: Class<*>) {

        goActivity(context, mClass, null)
    }


    /**
     * Calls the four-argument overload, which adds NEW_TASK only when isNewTask is true.
     */
    fun goActivity(context: Context, mClass: Class<*>, isNewTask: Boolean) {

        goActivity(context, mClass, null, isNewTask)
    }

    fun goActivity(context: Context, mClass: Class<*>, bundle: Bundle?) {

        val intent = Intent(context, mClass)
        bundle?.apply {
            intent.putExtras(bundle)
        }
        // NEW_TASK is added whatever the context, unlike the four-argument overload, which decides
        // by isNewTask.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun goActivity(context: Context, mClass: Class<*>, bundle: Bundle?, isNewTask: Boolean) {

        val intent = Intent(context, mClass)
        bundle?.apply {
            intent.putExtras(bundle)
        }
        if (isNewTask)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun goActivityForResult(context: Context, mClass: Class<*>, requestCode: Int) {

        goActivityForResult(context, mClass, null, requestCode)
    }

    /**
     * The cast means only an Activity may call this; the result returns to that Activity's
     * onActivityResult with requestCode, and no NEW_TASK flag is added.
     */
    fun goActivityForResult(context: Context, mClass: Class<*>, bundle: Bundle?, requestCode: Int) {

        val intent = Intent(context, mClass)
        bundle?.apply {
            intent.putExtras(bundle)
        }

        (context as Activity).startActivityForResult(intent, requestCode)
    }
}
