/*
 * Fragment base that caches its root view, sets up views once, and calls net() a single time.
 * net() runs at first view creation if the fragment is visible, or later from setUserVisibleHint
 * when it becomes visible. isInitUi and isRequest guard these one-time steps across view
 * recreation. The RxBus subscription and the addDisposable set follow the view: they are made in
 * onViewCreated and removed or cleared in onDestroyView.
 */
package com.teltenor.you.uchengdu.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.teltenor.you.uchengdu.rxbus.MessageEvent
import com.teltenor.you.uchengdu.rxbus.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * @description fragment 懒加载基类
 */
abstract class BaseLazyFragment : Fragment() {
    private var isInitUi = false//初始化控件
    private var isRequest = false//是否初次请求过接口
    var mContext: Context? = null
    /**
     * Kept across onDestroyView, so a recreated view reuses the same inflated hierarchy and the
     * views bound in initViewsAndEvents.
     */
    private var rootView: View? = null

    var disposable: Disposable? = null //所有event订阅
    private var compositeDisposable: CompositeDisposable? = null

    fun addDisposable(disposable: Disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = CompositeDisposable()
        }
        compositeDisposable!!.add(disposable)
    }

    abstract fun getContentViewLayoutID(): Int
    abstract fun initViewsAndEvents()
    protected abstract fun onEvent(event: MessageEvent)
    abstract fun net()
    private val isSupportEvent: Boolean
        get() = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(getContentViewLayoutID(), container, false)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initViewsAndEvents runs only for the first view; a reused rootView already holds those
        // bindings.
        if (!isInitUi) {
            isInitUi = true
            initViewsAndEvents()
            // If the fragment starts out hidden, net() is deferred to setUserVisibleHint.
            if (!isRequest && userVisibleHint) {
                isRequest = true
                net()
            }
        }
        // Subscribed with every view, as onDestroyView removes the subscription.
        if (isSupportEvent) {
            disposable = RxBus.getDefault()
                    .toObservable<MessageEvent>(MessageEvent::class.java)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { messageEvent -> onEvent(messageEvent) })
            RxBus.getDefault().add(disposable)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Requires isInitUi so net() never runs before views exist, and isRequest keeps it to one
        // call.
        if (isVisibleToUser && !isRequest && isInitUi) {
            isRequest = true
            net()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (isSupportEvent) {
            // Unsubscribes on every view teardown; onViewCreated subscribes again.
            RxBus.getDefault().remove(disposable)
        }
        // Work added through addDisposable ends with each view teardown, even though rootView
        // itself is kept.
        if (compositeDisposable != null) {
            compositeDisposable!!.clear()
        }
    }

}
