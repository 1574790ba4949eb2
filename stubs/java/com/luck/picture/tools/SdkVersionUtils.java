/*
 * Stand-in for PictureSelector v2 (com.luck.picture, the package the app imports; the served v2 is com.luck.picture.lib):
 * platform version checks.
 */
package com.luck.picture.tools;

import android.os.Build;

public class SdkVersionUtils {

    public static boolean checkedAndroid_Q() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
