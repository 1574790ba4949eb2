package com.teltenor.you.uchengdu.rxbus;

import io.reactivex.Observer;

/**
 * Base for observers of RxBus.toObservable; subclasses implement the Observer methods.
 */
public abstract class RxBusSubscriber<T> implements Observer<T> {
}
