/*
 * Base fragment that inflates the subclass layout and calls initViewsAndEvents once the view
 * exists. It then subscribes to RxBus MessageEvents, which are delivered to onEvent on the main
 * thread. The bus subscription is replaced on each onViewCreated and removed in onDestroy, while
 * disposables collected by addDisposable are cleared in onDestroyView. It also adds helpers for
 * starting activities, showing toasts and, when the host is a BaseActivity, driving the host's
 * loading popup.
 */
package com.teltenor.you.uchengdu.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.teltenor.you.uchengdu.AndroidApplication
import com.teltenor.you.uchengdu.rxbus.MessageEvent
import com.teltenor.you.uchengdu.rxbus.RxBus
import com.teltenor.you.uchengdu.utils.ToastUtil
import com.trello.rxlifecycle2.components.support.RxFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * @description fragment 基类
 */
abstract class BaseFragment : RxFragment() {

    /**
     * Uses !!, so it throws when the fragment is not attached to an activity.
     */
    protected val supportFragmentManager: FragmentManager
        get() =  activity!!.supportFragmentManager

    var disposable: Disposable? = null;
    /**
     * Set in onAttach; it is null before the fragment is attached.
     */
    var mContext: Context? = null
    /**
     * 所有event订阅
     */
    private var compositeDisposable: CompositeDisposable? = null

    fun addDisposable(disposable: Disposable) {
        // Created lazily; clear() in onDestroyView keeps the instance for later adds.
        if (compositeDisposable == null) {
            compositeDisposable = CompositeDisposable()
        }
        compositeDisposable!!.add(disposable)
    }

    protected abstract fun getContentViewLayoutID(): Int

    protected abstract fun initViewsAndEvents()

    protected abstract fun onEvent(event: MessageEvent)


    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A zero layout id falls back to the default onCreateView; otherwise the layout is
        // inflated with a null parent, so its root layout params are not resolved against the
        // container.
        return if (getContentViewLayoutID() != 0) {
            inflater.inflate(getContentViewLayoutID(), null)
        } else {
            super.onCreateView(inflater, container, savedInstanceState)
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are set up before the subscription, and events are observed on the main thread, so
        // onEvent runs only after initViewsAndEvents.
        initViewsAndEvents()
        if (isSupportEvent()) {
            // onViewCreated runs again each time the view is recreated; removing the old
            // subscription first keeps a single subscriber.
            RxBus.getDefault().remove(disposable)
            disposable = RxBus.getDefault()
                    .toObservable<MessageEvent>(MessageEvent::class.java)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { messageEvent -> onEvent(messageEvent) })
            RxBus.getDefault().add(disposable)
        }
    }

    override fun onDestroyView() {
        if (compositeDisposable != null) {
            // Disposables added through addDisposable live only as long as the view.
            compositeDisposable!!.clear()
        }
        super.onDestroyView()
    }
    override fun onDestroy() {
        if (isSupportEvent()) {
            // Paired with the subscription in onViewCreated, which removes the previous one
            // before subscribing again when the view is recreated.
            RxBus.getDefault().remove(disposable)
        }
        super.onDestroy()
    }

    /**
     * 描述：toast提示.
     *
     * @param msg the msg
     */
    fun showToastMsg(msg: String?) {
        ToastUtil.showImageToas(AndroidApplication.getAppContext(), msg)
    }

    protected fun goActivity(mClass: Class<*>, bundle: Bundle?) {
        val intent = Intent(getContext(), mClass)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

    protected fun goActivity(mClass: Class<*>) {
        goActivity(mClass, null)
    }

    protected fun goActivity(mClass: Class<*>, bundle: Bundle?, isLogin: Boolean?) {
        val intent = Intent(getContext(), mClass)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

    protected fun goActivityForResult(mClass: Class<*>, requestCode: Int) {
        goActivityForResult(mClass, null, requestCode)
    }

    private fun goActivityForResult(mClass: Class<*>?, bundle: Bundle?, requestCode: Int) {
        // Started through the fragment, so the result comes back to this fragment's
        // onActivityResult with the same requestCode.
        val intent = Intent(activity, mClass)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivityForResult(intent, requestCode)
    }

    fun showLoadingDia() {
        // Does nothing when the fragment is detached or the host is not a BaseActivity.
        if (activity != null && activity is BaseActivity) (activity as BaseActivity).showLoadingDialog()
    }

    fun hideLoadingDia() {
        if (activity != null && activity is BaseActivity) (activity as BaseActivity).hideLoadingDialog()
    }

    private fun isSupportEvent(): Boolean {
        return true
    }
}
