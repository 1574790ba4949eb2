package com.teltenor.you.uchengdu.jsbridge;

/**
 * JS 调用的原生处理方法，由 BridgeWebView.registerHandler 注册
 */
public interface BridgeHandler {

    /**
     * @param data     JS 传来的数据（对象会以 JSON 字符串传入）
     * @param function 回传给 JS 的回调；JS 未要求回调时调用无效果
     */
    void handler(String data, CallBackFunction function);
}
