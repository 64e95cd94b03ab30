package com.dratavan.xchat_android_library.utils;

public class ClickThrottle {

    //The last click time
    private static long lastClickTime;

    /**
     * Return true if the interval b/t current click and last click time
     * is within ms
     */
    public static boolean isWithinInterval(long ms) {
        long time = System.currentTimeMillis();
        long deltaTime = time - lastClickTime;

        // Only accepted clicks reset the time, and this state is shared by all callers. A zero or
        // negative delta counts as accepted.
        if (0 < deltaTime && deltaTime < ms) {
            return true;
        }

        lastClickTime = time;
        return false;
    }
}
