/*
 * Formats epoch milliseconds as text and splits them into calendar fields, all in the default
 * locale and time zone. Every text method ends in format, which builds a new SimpleDateFormat on
 * each call, so no formatter is shared between threads.
 */
package com.dratavan.xchat_android_library.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatTime(long millis, String pattern) {
        return format(millis, pattern);
    }

    public static String formatDateTime(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm:ss");
    }

    /** 倒计时显示，如 65000 -> "01:05" */
    public static String formatMinuteSecond(long millis) {
        // Integer division drops the leftover milliseconds, so 65999 also shows 01:05; minutes are
        // not capped at 59, so 3723000 gives 62:03.
        long seconds = millis / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String getNowTime() {
        return formatDateTime(System.currentTimeMillis());
    }

    public static String getDateString() {
        return format(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    public static int getYear(long millis) {
        return calendar(millis).get(Calendar.YEAR);
    }

    /** 1-12 */
    public static int getMonth(long millis) {
        // Calendar counts months from zero, so January's 0 is returned as 1.
        return calendar(millis).get(Calendar.MONTH) + 1;
    }

    public static int getDayOfMonth(long millis) {
        return calendar(millis).get(Calendar.DAY_OF_MONTH);
    }

    private static Calendar calendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }
}
