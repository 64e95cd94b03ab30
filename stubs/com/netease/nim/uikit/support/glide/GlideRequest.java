// Stands in for the GlideRequest class Glide's annotation processor generates for NIM UIKit: a RequestBuilder whose
// options return GlideRequest.
package com.netease.nim.uikit.support.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

@SuppressWarnings("unchecked")
public class GlideRequest<T> extends RequestBuilder<T> {
    GlideRequest(Class<T> transcodeClass, RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /** Loads by the model's kind, as the typed load methods do. */
    @Override
    public GlideRequest<T> load(Object model) {
        // Unlike the generated GlideRequest, whose load(Object) only sets the model, a Bitmap or
        // Drawable passed here also turns off the disk cache and an Integer resource id gets the
        // app-version signature, as Glide's typed load methods add.
        if (model instanceof String) {
            return (GlideRequest<T>) super.load((String) model);
        } else if (model instanceof Integer) {
            return (GlideRequest<T>) super.load((Integer) model);
        } else if (model instanceof Drawable) {
            return (GlideRequest<T>) super.load((Drawable) model);
        } else if (model instanceof Bitmap) {
            return (GlideRequest<T>) super.load((Bitmap) model);
        } else if (model instanceof Uri) {
            return (GlideRequest<T>) super.load((Uri) model);
        } else if (model instanceof File) {
            return (GlideRequest<T>) super.load((File) model);
        }
        return (GlideRequest<T>) super.load(model);
    }

    @Override
    public GlideRequest<T> placeholder(int resourceId) {
        return (GlideRequest<T>) super.placeholder(resourceId);
    }

    @Override
    public GlideRequest<T> error(int resourceId) {
        return (GlideRequest<T>) super.error(resourceId);
    }

    @Override
    public GlideRequest<T> dontAnimate() {
        return (GlideRequest<T>) super.dontAnimate();
    }

    @Override
    public GlideRequest<T> dontTransform() {
        return (GlideRequest<T>) super.dontTransform();
    }

    @Override
    public GlideRequest<T> override(int width, int height) {
        return (GlideRequest<T>) super.override(width, height);
    }

    @Override
    public GlideRequest<T> fitCenter() {
        return (GlideRequest<T>) super.fitCenter();
    }

    @Override
    public GlideRequest<T> centerCrop() {
        return (GlideRequest<T>) super.centerCrop();
    }

    @Override
    public GlideRequest<T> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequest<T>) super.diskCacheStrategy(strategy);
    }

    @Override
    @SafeVarargs
    public final GlideRequest<T> transforms(Transformation<Bitmap>... transformations) {
        return (GlideRequest<T>) super.transforms(transformations);
    }

    @Override
    public GlideRequest<T> listener(RequestListener<T> listener) {
        return (GlideRequest<T>) super.listener(listener);
    }
}
