/*
 * Queues won prizes and turns them into short-lived floating icons. A 200 ms tick, started from
 * the constructor, takes at most one prize from pendingPrizes per tick. It loads that prize's
 * image through Glide at 50 dp and appends a FloatingPrize to bitmaps. draw() paints each
 * FloatingPrize younger than 2000 ms, drops older ones, and keeps invalidating while running is
 * true, so startAnimation and stopAnimation gate the redraw loop. The tick is disposed when the
 * view leaves its window.
 */
package com.pelridor.erban.avroom.treasurebox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.request.a.g;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.pelridor.erban.R;
import com.pelridor.erban.libcommon.utils.CollectionUtils;
import com.pelridor.xchat_core.room.bean.PrizeInfo;

import io.reactivex.r;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PrizeCover extends View {
    /**
     * Holds the icons now on screen. Glide callbacks add to it and draw prunes it, both on the
     * main thread.
     */
    private ArrayList<FloatingPrize> bitmaps;
    /**
     * addPrizes fills this queue and each tick takes from its head. For example, 10 prizes are
     * taken over ten ticks, about 1.8 s from the first to the last.
     */
    private ArrayList<PrizeInfo> pendingPrizes;
    /**
     * Stays zero until onSizeChanged runs; any FloatingPrize made before then gets 0 for both
     * width and height.
     */
    private int width;
    private int height;
    private Context context;
    private io.reactivex.disposables.b disposable;
    /**
     * Starts true, so the animation runs without an explicit startAnimation call.
     */
    private boolean running = true;
    private int iconSize = ScreenUtil.dip2px(50);

    public PrizeCover(Context context) {
        this(context, null);
    }

    public PrizeCover(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        bitmaps = new ArrayList<>();
        pendingPrizes = new ArrayList<>();
        scheduleNextPrize();
    }

    private void scheduleNextPrize() {
        // Emits from time zero every 200 ms on the main thread, and ticks with an empty queue are
        // filtered out. An error calls scheduleNextPrize again, which replaces disposable with a
        // fresh tick subscription.
        disposable = r.a(0L, 200L, TimeUnit.MILLISECONDS)
                .a(io.reactivex.android.b.a.a())
                .a((io.reactivex.b.k<Long>) aLong -> pendingPrizes.size() > 0)
                .a(aLong -> {
                    // The filter above ensures the queue holds at least one item, so index 0
                    // exists here.
                    String prizeUrl = pendingPrizes.get(0).getPrizeImgUrl();
                    if (pendingPrizes.size() > 0)
                        pendingPrizes.remove(0);
                    // A prize with an empty image URL is removed from the queue but never shown.
                    if (!TextUtils.isEmpty(prizeUrl)) {
                        // Both the placeholder and the error drawable are icon_gold, and override
                        // limits the decoded size to iconSize.
                        GlideApp.with(context)
                                .asBitmap()
                                .override(iconSize)
                                .load(prizeUrl)
                                .error(R.drawable.icon_gold)
                                .placeholder(R.drawable.icon_gold)
                                .into(new g() {
                                    @Override
                                    public void onResourceReady(Object resource, com.bumptech.glide.request.b.b transition) {
                                        addBitmap((Bitmap) resource, transition);
                                    }

                                    public void addBitmap(Bitmap resource, com.bumptech.glide.request.b.b<? super Bitmap> transition) {
                                        PrizeCover.this.bitmaps.add(new FloatingPrize(resource, PrizeCover.this.width, PrizeCover.this.height));
                                    }
                                });

                    }
                }, throwable -> scheduleNextPrize());

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
    }

    /**
     * Null or empty lists are ignored; other lists are appended behind any prizes still pending.
     */
    public void addPrizes(List<PrizeInfo> tobeAdded) {
        if (!CollectionUtils.isEmpty(tobeAdded))
            pendingPrizes.addAll(tobeAdded);
    }

    /**
     * Needed after stopAnimation, because draw stops requesting frames once running is false.
     */
    public void startAnimation() {
        running = true;
        invalidate();
    }

    /**
     * Takes effect at the next draw. Queued prizes keep loading into bitmaps in the meantime.
     */
    public void stopAnimation() {
        running = false;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (running) {
            Iterator<FloatingPrize> iter = bitmaps.iterator();
            FloatingPrize i;
            while (iter.hasNext()) {
                i = iter.next();
                // Each icon lives 2000 ms from its start time. Removal goes through the iterator,
                // so the list can shrink during the loop.
                if (System.currentTimeMillis() - i.getStartTime() > 2000) {
                    iter.remove();
                } else {
                    i.draw(canvas);
                }
            }
            // Requesting another frame from inside draw keeps the animation going frame after
            // frame until running turns false.
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the tick, so prizes added after detaching are never drained.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
