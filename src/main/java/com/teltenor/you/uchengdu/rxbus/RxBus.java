package com.teltenor.you.uchengdu.rxbus;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 事件总线（RxJava2）：post 发送事件，toObservable 按类型订阅。
 * Only subscribers present when an event is posted receive it; nothing is replayed.
 */
public class RxBus {
    private static volatile RxBus defaultInstance;

    /**
     * toSerialized lets post be called from several threads while keeping the subject's
     * one-at-a-time delivery.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();
    //保存订阅，remove 时取消
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static RxBus getDefault() {
        if (defaultInstance == null) {
            synchronized (RxBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new RxBus();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * 发送事件
     */
    public void post(Object event) {
        bus.onNext(event);
    }

    /**
     * 根据事件类型返回 Observable
     */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        // ofType filters and casts, so subscribers get only events that are instances of
        // eventType, subclasses included.
        return bus.ofType(eventType);
    }

    public void add(Disposable disposable) {
        // Subscriptions added here stay until remove is called for them.
        disposables.add(disposable);
    }

    /**
     * Disposes the subscription; callers pass null when they never subscribed, which is ignored.
     */
    public void remove(Disposable disposable) {
        if (disposable != null) {
            disposables.remove(disposable);
        }
    }
}
