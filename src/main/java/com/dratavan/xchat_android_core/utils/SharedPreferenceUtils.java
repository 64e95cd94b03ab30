/*
 * Stores and reads the app's settings in one private SharedPreferences file, with one set of type
 * checks for writing and another for reading. put picks the typed editor call from the value's
 * runtime type, and get picks the typed getter from the default's runtime type, so a key must be
 * read with a default of the type it was written with. Types SharedPreferences lacks fall back to
 * strings. The gold rate is kept as a double through its raw bits. Every call looks the file up
 * again through BasicConfig's app context, which must be set before any of these methods run.
 */
package com.dratavan.xchat_android_core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratavan.xchat_android_library.utils.config.BasicConfig;

/**
 * The app's own key/value settings. A value is read back as the type of the default given.
 */
public class SharedPreferenceUtils {
    private static final String FILE_NAME = "share_data";
    private static final String KEY_EXCHANGE_GOLD_RATE = "exchange_gold_rate";

    private static SharedPreferences prefs() {
        return BasicConfig.INSTANCE.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Types other than the five below, and null, are written as String.valueOf text: put("k", 1.5)
     * stores "1.5" and put("k", null) stores "null".
     */
    public static void put(String key, Object object) {
        SharedPreferences.Editor editor = prefs().edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, String.valueOf(object));
        }
        // apply writes to disk in the background, but a get made right after already sees the new
        // value in memory.
        editor.apply();
    }

    /**
     * A key written as one type and read with a default of another type makes SharedPreferences
     * throw ClassCastException: put("k", 5) followed by get("k", "5") fails.
     */
    public static Object get(String key, Object defaultObject) {
        SharedPreferences sp = prefs();
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A Double, or any other type, as the default reads the key as text, so put("k", 1.5) then
        // get("k", 0.0) returns the String "1.5". A null default stays null.
        return sp.getString(key, defaultObject == null ? null : String.valueOf(defaultObject));
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    /**
     * Gold given for one diamond, as the server's init data sets it.
     */
    public static double getExchangeGoldRate() {
        // SharedPreferences has no double type, so the rate is kept as its IEEE bits in a long.
        // Zero's bits are 0, so an unset key reads back as 0.0.
        return Double.longBitsToDouble(prefs().getLong(KEY_EXCHANGE_GOLD_RATE, Double.doubleToLongBits(0)));
    }

    public static void setExchangeGoldRate(double rate) {
        prefs().edit().putLong(KEY_EXCHANGE_GOLD_RATE, Double.doubleToLongBits(rate)).apply();
    }
}
