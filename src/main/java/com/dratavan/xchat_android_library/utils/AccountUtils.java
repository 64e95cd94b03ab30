/*
 * Parses account ids, levels and money values from any object's text, with 0 as the result
 * whenever parsing fails. It also formats money to two decimals, rounding half up or cutting off.
 */
package com.dratavan.xchat_android_library.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 账号、等级、金额的转换；值按文本解析，不是数字时为0。
 */
public class AccountUtils {

    public static long toLong(Object value) {
        try {
            // String.valueOf makes null "null", which fails to parse, so null gives 0 like any
            // non-numeric or out-of-range value; " 5" with a space also gives 0, since nothing is
            // trimmed.
            return Long.parseLong(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long parseLong(Object value) {
        return toLong(value);
    }

    public static long parseUid(Object account) {
        return toLong(account);
    }

    public static int toInt(Object value) {
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Double.parseDouble does accept surrounding whitespace and "NaN" or "Infinity".
     */
    public static double toDouble(Object value) {
        try {
            return Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 等级对应的等级类型（1、2、3） */
    public static int getLevelType(Object levelNum) {
        // Only parses the value; no mapping from level to type happens here, so "2" gives 2 and
        // "abc" gives 0.
        return toInt(levelNum);
    }

    /** 四舍五入到分，如 0.045 -> "0.05" */
    public static String formatMoney(double money) {
        // valueOf goes through Double.toString, so 0.045 becomes exactly "0.045" and rounds to
        // 0.05 instead of suffering binary error. NaN or infinity makes it throw
        // NumberFormatException.
        return BigDecimal.valueOf(money).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** 舍去分以下的部分，如 "0.9499999" -> "0.94" */
    public static String trimMoney(String money) {
        // DOWN cuts toward zero: "0.9499999" gives "0.94" and "-1.239" gives "-1.23"; non-numeric
        // text gives "0.00".
        return BigDecimal.valueOf(toDouble(money)).setScale(2, RoundingMode.DOWN).toPlainString();
    }
}
