package com.teltenor.you.uchengdu.rxbus;

/**
 * Narrows RxBusDisposable to BaseResultEvent subtypes and adds no members of its own.
 */
public abstract class RxBusResultDisposable<T extends BaseResultEvent> extends RxBusDisposable<T> {
}
