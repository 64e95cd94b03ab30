/*
 * Formats money amounts as grouped two-decimal strings, optionally scaled to 万, 亿 or 兆 units, and
 * masks a range of characters in a string.
 */
package com.dratavan.xchat_android_library.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NumberFormatUtils {
    /**
     * 格式化金额展示方法。
     *
     * @param amount 需要格式化的数量
     * @return 格式化后的字符串
     */
    public static String format(double amount) {
        // Stays "0.00" if formatting throws; 1234.5 formats as "1,234.50".
        String str = "0.00";
        try {
            DecimalFormat format = new DecimalFormat("#,##0.00");
            format.setRoundingMode(RoundingMode.HALF_UP);  // 四舍五入
            str = format.format(amount);
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * 截取小数点后2位，超过两位截取前两位
     *
     * @param amount 需要格式化的数量
     * @return 格式化后的字符串
     */
    public static String formatRoundDown(double amount) {
        return formatWithUnits(amount, RoundingMode.DOWN);
    }

    /**
     * 四舍五入保留小数点后两位
     *
     * @param amount 需要格式化的数量
     * @return 格式化后的字符串
     */
    public static String formatRoundHalfUp(double amount) {
        return formatWithUnits(amount, RoundingMode.HALF_UP);
    }

    /**
     * 格式化金额展示方法。
     *
     * @param amount 需要格式化的数量
     * @return 格式化后的字符串
     */
    public static String formatWithUnits(double amount, RoundingMode roundingMode) {
        // Kept as the result if DecimalFormat throws.
        String str = "格式化异常。";
        try {
            DecimalFormat format = new DecimalFormat("#,##0.00");
            format.setRoundingMode(roundingMode);
            // The unit is picked from the absolute value, so negative amounts scale too. For
            // example, 123456 becomes 12.3456, which prints "12.35万" with HALF_UP and "12.34万"
            // with DOWN; -50000 prints "-5.00万".
            double wan = Math.pow(10, 4.0);     // 10000
            double yi = Math.pow(10, 8.0);      // 亿
            double zhao = Math.pow(10, 12.0);   // 兆
            if (Math.abs(amount / wan) < 1.0) { // < 1万
                str = format.format(amount); // 不使用单位^_^
            } else if (Math.abs(amount / wan) >= 1.0 && Math.abs(amount / yi) < 1.0) { // >= 1万  但是 < 1亿
                str = format.format(amount / wan) + "万";
            } else if (Math.abs(amount / yi) >= 1.0 && Math.abs(amount / zhao) < 1.0) { // >= 1亿  但是 < 1兆
                str = format.format(amount / yi) + "亿";
            } else { // >= 1兆
                // Any amount at or above 10^12 lands here, however large.
                str = format.format(amount / zhao) + "兆";
            }
        } catch (Exception e) {
        }

        return str;
    }

    /**
     * @param input 区分输入的字符串内容
     * @param start 脱敏起始位置
     * @param end   脱敏结束位置
     *              脱敏位置从零开始（不是从1开始），而且脱敏范围前闭后开[start,end)，这点很重要
     * @return 脱敏后的字符串
     */
    public static String maskString(String input, int start, int end) {
        // Every index in [start, end) becomes '*' and the rest are copied, so the length is kept:
        // ("abcdef", 1, 3) gives "a**def". Bounds past the string mask nothing extra, and start >=
        // end masks nothing.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < input.length(); i++) {
            if (i >= start && i < end) {
                sb.append("*");
            } else {
                sb.append(input.charAt(i));
            }
        }
        return sb.toString();
    }
}
