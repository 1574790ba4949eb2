/*
 * Builds OkGo requests against Api.BEASE_URL. post, get and upLoadFile return their request
 * unstarted, so callers add params and execute it. getInstance keeps one shared instance and, on
 * each call, refreshes two statics: a time in seconds used by the uploads, and a header set used
 * by post and get. The upload methods build fresh headers instead. All headers come from
 * getHeaders, which reads the saved login token.
 */
package com.teltenor.you.uchengdu.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.teltenor.you.uchengdu.AndroidApplication;
import com.teltenor.you.uchengdu.config.UserConfig;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.List;

public class Network {

    private static Network instance;
    /**
     * Snapshot taken in getInstance, so a token saved after that call reaches post and get only
     * after the next getInstance.
     */
    private static HttpHeaders headers;
    /**
     * Whole seconds, not milliseconds, reset on every getInstance call and sent as the "time"
     * param by both upload methods.
     */
    private static long timeMillis;

    /**
     * Besides returning the shared instance, each call re-reads the clock and rebuilds the
     * headers, so callers get a current token and time by going through here just before building
     * a request.
     */
    public static Network getInstance() {
        if (instance == null) {
            instance = new Network();
        }
        timeMillis = System.currentTimeMillis() / 1000;
        headers = getHeaders(AndroidApplication.getAppContext());
        return instance;
    }

    public PostRequest upLoadFile( File file) {
        HttpParams params = new HttpParams();
        params.put("file", file);
        params.put("time", timeMillis);
        return OkGo .<String>post(Api.BEASE_URL + Api.UPLOAD_FILE)
                .headers(getHeaders(AndroidApplication.getAppContext()))
                .params(params);

    }


    public void upLoadFileList(  List<File> fileList) {
         OkGo .<String>post(Api.BEASE_URL + Api.UPLOAD_FILE)
                .addFileParams("file", fileList)
                .headers(getHeaders(AndroidApplication.getAppContext()))
                .params("time", timeMillis);
    }

    /**
     * Tagging with apiUrl lets callers cancel every pending request for the same endpoint through
     * OkGo's tag cancelling.
     */
    public PostRequest post(String apiUrl) {
        return OkGo .<String>post(Api.BEASE_URL + apiUrl)
                .tag(apiUrl)
                .headers(headers);
    }

    /**
     * Every GET carries limit=50 and num=50 and uses FIRST_CACHE_THEN_REQUEST, so a cached
     * response can reach the callback before the network one.
     */
    public GetRequest get( String apiUrl) {
        return OkGo .<String>get(Api.BEASE_URL + apiUrl)
                .tag(apiUrl)
                .headers(headers)
                .params("limit", 50)
                .params("num", 50)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST);
    }

    /**
     * Authorization is added only when the stored login token is non-empty, so logged-out requests
     * go without it; the other four headers are always set.
     */
    public static HttpHeaders getHeaders(Context context) {
        HttpHeaders headers = new HttpHeaders();
        if (!TextUtils.isEmpty(UserConfig.getLoginToken()))
            headers.put("Authorization", UserConfig.getLoginToken());
        headers.put("X-OS", "android");
        headers.put("X-Version", android.os.Build.VERSION.RELEASE);
        headers.put("X-Client-Id", Installation.id(context));
        headers.put("accept", "application/json");
        return headers;
    }
}
