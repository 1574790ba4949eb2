package com.teltenor.you.uchengdu;

import android.app.Application;
import android.content.Context;

import com.orhanobut.hawk.Hawk;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

/**
 * 应用入口：初始化 Hawk（本地存储）和 Logger（日志）。
 * Hawk uses Conceal encryption where its native library loads; otherwise Hawk itself falls back
 * to no encryption (HawkBuilder checks Crypto.isAvailable()).
 */
public class AndroidApplication extends Application {

    public static AndroidApplication sApp;

    public static Context getAppContext() {
        return sApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApp = this;
        Hawk.init(this).build();
        Logger.addLogAdapter(new AndroidLogAdapter());
    }
}
