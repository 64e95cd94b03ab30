package com.dratavan.erban.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LivingIconView extends View {

    private int blockNum = 3;
    private int blockWidth = 0;
    private int blockGap = 0;
    private Paint paint;
    private List<Block> blocks;
    private float baseline;
    private float offsetX;
    private Thread animThread;
    private int color = 0xffff0000;
    /**
     * These fields are volatile because the animation thread reads them while the UI thread writes
     * them.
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

    @TargetApi(Build.VERSION_CODES.O)
    public LivingIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        Random random = new Random();
        blocks = new ArrayList<>();
        for (int i = 0; i < blockNum; i++) {
            blocks.add(new Block(0));
        }
    }

    public void setBlockNum(int blockNum) {
        this.blockNum = blockNum;
        synchronized (blocks) {
            if (!blocks.isEmpty())
                blocks.clear();
            for (int i = 0; i < blockNum; i++) {
                blocks.add(new Block(0));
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
        // The block width is computed only while it is unset, so it keeps its first value across
        // later layouts. With a content width of 50 and three blocks, blockWidth = 50 / 5 = 10.
        if (blockWidth <= 0) {
            blockWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (blockNum * 2 - 1);
        }
        // The space left over is shared between the blockNum - 1 gaps. In the same example, (50 -
        // 30) / 2 = 10, so blocks and gaps end up equal.
        blockGap = blockNum > 1 ? (getWidth() - getPaddingLeft() - getPaddingRight() - blockWidth * blockNum) / (blockNum - 1) : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each frame starts again at the left padding.
        offsetX = 0;
        offsetX += getPaddingLeft();
        for (int i = 0; i < blocks.size(); i++) {
            // Each rectangle grows upward from the baseline by the block's current height.
            canvas.drawRect(offsetX, baseline - blocks.get(i).getHeight(), (offsetX + blockWidth), baseline, paint);
            offsetX += (blockGap + blockWidth);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // A thread runs only while the view is both attached and running. If start() was called
        // before attaching, the thread is started here.
        if (running && animThread == null) {
            animThread = new Thread(new AnimationRunnable(this));
            animThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        if (animThread != null) {
            animThread.interrupt();
            animThread = null;
        }
    }

    /**
     * The class is static and holds only a weak reference, so the running thread does not keep a
     * detached view alive.
     */
    private static class AnimationRunnable implements Runnable {
        WeakReference<LivingIconView> viewRef;

        public AnimationRunnable(LivingIconView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            LivingIconView view = viewRef.get();
            if (view == null) {
                return;
            }
            float deviation = 0;
            try {
                // The loop ends when the view detaches, is stopped or is interrupted. An interrupt
                // that arrives during sleep ends the loop through the catch.
                while (view.attached && view.running && !Thread.interrupted()) {
                    view = viewRef.get();
                    if (view == null) {
                        return;
                    }

                    synchronized (view.blocks) {
                        for (int i = 0; i < view.blocks.size(); i++) {
                            // Each block is 1 radian out of phase with the next, and |sin| stays
                            // within 0..1. At deviation 0 the three ratios are 0, 0.84 and 0.91 of the
                            // height between the top padding and the baseline.
                            float ratio = (float) Math.abs(Math.sin(i + deviation));
                            view.blocks.get(i).setHeight(ratio * (view.baseline - view.getPaddingTop()));
                        }
                    }
                    // deviation wraps back to 0 after about 1000 steps, which is about 40 s at the
                    // default 40 ms speed, so the float stays small.
                    deviation += 0.1f;
                    if (deviation > 100) {
                        deviation = 0;
                    }
                    // postInvalidate is used because this runs off the UI thread.
                    view.postInvalidate();
                    Thread.sleep(view.speed);
                }
            } catch (InterruptedException e) {
            }
        }
    }


    private class Block {
        private float height;

        public Block(float height) {
            this.height = height;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }
    }

    public void start() {
        if (!running) {
            running = true;
            if (attached && animThread == null) {
                animThread = new Thread(new AnimationRunnable(this));
                animThread.start();
            }
        }
    }

    /**
     * Blocks keep their last heights, and the final redraw shows the bars frozen where they
     * stopped.
     */
    public void stop() {
        running = false;
        if (animThread != null) {
            animThread.interrupt();
            animThread = null;
        }
        postInvalidate();
    }
}
