/*
 * Stand-in for PictureSelector v2 (com.luck.picture, the package the app imports; the served v2 is com.luck.picture.lib):
 * time formatting.
 */
package com.luck.picture.tools;

import java.util.Locale;

public class DateUtils {

    /** Milliseconds as minutes:seconds, e.g. 75000 gives "01:15". */
    public static String formatDurationTime(long duration) {
        return String.format(Locale.US, "%02d:%02d", duration / 60000, duration / 1000 % 60);
    }
}
