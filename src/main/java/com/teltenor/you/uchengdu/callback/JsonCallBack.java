/*
 * Base OkGo callback that turns each response body into the subclass's type argument, then reads a
 * status code from the result. When that status is 2, it posts "out" on EventBus, clears the app
 * token and opens LoginActivity before handing the data on. onBefore logs the request params, and
 * onError logs the failed response and shows a toast.
 */
package com.teltenor.you.uchengdu.callback;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.teltenor.you.uchengdu.app.App;
import com.teltenor.you.uchengdu.bean.BaseBean;
import com.teltenor.you.uchengdu.bean.BaseBean2;
import com.teltenor.you.uchengdu.ui.act.LoginActivity;
import com.teltenor.you.uchengdu.utils.ToolsUtils;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.BaseRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public abstract class JsonCallBack<T> extends AbsCallback<T> {
    private SharedPreferences sharedPreferences;
    private static final String TAG = "JsonCallBack";

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        Log.i(TAG, "onBefore: " + request.getParams().toString());
    }


    @Override
    public void onSuccess(T t, Call call, Response response) {

    }

    @Override
    public T convertSuccess(Response response) throws Exception {

        // The type argument is taken from the anonymous or direct subclass, e.g. new
        // JsonCallBack<UserBean>(){}; a subclass whose superclass is not parameterized makes this
        // cast throw.
        Type genType = getClass().getGenericSuperclass();
        Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];

        // Stays 0 unless a status is read below, so only an explicit 2 triggers logout.
        int status=0;
        JsonReader jsonReader = new JsonReader(response.body().charStream());
        T data = Convert.fromJson(jsonReader, type);
        // The body stream is read completely before the response is closed here.
        response.close();

        // The result is tried as BaseBean first, then as BaseBean2; if it is neither, the second
        // cast throws out of convertSuccess.
        try{
            BaseBean baseBean=(BaseBean)data;
            status = baseBean.getStatus();
        }catch (Exception e){
            BaseBean2 baseBean=(BaseBean2)data;
            status = baseBean.getStatus();
            Log.i(TAG, "convertSuccess: 解析失败",e);
        }

        // status 2: session invalid, log out and go to the login screen
        if (status == 2) {
            // The application context is used, so FLAG_ACTIVITY_NEW_TASK below is required to
            // start an activity from it.
            Context context= App.getInstance().getApplicationContext();
            EventBus.getDefault().post("out");
            App.getInstance().token="";
            Intent i = new Intent(context, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
        return data;

    }
    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        if (response != null) {
            Log.i(TAG, "onError: "+response.toString(),e);
        }
        // The toast is shown on every error, including those with a null response.
        ToolsUtils.showToast(App.getInstance().getApplicationContext(), "网络请求失败!", Toast.LENGTH_SHORT);

    }
}
