package com.teltenor.you.uchengdu.rxbus;

import io.reactivex.observers.DisposableObserver;

/**
 * Base for disposable observers of RxBus.toObservable; subclasses implement the Observer methods.
 */
public abstract class RxBusDisposable<T> extends DisposableObserver<T> {
}
