/*
 * Base for screens: it checks and inflates the subclass layout, sets up the status bar, screen and
 * back button, then calls initViewsAndEvents(). onStart keeps one RxBus MessageEvent subscription
 * that delivers events to onEvent() on the main thread. onDestroy removes that subscription and
 * clears the disposables collected by addDisposable. It also offers fragment add and replace
 * helpers, toast helpers, and a single loading popup held in quickPopup, which showLoadingDialog
 * replaces and hideLoadingDialog dismisses. Subclasses must return a non-zero layout id and
 * override onEvent to react to bus messages.
 */
package com.teltenor.you.uchengdu.base

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.teltenor.you.uchengdu.AndroidApplication
import com.teltenor.you.uchengdu.R
import com.teltenor.you.uchengdu.rxbus.MessageEvent
import com.teltenor.you.uchengdu.rxbus.RxBus
import com.teltenor.you.uchengdu.utils.ScreenUtil
import com.teltenor.you.uchengdu.utils.StatusBarUtil
import com.teltenor.you.uchengdu.utils.ToastUtil
import com.umeng.analytics.MobclickAgent
import com.umeng.message.PushAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.widget.QuickPopup

 /**
  * Base for screens: inflates the layout from getContentViewLayoutID(), wires an optional ivBack view
  * to finish(), and subscribes to RxBus MessageEvents while started.
  */
 abstract class BaseActivity : BaseCompatActivity() {
     /**
      * Set before initViewsAndEvents runs, so subclasses can read the restored state there; it is
      * null on a fresh start.
      */
     var savedInstanceState: Bundle? = null
     /**
      * The RxBus subscription made in onStart; it is replaced on each onStart and removed from the
      * bus in onDestroy.
      */
     private var disposable: Disposable? = null
     /**
      * Only the latest popup is tracked, so showLoadingDialog dismisses a visible one before it
      * overwrites this reference.
      */
     private var quickPopup: QuickPopup? = null
     /**
      * 消息接收
      * true 注册事件 false 取消注册
      */
     private val isSupportEvent = true
     /**
      * Created lazily by the first addDisposable and stays null if none is added, which onDestroy
      * checks.
      */
     private var compositeDisposable: CompositeDisposable? = null
     var isShowJinNang = false
     fun getDisposable(): Disposable? {
         return disposable
     }

     fun setDisposable(disposable: Disposable?) {
         this.disposable = disposable
     }
     /**
      * 添加订阅
      *
      * @param disposable
      */
     fun addDisposable(disposable: Disposable) {
         // clear() in onDestroy empties the composite but keeps the instance, so later adds still
         // go into it.
         if (compositeDisposable == null) {
             compositeDisposable = CompositeDisposable()
         }
         compositeDisposable?.add(disposable)
     }

     override fun onCreate(savedInstanceState: Bundle?) {
         super.onCreate(savedInstanceState)
         PushAgent.getInstance(this).onAppStart() //友盟推送

         // A zero id means the subclass gave no layout; throwing here stops setContentView and
         // initViewsAndEvents from running without a view tree.
         if (getContentViewLayoutID() == 0) {
             throw IllegalArgumentException("You must return a right contentView layout resource Id")
         }
         setContentView(getContentViewLayoutID())
         this.savedInstanceState = savedInstanceState
         StatusBarUtil.setLightMode(this) // 设置状态栏黑色字体图标，
         // findViewById returns null when the layout has no ivBack view, so the safe call skips
         // wiring in that case.
         val ivBack = findViewById<ImageView>(R.id.ivBack)
         ivBack?.setOnClickListener(View.OnClickListener { finish() })
         // The callback body is empty, so any exception reported through it is ignored and
         // onCreate goes on.
         ScreenUtil.setSimulateColorSpaceState(this, true, object : ScreenUtil.ExceptionCallBack {
             override fun onException(e: Exception) {
             }
         })
         // Runs last, after the layout, back button and savedInstanceState are set, so subclasses
         // can look up views here.
         initViewsAndEvents()
     }

     protected abstract fun getContentViewLayoutID(): Int

     protected abstract fun initViewsAndEvents()

     override fun onStart() {
         if (isSupportEvent) {
             // onStart can run many times per activity; removing the previous subscription first
             // keeps one subscriber, so each event reaches onEvent once.
             if (disposable != null) RxBus.getDefault().remove(disposable)
             // Subscribes on the io scheduler but observes on the main thread, so onEvent can
             // touch views.
             disposable = RxBus.getDefault()
                     .toObservable<MessageEvent>(MessageEvent::class.java)
                     .subscribeOn(Schedulers.io())
                     .observeOn(AndroidSchedulers.mainThread())
                     .subscribe(Consumer { messageEvent -> onEvent(messageEvent) })
             // Registering with RxBus lets onDestroy remove it by the same reference.
             RxBus.getDefault().add(disposable)
         }
         super.onStart()
     }

     /**
      * fragment 管理器
      */
     protected fun addFragment(containerViewId: Int, fragment: Fragment) {
         val fragmentTransaction = supportFragmentManager.beginTransaction()
         fragmentTransaction.add(containerViewId, fragment)
         // commitAllowingStateLoss lets the transaction go ahead after state is saved, at the cost
         // that the change may be lost if the activity is recreated.
         fragmentTransaction.commitAllowingStateLoss()
     }

     /**
      * 切换fragment
      *
      * @param containerViewId the container view id
      * @param frag            the frag
      */
     protected fun replaceFrag(containerViewId: Int, frag: Fragment) {
         val fragmentTransaction = supportFragmentManager.beginTransaction()
         fragmentTransaction.replace(containerViewId, frag)
         fragmentTransaction.commitAllowingStateLoss()
     }

     /**
      * 描述：toast提示.
      *
      * @param view
      * 未使用
      * @param msg
      * 提示语
      */
     fun showToastMsg(view: View? = null, msg: String?) {
         // A null message shows nothing; the view argument is not read.
         if (msg != null) ToastUtil.showImageToas(AndroidApplication.getAppContext(), msg)
     }

     fun showToastMsg(view: View?, msg: Int) {
         // msg is a string resource id; getString throws Resources.NotFoundException for an
         // unknown id.
         val text = resources.getString(msg)
         ToastUtil.showImageToas(AndroidApplication.getAppContext(), text)
     }

     protected open fun onEvent(event: MessageEvent) {
         // The base ignores every event id; subclasses override this and match on eventId.
         when (event.eventId) {  //实现消息接收
             else -> {}
         }
     }

     fun showLoadingDialog() {
         if (quickPopup != null && quickPopup!!.isShowing) {
             if (quickPopup != null) {
                 quickPopup!!.dismiss()
             }
         }
         // Centered, and outside touches do not dismiss it, so it stays up until hideLoadingDialog
         // is called.
         quickPopup = QuickPopupBuilder.with(this)
                 .contentView(R.layout.popup_loading_dialog)
                 .config(QuickPopupConfig().gravity(Gravity.CENTER).dismissOnOutSideTouch(false).dismissOnOutSideTouch(false))
                 .show()
     }

     fun hideLoadingDialog() {
         // Does nothing when no popup was created or it is already hidden.
         if (quickPopup != null && quickPopup!!.isShowing) {
             if (quickPopup != null) {
                 quickPopup!!.dismiss()
             }
         }
     }

     override fun onPause() {
         super.onPause()
         MobclickAgent.onPause(this)
     }

     override fun onResume() {
         super.onResume()
         MobclickAgent.onResume(this)
     }

     override fun onDestroy() {
         super.onDestroy()
         System.gc()
         // Pairs with the subscription made in onStart.
         if (isSupportEvent) RxBus.getDefault().remove(disposable)
         // clear() disposes every disposable added through addDisposable.
         if (compositeDisposable != null) {
             compositeDisposable!!.clear()
         }
     }

     override fun finish() {
         super.finish()
     }
 }
