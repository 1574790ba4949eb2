/*
 * Lazily created singleton that builds OkGo POST requests to Api.BEASE_URL plus an endpoint, each
 * carrying the current App token, a time and a sign computed from it. The action overloads differ
 * only in whether the request is tagged with a Context. upimg uses the fixed Api.TOUXIAGN
 * endpoint.
 */
package com.teltenor.you.uchengdu.net;

import android.content.Context;
import android.util.Log;

import com.teltenor.you.uchengdu.app.App;
import com.teltenor.you.uchengdu.utils.MD5;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

public class Donet {
    private static final String TAG = "DoNet";
    private static Donet instance;
    private Donet(){}
    public static Donet getInstance(){
        if (instance == null) {
            instance = new Donet();
        }
        return instance;
    }
    // every request carries the token, the time in seconds and sign = MD5(KEY + time)
    public PostRequest donet(String action, Context context){
        // Milliseconds divided by 1000 give whole seconds, so 12345678 ms sends time 12345; sign
        // and time must use this same value.
        long time = System.currentTimeMillis()/1000;
        Log.i(TAG, "donet: =="+"\n"+MD5.MD532(Api.KEY + time)+"\n"+time);

        // Tagging with the context lets all requests started for it be cancelled together through
        // OkGo's tag cancellation.
        return OkGo.post(Api.BEASE_URL+action).tag(context).params("token",App.getInstance().token)
                .params("sign",MD5.MD532(Api.KEY + time))
                .params("time",time);
    }

    /**
     * Same as the tagged overload, but the request has no tag, so it cannot be cancelled by
     * context.
     */
    public PostRequest donet(String action){
        long time = System.currentTimeMillis()/1000;
        Log.i(TAG, "donet: =="+"\n"+MD5.MD532(Api.KEY + time)+"\n"+time);

        return OkGo.post(Api.BEASE_URL+action).params("token",App.getInstance().token)
                .params("sign",MD5.MD532(Api.KEY + time))
                .params("time",time);
    }
    /**
     * Built like donet but always posts to Api.TOUXIAGN and is not tagged.
     */
    public PostRequest upimg(){
        long time = System.currentTimeMillis()/1000;
        Log.i(TAG, "donet: =="+"\n"+MD5.MD532(Api.KEY + time)+"\n"+time);

        return OkGo.post(Api.BEASE_URL+Api.TOUXIAGN).params("token",App.getInstance().token)
                .params("sign",MD5.MD532(Api.KEY + time))
                .params("time",time);
    }
    /**
     * Builds exactly the same request as donet(action, context).
     */
    public PostRequest donetwithtoken(String action, Context context){
        long time = System.currentTimeMillis()/1000;
        Log.i(TAG, "donet: =="+"\n"+MD5.MD532(Api.KEY + time)+"\n"+time);

        return OkGo.post(Api.BEASE_URL+action).tag(context).params("token",App.getInstance().token)
                .params("sign",MD5.MD532(Api.KEY + time))
                .params("time",time);
    }
}
