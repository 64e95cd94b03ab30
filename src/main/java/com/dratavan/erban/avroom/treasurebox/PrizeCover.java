/*
 * Animates prize icons over a view. Prizes added through addPrizes wait in a queue, and a 200 ms
 * timer takes one at a time and loads its image with Glide at a fixed size. Each loaded image
 * becomes a BitmapFloater that draw renders until it is two seconds old. The drawing flag and
 * repeated invalidate calls keep frames coming only while floaters exist, and resumeDrawing
 * restarts them when a bitmap arrives. The timer is disposed when the view leaves the window.
 */
package com.dratavan.erban.avroom.treasurebox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.dratavan.xchat_android_core.room.bean.PrizeInfo;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PrizeCover extends View {

    private Context context;
    /**
     * Starts true so the first draw pass runs; draw resets it to false once no floaters remain.
     */
    private boolean drawing = true;
    /**
     * Icons are requested at 50 dp, converted to pixels once when the view is created.
     */
    private int iconSize = ScreenUtil.dip2px(50.0F);
    /**
     * Updated in onSizeChanged and handed to each new floater; both stay zero until the view has
     * been laid out.
     */
    private int height;
    private int width;
    private ArrayList<BitmapFloater> drawables;
    /**
     * Prizes waiting to be shown, taken from the front one per timer tick.
     */
    private ArrayList<PrizeInfo> pendingPrizes;
    private Disposable disposable;

    public PrizeCover(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public PrizeCover(Context context) {
        this(context, null);
    }

    private void initialize(Context context) {
        this.context = context;
        drawables = new ArrayList<>();
        pendingPrizes = new ArrayList<>();

        startPrizeTimer();
    }

    private void startPrizeTimer() {
        // Ticks start at once and repeat every 200 ms, and the filter skips ticks while the queue
        // is empty. For example, five queued prizes are all picked up within about 800 ms.
        disposable = Observable.interval(0L, 200L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter((Predicate<Long>) aLong -> pendingPrizes.size() > 0)
                .subscribe(aLong -> {
                    String url = pendingPrizes.get(0).getPrizeImgUrl();
                    if (pendingPrizes.size() > 0) {
                        pendingPrizes.remove(0);
                    }
                    // A prize with an empty image URL leaves the queue without showing anything.
                    if (!TextUtils.isEmpty(url)) {
                        // icon_gold serves as both placeholder and error image. Only
                        // onResourceReady is overridden, so a failed load adds no floater.
                        GlideApp.with(context)
                                .asBitmap()
                                .override(iconSize)
                                .load(url)
                                .error(com.dratavan.erban.R.drawable.icon_gold)
                                .placeholder(com.dratavan.erban.R.drawable.icon_gold)
                                .into(new SimpleTarget() {
                                    @Override
                                    public void onResourceReady(Object resource, Transition transition) {
                                        addBitmap((Bitmap) resource, transition);
                                    }

                                    private void addBitmap(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                        // The floater gets the view's current size. resumeDrawing
                                        // restarts the invalidate loop in case draw had stopped
                                        // it.
                                        drawables.add(new BitmapFloater(bitmap, width, height));
                                        resumeDrawing();
                                    }
                                });
                    }
                }, e -> startPrizeTimer());

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    /**
     * Null or empty lists are ignored; other lists are appended to the queue in order.
     */
    public void addPrizes(List<PrizeInfo> prizeInfos) {
        if (!CollectionUtils.isEmpty(prizeInfos)) {
            pendingPrizes.addAll(prizeInfos);
        }
    }

    public void resumeDrawing() {
        drawing = true;
        invalidate();
    }

    /**
     * Only clears the flag: the next draw skips the floaters and does not invalidate, until
     * resumeDrawing is called.
     */
    public void pauseDrawing() {
        drawing = false;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (drawing) {
            Iterator<BitmapFloater> iterator = drawables.iterator();
            // drawing is set to false before the loop and back to true for each floater seen, even
            // an expired one. With one floater aged 2.5 s, it is removed, drawing stays true and
            // one more invalidate runs. The following frame finds no floaters and stops the loop.
            drawing = false;
            while (iterator.hasNext()) {
                drawing = true;
                BitmapFloater bitmapFloater = iterator.next();
                //在画布上面飘动了两秒之后认为这个礼物结束了, 然后remove掉
                if (System.currentTimeMillis() - bitmapFloater.getStartTime() > 2000L) {
                    iterator.remove();
                } else {
                    bitmapFloater.draw(canvas);
                }
            }

            if (drawing) {
                invalidate();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing the timer stops queue processing once the view is off screen.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
