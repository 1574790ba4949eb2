package com.teltenor.you.uchengdu;

import android.app.Application;
import android.content.Context;

import com.orhanobut.hawk.Hawk;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.Bugly;

/**
 * 应用入口：初始化 Hawk（本地存储）、Logger（日志）和 Bugly（崩溃上报与升级，app id 取自 R.string.bugly_app_id）。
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
        // getAppContext() returns null until this line runs, so it is set before the SDKs below
        // start.
        sApp = this;
        Hawk.init(this).build();
        Logger.addLogAdapter(new AndroidLogAdapter());
        // The last argument false turns off Bugly's debug mode.
        Bugly.init(this, getString(R.string.bugly_app_id), false);
    }
}
