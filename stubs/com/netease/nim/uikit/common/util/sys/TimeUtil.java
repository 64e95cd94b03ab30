// Stands in for NIM UIKit's TimeUtil (com.netease.nim.uikit.common.util.sys.TimeUtil): message time texts.
package com.netease.nim.uikit.common.util.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class TimeUtil {
    private TimeUtil() {
    }

    public static String getDateTimeString(long milliseconds, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(milliseconds));
    }

    /**
     * The time of a message as shown in a chat: today "HH:mm", yesterday "昨天 HH:mm", earlier this year "M月d日 HH:mm",
     * else "yyyy年M月d日 HH:mm"; abbreviate leaves out the clock time on days before today.
     */
    public static String getTimeShowString(long milliseconds, boolean abbreviate) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(milliseconds);
        Calendar today = (Calendar) now.clone();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        String clock = getDateTimeString(milliseconds, "HH:mm");
        String day;
        if (milliseconds >= today.getTimeInMillis()) {
            return clock;
        } else if (milliseconds >= today.getTimeInMillis() - 24L * 3600 * 1000) {
            day = "昨天";
        } else if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            day = getDateTimeString(milliseconds, "M月d日");
        } else {
            day = getDateTimeString(milliseconds, "yyyy年M月d日");
        }
        return abbreviate ? day : day + " " + clock;
    }
}
