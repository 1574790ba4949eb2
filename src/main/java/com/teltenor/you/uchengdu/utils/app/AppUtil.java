/*
 * App and package helpers: this app's version name, whether another package is installed, and
 * opening notification settings when notifications are off.
 */
package com.teltenor.you.uchengdu.utils.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.teltenor.you.uchengdu.AndroidApplication;

public class AppUtil {

    /**
     * 当前版本名
     */
    public static String getVersionName(Context context) {
        try {
            // Flag 0 asks only for basic info; this app's own package always exists, so
            // NameNotFoundException becomes an IllegalStateException.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 手机上是否安装了该应用。
     * From Android 11 the package must be named in the manifest's queries to be visible here.
     */
    public static boolean isInstallApp(String packageName) {
        try {
            // Uses the application context, so any caller can ask; only the exception tells
            // whether the package exists.
            AndroidApplication.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 通知被关闭时，打开本应用的通知设置页
     */
    public static void checkNotifySetting(Activity activity) {
        // Nothing happens while notifications are enabled.
        if (!NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            // ACTION_APP_NOTIFICATION_SETTINGS with EXTRA_APP_PACKAGE opens this app's own page;
            // the action exists from Android 8.
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            activity.startActivity(intent);
        }
    }
}
