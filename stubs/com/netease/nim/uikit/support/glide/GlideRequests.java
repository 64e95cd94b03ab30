// Stands in for the GlideRequests class Glide's annotation processor generates for NIM UIKit: a RequestManager whose
// requests are GlideRequest.
package com.netease.nim.uikit.support.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.RequestManager;

public final class GlideRequests {
    private final RequestManager manager;

    GlideRequests(RequestManager manager) {
        this.manager = manager;
    }

    public GlideRequest<Bitmap> asBitmap() {
        return new GlideRequest<>(Bitmap.class, manager.asBitmap());
    }

    public GlideRequest<Drawable> asDrawable() {
        return new GlideRequest<>(Drawable.class, manager.asDrawable());
    }

    public GlideRequest<Drawable> load(Object model) {
        return asDrawable().load(model);
    }

    public void clear(View view) {
        manager.clear(view);
    }
}
