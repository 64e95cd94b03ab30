/*
 * Draws a row of bottom-aligned bars whose heights ripple. Layout splits the content width into
 * bar and gap widths. A WaveRunnable worker thread sets each bar's height from a sine wave, posts
 * an invalidate and sleeps speed milliseconds, and onDraw paints the current heights. The worker
 * runs only while the view is both started and attached: whichever of start() or
 * onAttachedToWindow completes that pair launches it, and stop() or detachment interrupts it.
 */
package com.pelridor.erban.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 直播前标识
 */

public class LivingIconView extends View {
    private int blockCount = 3;
    private int blockWidth = 0;
    private int gap = 0;
    private float cursorX;
    private Paint paint;
    private int color = Color.RED;
    /**
     * Bottom edge of the content area; bars grow upward from it.
     */
    private float baseline;
    private List<Bar> bars;
    private Thread thread;
    /**
     * speed, running and attached are read by the worker thread on each pass; volatile makes
     * writes from the UI thread visible there.
     */
    private volatile long speed = 40;
    private volatile boolean running = false;
    private volatile boolean attached = false;

    public LivingIconView(Context context) {
        super(context);
        init(context);
    }

    public LivingIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LivingIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(26)
    public LivingIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);

        new Random();
        bars = new ArrayList<>();

        for (int i = 0; i < blockCount; i++) {
            bars.add(new Bar(0F));
        }
    }

    /**
     * Rebuilds the bars at zero height while holding the same lock the worker uses, then requests
     * layout so the gap is worked out for the new count.
     */
    public void setBlockNum(int num) {
        blockCount = num;

        synchronized (bars) {
            if (!bars.isEmpty()) {
                bars.clear();
            }
            for (int i = 0; i < blockCount; i++) {
                bars.add(new Bar(0F));
            }
        }

        requestLayout();
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(this.color);
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        baseline = getHeight() - getPaddingBottom();

        // Bar width is derived only while it is still unset, giving bars and gaps equal shares: 50
        // px of content with 3 bars gives 50 / 5 = 10; at 52 px the width stays 10 and the gap
        // below becomes (52 - 30) / 2 = 11.
        if (blockWidth <= 0) {
            int widthAvailable = getWidth() - getPaddingLeft() - getPaddingRight();
            blockWidth = widthAvailable / (2 * blockCount - 1);
        }

        // a single block has no gap, and dividing by zero would crash
        gap = blockCount > 1
                ? (getWidth() - getPaddingLeft() - getPaddingRight() - blockCount * blockWidth) / (blockCount - 1)
                : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bars start at the left padding and step by width plus gap; each one spans from baseline
        // minus its height down to baseline.
        cursorX = 0;
        cursorX += getPaddingLeft();
        for (int i = 0; i < bars.size(); i++) {
            canvas.drawRect(cursorX, baseline - bars.get(i).getHeight(), cursorX + blockWidth, baseline, paint);
            cursorX += blockWidth + gap;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Starts the worker only if start() came before attaching; the thread == null check
        // prevents launching a second one.
        if (running && thread == null) {
            thread = new Thread(new WaveRunnable(this));
            thread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    public void start() {
        if (!running) {
            running = true;
            if (attached && thread == null) {
                thread = new Thread(new WaveRunnable(this));
                thread.start();
            }
        }
    }

    public void stop() {
        running = false;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        // postInvalidate may be called from any thread; the bars keep the heights they had when
        // the worker ended.
        postInvalidate();
    }

    private class Bar {
        private float height;

        public Bar(float height) {
            this.height = height;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }
    }

    /**
     * Static, and holds the view only through a WeakReference; the loop re-reads it on each pass
     * and returns once it has been cleared.
     */
    private static class WaveRunnable implements Runnable {
        WeakReference<LivingIconView> viewRef;

        public WaveRunnable(LivingIconView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            LivingIconView view = viewRef.get();
            if (view == null) return;
            float t = 0.0F;
            try {
                // The loop ends once the view is detached or stopped, or the thread is
                // interrupted; an interrupt during sleep ends it through the caught
                // InterruptedException.
                while (view.attached && view.running && !Thread.interrupted()) {
                    view = viewRef.get();
                    if (view == null) return;

                    synchronized (view.bars) {
                        for (int i = 0; i < view.bars.size(); i++) {
                            // Bar i is offset by i radians, so neighbouring bars differ; the
                            // height is that fraction of the span between top padding and
                            // baseline.
                            float f = (float) Math.abs(Math.sin(t + i));//[0,1]
                            view.bars.get(i).setHeight(f * (view.baseline - view.getPaddingTop()));
                        }
                    }

                    // t grows by 0.1 per frame, which at the default 40 ms is about 25 frames per
                    // second, and it is reset to 0 once it passes 100.
                    t += 0.1F;
                    if (t > 100.0F) {
                        t = 0.0F;
                    }

                    view.postInvalidate();
                    Thread.sleep(view.speed);
                }
            } catch (InterruptedException ignored) {
            }
        }
    }
}
