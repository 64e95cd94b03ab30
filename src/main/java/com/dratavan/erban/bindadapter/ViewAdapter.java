/*
 * Static binding adapters, each called with the target view and values from a layout. The image
 * methods pass the url to ImageLoader or Glide, setViewBackground builds a rounded
 * GradientDrawable from dp values, and the rest set selection, switch state or text directly. No
 * state is shared between calls, so each can safely run again whenever the binding refreshes.
 */
package com.dratavan.erban.bindadapter;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.xchat_android_library.widget.IOSSwitchView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Binding adapters the layouts use: images from urls, rounded backgrounds, selection, switches
 * and times.
 */
public class ViewAdapter {

    public static void setNomalUrl(ImageView imageView, String url) {
        ImageLoader.loadImage(imageView.getContext(), url, imageView);
    }

    public static void setAvatarUrl(ImageView imageView, String url) {
        ImageLoader.loadAvatar(imageView.getContext(), url, imageView);
    }

    public static void setCircleUrl(ImageView imageView, String url) {
        ImageLoader.loadImage(imageView.getContext(), url, imageView, true);
    }

    /**
     * The same placeholder is used for loading and for errors, so a failed load keeps showing it;
     * circle only adds a circle crop to these same options.
     */
    public static void setImgUrl(ImageView imageView, String url, Drawable placeholder, boolean circle) {
        RequestOptions options = new RequestOptions().placeholder(placeholder).error(placeholder);
        Glide.with(imageView.getContext()).load(url).apply(circle ? options.circleCrop() : options).into(imageView);
    }

    /** KTV song covers: rounded 10dp corners. */
    public static void setKtvRoundCover(ImageView imageView, String url) {
        // 10dp is turned into pixels with the screen density, for example 30px at density 3.0.
        int radius = (int) (10 * imageView.getResources().getDisplayMetrics().density);
        ImageLoader.displayRoundedImage(imageView.getContext(), url, imageView, 0, radius);
    }

    /** A solid background with rounded corners (radius in dp) and an optional stroke. */
    public static void setViewBackground(View view, int color, float radiusDp, float strokeWidthDp, int strokeColor) {
        float density = view.getResources().getDisplayMetrics().density;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The radius and stroke width are given in dp and scaled here, so 8dp at density 2.0
        // becomes 16px.
        drawable.setCornerRadius(radiusDp * density);
        // A width of zero or less draws no stroke at all, and strokeColor is then ignored.
        if (strokeWidthDp > 0) {
            drawable.setStroke((int) (strokeWidthDp * density), strokeColor);
        }
        view.setBackground(drawable);
    }

    public static void setViewSelected(View view, boolean selected) {
        view.setSelected(selected);
    }

    public static void setIsOn(IOSSwitchView switchView, boolean on) {
        switchView.setOn(on, false, false);
    }

    /** The time is epoch milliseconds as text; anything else is shown as given. */
    public static void setTime(TextView textView, String time) {
        // Only non-empty, all-digit text is parsed as epoch milliseconds and formatted in the
        // default locale and time zone; a minus sign, a decimal point or a preformatted date goes
        // to the else branch and is shown unchanged.
        if (!TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time)) {
            textView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(Long.parseLong(time))));
        } else {
            textView.setText(time);
        }
    }
}
