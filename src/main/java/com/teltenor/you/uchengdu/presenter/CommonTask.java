package com.teltenor.you.uchengdu.presenter;

/**
 * Declares one static no-argument method, pubUchengdu, whose body is empty.
 */
public class CommonTask {

    public static void pubUchengdu() {
    }
}
