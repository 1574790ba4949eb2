package com.teltenor.you.uchengdu.rxbus;

/**
 * Narrows RxBusSubscriber to BaseResultEvent subtypes and adds no members of its own.
 */
public abstract class RxBusResultSubscriber<T extends BaseResultEvent> extends RxBusSubscriber<T> {
}
