/*
 * Sits between WebView navigation and the bridge, checking each URL the page tries to load for the
 * message prefix.
 */
package com.teltenor.you.uchengdu.jsbridge;

import android.net.Uri;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 拦截 JS 发来的 yy://message/ 地址，把消息交给 BridgeWebView 分发；其他地址照常加载。
 */
public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(BridgeUtil.YY_MESSAGE)) {
            // The text after the prefix is URI-decoded back to JSON, and returning true stops the
            // WebView from navigating to that URL.
            webView.handlerMessage(Uri.decode(url.substring(BridgeUtil.YY_MESSAGE.length())));
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
