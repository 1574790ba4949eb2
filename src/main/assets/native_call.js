// JS 桥（页面一侧）：与 jsbridge/BridgeWebView 配合。
// 页面调用原生：WebViewJavascriptBridge.callHandler(handlerName, data, responseCallback)
// 原生调用页面：WebViewJavascriptBridge.registerHandler(handlerName, function (data, responseCallback) {})
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var messageHandlers = {};
    var responseCallbacks = {};
    var uniqueId = 1;

    // 每条消息用一个临时 iframe 打开 yy://message/<URI 编码的 JSON>，由 BridgeWebViewClient 拦截
    function doSend(message, responseCallback) {
        if (responseCallback) {
            var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            responseCallbacks[callbackId] = responseCallback;
            message.callbackId = callbackId;
        }
        var iframe = document.createElement('iframe');
        iframe.style.display = 'none';
        iframe.src = 'yy://message/' + encodeURIComponent(JSON.stringify(message));
        document.documentElement.appendChild(iframe);
        document.documentElement.removeChild(iframe);
    }

    function registerHandler(handlerName, handler) {
        messageHandlers[handlerName] = handler;
    }

    function callHandler(handlerName, data, responseCallback) {
        doSend({handlerName: handlerName, data: data}, responseCallback);
    }

    // 原生发来的消息：回传（responseId）或调用请求（handlerName）
    function _handleMessageFromNative(message) {
        if (message.responseId) {
            var callback = responseCallbacks[message.responseId];
            if (callback) {
                callback(message.responseData);
                delete responseCallbacks[message.responseId];
            }
            return;
        }
        var responseCallback;
        if (message.callbackId) {
            var callbackResponseId = message.callbackId;
            responseCallback = function (responseData) {
                doSend({responseId: callbackResponseId, responseData: responseData});
            };
        }
        var handler = messageHandlers[message.handlerName];
        if (handler) {
            handler(message.data, responseCallback);
        }
    }

    window.WebViewJavascriptBridge = {
        registerHandler: registerHandler,
        callHandler: callHandler,
        _handleMessageFromNative: _handleMessageFromNative
    };

    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('WebViewJavascriptBridgeReady');
    readyEvent.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(readyEvent);
})();
