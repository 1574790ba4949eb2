/*
 * Single-method callback the bridge uses to hand a string result to the other side.
 */
package com.teltenor.you.uchengdu.jsbridge;

/**
 * 回调：把数据交给另一端
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
