/*
 * Builds a SpannableString that shows s0 then s1, each in its own foreground color.
 */
package com.dratavan.xchat_android_core.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

public class TextUtils
{
    public static SpannableString textTwoColors(String s0, String s1, int firstColor, int secondColor)
    {
        //设置文字两种颜色：s0 用第一种颜色，s1 用第二种颜色
        SpannableString text = new SpannableString(s0 +s1);
        ForegroundColorSpan textspan1 = new ForegroundColorSpan(firstColor);
        // Span ends are exclusive, so for s0 = "ab" and s1 = "cde" the first color covers [0,2)
        // and the second covers [2,5), with no overlap.
        text.setSpan(textspan1, 0, s0.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan textspan2 = new ForegroundColorSpan(secondColor);
        text.setSpan(textspan2, s0.length(), s0.length() + s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 从之前效果结束的位置开始，到你所需求结束的位置结束
        return  text;
    }
}
