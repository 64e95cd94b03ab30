/*
 * Caps public-hall messages at 10 per local calendar day using two shared-preference values. One
 * is the time of the last message; the other, stored under has_remain_count, counts the messages
 * sent that day. recordSay updates both after a send, and canSay checks them beforehand.
 */
package com.dratavan.erban.public_chat_hall.spam_guard;

import com.dratavan.xchat_android_core.utils.SharedPreferenceUtils;

import java.util.Calendar;

public class SayFrequencyLimiter {

    /**
     * 记录发言时间
     */
    public static void recordSay() {
        // A missing time reads as -1, which isSameDay treats as a different day. The first record
        // ever therefore sets the count to 1, and the first send on a new day also restarts it at
        // 1.
        long lastSayTime = (long) SharedPreferenceUtils.get("last_say_time", -1L);
        int number = (int) SharedPreferenceUtils.get("has_remain_count", 0);
        long now = System.currentTimeMillis();
        if (isSameDay(lastSayTime, now))
            number++;
        else
            number = 1;

        SharedPreferenceUtils.put("last_say_time", now);
        SharedPreferenceUtils.put("has_remain_count", number);
    }

    /**
     * 是否可以发言
     *
     * @return 是否可以
     */
    public static boolean canSay() {
        long lastSayTime = (long) SharedPreferenceUtils.get("last_say_time", -1L);
        if (isSameDay(lastSayTime, System.currentTimeMillis())) {
            // After the tenth send today the count is 10, so canSay returns false until the local
            // date changes.
            int number = (int) SharedPreferenceUtils.get("has_remain_count", 0);
            //每天10条限制
            return number < 10;
        } else {
            return true;
        }
    }

    private static boolean isSameDay(long lastSayTime, long now) {
        // Non-positive times never count as the same day, so with no stored time canSay lets the
        // user send.
        if (lastSayTime <= 0 || now <= 0) {
            return false;
        }
        Calendar oldCalendar = Calendar.getInstance();
        oldCalendar.setTimeInMillis(lastSayTime);
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(now);
        return (oldCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR))
                && (oldCalendar.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH))
                && (oldCalendar.get(Calendar.DAY_OF_MONTH) == nowCalendar.get(Calendar.DAY_OF_MONTH));
    }


}
