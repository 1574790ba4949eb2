/*
 * Formats and compares dates held either as Unix seconds or as yyyy-MM-dd text, using three shared
 * SimpleDateFormat instances in the default time zone. It also turns a timestamp into a relative
 * Chinese label such as minutes or hours ago, and works out an age from the difference in calendar
 * years.
 */
package com.teltenor.you.uchengdu.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Description : 日期相关工具类
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * time is in seconds and is scaled to milliseconds for Date, as in formatDate.
     */
    public static String formatFullDateTime(long time) {
        return dateTimeFormat.format(new Date(time * 1000));
    }

    public static String formatDate(long time) {
        return dateFormat.format(new Date(time * 1000L));
    }

    /**
     * MM-dd HH:mm
     */
    private static final SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * yyyy-MM-dd
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * yyyy-MM-dd HH:mm
     */
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");


    /**
     * 根据时间戳获取已经过去了多久
     *
     * @param time 单位为秒
     */
    public static String getPassedTime(long time) {
        // Elapsed milliseconds since a timestamp given in seconds. A future time gives a negative
        // value and takes the first branch.
        long passedTime = Calendar.getInstance().getTimeInMillis() - time * 1000;
        String date;
        // Under one hour, whole minutes are shown, so 150 s gives m = 2. Under 60 s, m is 0 and
        // the text reads 刚刚.
        if (passedTime < 60 * 60 * 1000) {
            long m = passedTime / 1000 / 60;
            if (m == 0) {
                date = "刚刚";
            } else {
                date = m + "分钟前";
            }
        } else if (passedTime < 24 * 60 * 60 * 1000) {
            // For example, 5400 s elapsed gives h = 1, shown as 1小时前.
            long h = passedTime / 1000 / 60 / 60;
            date = h + "小时前";
        } else if (passedTime < 24 * 60 * 60 * 1000 * 2) {
            long h = passedTime / 1000 / 60 / 60 / 24;
            date = h + "天前";
        } else {
            // Two days or more falls back to the full date and time.
            date = formatFullDateTime(time);
        }
        return date;
    }

    /**
     * Equal strings return 0 at once. Otherwise both are parsed as yyyy-MM-dd and their Dates
     * compared, giving negative, zero or positive. Unparseable input returns -1.
     */
    public static int compare(String date, String curDate) {
        try {
            if (TextUtils.equals(curDate, date)) {
                return 0;
            } else {
                return dateFormat.parse(date).compareTo(dateFormat.parse(curDate));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 返回age
     */
    public static int getAge(String date) {
        try {
            int year = Calendar.getInstance().get(Calendar.YEAR);
            // Age is the current calendar year minus the text before the first '-', and month and
            // day are ignored. A non-numeric or null input returns -1.
            return year - Integer.valueOf(date.split("-")[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static int getAge(long date) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Calendar cal = Calendar.getInstance();
        // date is in seconds, and the result is the difference in calendar years in the default
        // time zone.
        cal.setTimeInMillis(date * 1000);
        return year - cal.get(Calendar.YEAR);
    }

    /**
     * 返回时间戳
     */
    public static long parseBirthDate(String date) {
        try {
            // Returns seconds at local midnight of the given day; unparseable text returns 0.
            return dateFormat.parse(date).getTime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
