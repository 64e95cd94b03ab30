/*
 * An ImageSpan whose drawable can change. current starts as the given drawable or placeholder and
 * is replaced by the Glide result. getSize uses current's bounds to widen the line's font metrics,
 * and draw uses them to centre the image on the text's middle. Resetting the text view's text
 * after a load makes the layout run both methods again with the new drawable.
 */
package com.dratavan.erban.common.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * An image inside text, centred on the line. Given a path, it shows the placeholder until the
 * image has loaded and then redraws the text view.
 */
public class CustomImageSpan extends ImageSpan {

    private Drawable current;

    public CustomImageSpan(Drawable drawable) {
        super(drawable);
        current = drawable;
    }

    public CustomImageSpan(Drawable placeholder, final TextView textView, String path, final int width, final int height) {
        super(placeholder);
        // Bounds must be set because getSize and draw take the image height from them.
        placeholder.setBounds(0, 0, width, height);
        current = placeholder;
        if (!TextUtils.isEmpty(path)) {
            Glide.with(textView.getContext()).load(path).into(new SimpleTarget<Drawable>(width, height) {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    resource.setBounds(0, 0, width, height);
                    current = resource;
                    // Setting the same text again redoes layout and drawing, so the loaded image
                    // takes the placeholder's place.
                    textView.setText(textView.getText());
                }
            });
        }
    }

    @Override
    public Drawable getDrawable() {
        return current;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        int size = super.getSize(paint, text, start, end, fm);
        if (fm != null) {
            Paint.FontMetricsInt font = paint.getFontMetricsInt();
            int height = current.getBounds().height();
            // ascent is negative, so center is the text's vertical middle relative to the
            // baseline. With ascent -30 and descent 10, center is -10: an image 40px high leaves
            // the metrics unchanged, and one 60px high widens them to -40 and 20.
            int center = (font.descent + font.ascent) / 2;
            fm.ascent = fm.top = Math.min(font.ascent, center - height / 2);
            fm.descent = fm.bottom = Math.max(font.descent, center + height / 2);
        }
        return size;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     @NonNull Paint paint) {
        Paint.FontMetricsInt font = paint.getFontMetricsInt();
        // y is the baseline, and the image's top is moved so that its middle matches the text's
        // middle. With y 100, ascent -30, descent 10 and a 40px image, transY is 100 - 10 - 20 =
        // 70.
        int transY = y + (font.descent + font.ascent) / 2 - current.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        current.draw(canvas);
        canvas.restore();
    }
}
