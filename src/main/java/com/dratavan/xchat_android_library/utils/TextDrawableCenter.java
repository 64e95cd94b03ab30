/*
 * Centers a TextView's text together with one compound drawable. The view's gravity is set toward
 * the drawable's side, then the canvas is shifted so the text-plus-drawable block sits in the
 * middle. centerTextDrawable picks the drawable and centerDrawable computes the shift; the
 * translation only affects what is drawn on that canvas afterwards.
 */
package com.dratavan.xchat_android_library.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

public final class TextDrawableCenter {

    private static void centerDrawable(TextView textView, Canvas canvas, Drawable drawable, int gravity) {
        if (drawable != null) {
            int height = -1;
            float totalWidth = 0;
            int drawablePadding = textView.getCompoundDrawablePadding();
            // LEFT and TOP set the sign to +1 and fall through into RIGHT and BOTTOM, which keep
            // -1, so the shift points away from the drawable's side. Other gravity values do
            // nothing.
            switch (gravity) {
                //左右：水平方向平移，左为正方向，右为反方向
                case Gravity.LEFT:
                    height = 1;
                case Gravity.RIGHT:
                    totalWidth = textView.getPaint().measureText(textView.getText().toString()) + drawable.getIntrinsicWidth() + drawablePadding + textView.getPaddingLeft() + textView.getPaddingRight();
                    // Example: width 300, text 100, icon 40, drawable padding 10 and side paddings
                    // of 10 each give a total of 170, so LEFT shifts by +65 and RIGHT by -65.
                    canvas.translate(height * (textView.getWidth() - totalWidth) / 2, 0);
                    break;
                //上下：垂直方向平移，上为正方向，下为反方向
                case Gravity.TOP:
                    height = 1;
                case Gravity.BOTTOM:
                    Paint.FontMetrics fontMetrics = textView.getPaint().getFontMetrics();
                    // The text height used here is the font's descent minus its ascent, the
                    // vertical counterpart of the measured text width.
                    totalWidth = fontMetrics.descent - fontMetrics.ascent + drawable.getIntrinsicHeight() + drawablePadding + textView.getPaddingTop() + textView.getPaddingBottom();
                    canvas.translate(0, height * (textView.getHeight() - totalWidth) / 2);
                    break;
            }

        }
    }

    public static void centerTextDrawable(TextView textView, Canvas canvas) {
        Drawable[] drawables = textView.getCompoundDrawables();
        // Only the first non-null drawable in left, top, right, bottom order is used; the others
        // are ignored.
        if (drawables.length > 0) {
            //左
            if (drawables[0] != null) {
                textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                centerDrawable(textView, canvas, drawables[0], Gravity.LEFT);
            }
            //上
            else if (drawables[1] != null) {
                textView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                centerDrawable(textView, canvas, drawables[1], Gravity.TOP);
            }
            //右
            else if (drawables[2] != null) {
                textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                centerDrawable(textView, canvas, drawables[2], Gravity.RIGHT);
            }
            //下
            else if (drawables[3] != null) {
                textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                centerDrawable(textView, canvas, drawables[3], Gravity.BOTTOM);
            }
        }
    }
}
