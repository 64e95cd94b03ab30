/*
 * Static helpers that load an image into an ImageView with Glide. Each helper picks a set of
 * request options: placeholder and error drawables, a circle or rounded crop, or a blur. Every URL
 * route ends in the private load method. loadImageFile is the one helper that loads a local File
 * instead of a URL. No state is kept between calls.
 */
package com.dratavan.erban.ui.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dratavan.erban.R;
import com.dratavan.erban.utils.BlurTransformation;

import java.io.File;

/**
 * Loads images into views through Glide: plain pictures, avatars (default avatar while loading
 * or on error), covers, rounded and circle crops, and blurred avatar backgrounds.
 */
public class ImageLoader {

    public static void loadImage(Context context, String url, ImageView imageView) {
        load(context, url, imageView, new RequestOptions());
    }

    public static void loadImage(Context context, String url, ImageView imageView, int placeholder) {
        // The same drawable serves as the placeholder while loading and as the error image on
        // failure.
        load(context, url, imageView, new RequestOptions().placeholder(placeholder).error(placeholder));
    }

    public static void loadImage(Context context, String url, ImageView imageView, boolean circle) {
        // circleCropTransform gives a circle crop with no placeholder or error image.
        load(context, url, imageView, circle ? RequestOptions.circleCropTransform() : new RequestOptions());
    }

    public static void loadAvatar(Context context, String url, ImageView imageView) {
        loadAvatar(context, url, imageView, false);
    }

    public static void loadAvatar(Context context, String url, ImageView imageView, boolean circle) {
        // The default avatar stands in while loading and on failure, so a null or failing URL
        // still shows something. circleCrop is added on top when asked for.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar);
        load(context, url, imageView, circle ? options.circleCrop() : options);
    }

    public static void loadAvatarBackground(Context context, String url, ImageView imageView) {
        // Uses the defaults of blur radius 24 and sampling 10, which are handed to
        // BlurTransformation.
        loadAvatarBackground(context, url, imageView, 24, 10);
    }

    public static void loadAvatarBackground(Context context, String url, ImageView imageView, int radius, int sampling) {
        load(context, url, imageView, RequestOptions.bitmapTransform(new BlurTransformation(context, radius, sampling)));
    }

    public static void loadCover(Context context, String url, ImageView imageView) {
        // Covers, banners and photos all use the default cover drawable as placeholder and error
        // image.
        loadImage(context, url, imageView, R.drawable.default_cover);
    }

    public static void loadBanner(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView, R.drawable.default_cover);
    }

    public static void loadPhoto(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView, R.drawable.default_cover);
    }

    public static void displayRoundedImage(Context context, String url, ImageView imageView) {
        // Uses the default cover and the corner radius from the common_cover_round_size dimension,
        // taken in whole pixels.
        displayRoundedImage(context, url, imageView, R.drawable.default_cover,
                context.getResources().getDimensionPixelOffset(R.dimen.common_cover_round_size));
    }

    @SuppressWarnings("unchecked")
    public static void displayRoundedImage(Context context, String url, ImageView imageView, int placeholder, int radius) {
        // CenterCrop runs before RoundedCorners, so the corners are rounded on the cropped image.
        // Math.max raises the radius to at least 1, because Glide's RoundedCorners rejects a
        // radius of 0 or less. For example, a dimension of 0 becomes 1.
        load(context, url, imageView, new RequestOptions().placeholder(placeholder).error(placeholder)
                .transforms(new CenterCrop(), new RoundedCorners(Math.max(1, radius))));
    }

    public static void loadImageFile(Context context, File file, ImageView imageView, int placeholder) {
        Glide.with(context).load(file).apply(new RequestOptions().placeholder(placeholder).error(placeholder)).into(imageView);
    }

    private static void load(Context context, String url, ImageView imageView, RequestOptions options) {
        // Glide.with(context) ties each request to that context's lifecycle.
        Glide.with(context).load(url).apply(options).into(imageView);
    }
}
