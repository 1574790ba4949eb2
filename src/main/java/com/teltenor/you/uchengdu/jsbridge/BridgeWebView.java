/*
 * Keeps two maps on the view, handlers by name and pending native callbacks by id, and sends every
 * outgoing JSON message through evaluateJavascript on the page's bridge object. Native callback
 * ids come from this view's own counter, so they are unique only within one view instance.
 */
package com.teltenor.you.uchengdu.jsbridge;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * 带 JS 桥的 X5 WebView。
 * JS -> 原生：页面中的 native_call.js 发出 {handlerName, data, callbackId}，BridgeWebViewClient 收到后交给
 * handlerMessage，按 handlerName 调用注册的 BridgeHandler；处理方法通过 CallBackFunction 回传 {responseId, responseData}。
 * 原生 -> JS：callHandler 发出 {handlerName, data, callbackId}，JS 的回传按 responseId 交给对应的 CallBackFunction。
 */
public class BridgeWebView extends WebView {

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    /**
     * callHandler adds an entry and the matching response removes it; a callback that JS never
     * answers stays here.
     */
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
    }

    /**
     * 注册供 JS 调用的处理方法；同名再次注册会替换之前的
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        messageHandlers.put(handlerName, handler);
    }

    /**
     * 调用 JS 注册的处理方法；callBack 为 null 时不等待回传
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        message.put("handlerName", handlerName);
        message.put("data", data);
        if (callBack != null) {
            // Pre-increment makes the first id JAVA_CB_1, the next JAVA_CB_2, and so on.
            String callbackId = "JAVA_CB_" + (++uniqueId);
            responseCallbacks.put(callbackId, callBack);
            message.put("callbackId", callbackId);
        }
        dispatchMessage(message);
    }

    /**
     * 处理一条 JS 发来的消息（JSON）：回传或调用请求
     */
    void handlerMessage(String json) {
        JSONObject message = JSON.parseObject(json);
        String responseId = message.getString("responseId");
        if (responseId != null) {
            // remove makes each callback fire at most once; a repeated or unknown responseId finds
            // nothing and is ignored.
            CallBackFunction function = responseCallbacks.remove(responseId);
            if (function != null) {
                function.onCallBack(message.getString("responseData"));
            }
            return;
        }
        final String callbackId = message.getString("callbackId");
        CallBackFunction responseFunction = data -> {
            // When JS sent no callbackId it expects no reply, so calling this function does
            // nothing.
            if (callbackId == null) {
                return;
            }
            JSONObject response = new JSONObject();
            response.put("responseId", callbackId);
            response.put("responseData", data);
            dispatchMessage(response);
        };
        // Messages for handlers that were never registered are dropped.
        BridgeHandler handler = messageHandlers.get(message.getString("handlerName"));
        if (handler != null) {
            // The handler may call responseFunction now or later; each call sends one response
            // message back to JS.
            handler.handler(message.getString("data"), responseFunction);
        }
    }

    private void dispatchMessage(JSONObject message) {
        // The message is written as a JSON literal straight into the script, so JS receives an
        // object, not a string to parse.
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + message.toJSONString() + ");", null);
    }
}
