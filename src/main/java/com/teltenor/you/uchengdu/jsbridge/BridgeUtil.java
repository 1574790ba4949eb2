/*
 * Loads a JavaScript file from the app's assets into a WebView page, and holds the URL prefix that
 * marks bridge messages coming from JS. webViewLoadLocalJs reads the whole asset as UTF-8 text and
 * evaluates it in the page, ignoring any result.
 */
package com.teltenor.you.uchengdu.jsbridge;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BridgeUtil {
    //JS 发给原生的消息地址前缀，后接 URI 编码的 JSON 消息（见 assets/native_call.js）
    static final String YY_MESSAGE = "yy://message/";

    /**
     * 在页面中执行 assets 下的 js 文件（页面加载完成后调用）
     */
    public static void webViewLoadLocalJs(WebView view, String path) {
        view.evaluateJavascript(assetFile2Str(view.getContext(), path), null);
    }

    private static String assetFile2Str(Context c, String urlStr) {
        // try-with-resources closes the asset stream whether the read finishes or throws; a
        // missing or unreadable asset is rethrown unchecked, so no partial script is ever run.
        try (InputStream in = c.getAssets().open(urlStr)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 at end of stream; each pass copies only the len bytes actually read.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
