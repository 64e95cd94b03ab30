package com.dratavan.erban;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

/** A person's tap: a touch at the view's centre, sent through its window's root as the device delivers it. */
public final class Taps {

    /**
     * Lets the window lay itself out and draw its frames for a moment (scrolls and slides settle as they draw), then taps
     * at the centre of view; fails if the view is not on screen with a size.
     */
    public static void tap(View view) {
        settle(view.getRootView());
        touch(view);
    }

    /** The window of root draws its frames for a moment, so that its scrolls, slides and lists settle. */
    public static void settle(View root) {
        Canvas frame = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            root.draw(frame);
        }
        TestServer.idle();
    }

    /** A touch at the centre of view, now, through its window's root; fails if the view is not on screen with a size. */
    public static void touch(View view) {
        View root = view.getRootView();
        assertTrue("not shown: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        assertTrue("outside the window: " + view, x < root.getWidth() && y < root.getHeight() && x >= 0 && y >= 0);
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        TestServer.idle();
    }

    /** A person's swipe up the window, from low to high, so a scrolling page shows its end. */
    public static void swipeUp(View root) {
        settle(root);
        long t = SystemClock.uptimeMillis();
        float x = root.getWidth() / 2f;
        float low = root.getHeight() * 0.8f;
        float high = root.getHeight() * 0.2f;
        for (MotionEvent e : new MotionEvent[]{MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, low, 0),
                MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, (low + high) / 2, 0),
                MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, high, 0),
                MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, high, 0)}) {
            root.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Lets the window draw, then fails unless the whole of view lies on screen with a size, so a person reads it. */
    public static void assertReadable(View view) {
        View root = view.getRootView();
        settle(root);
        assertTrue("not shown: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue("not whole in the window: " + view, at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight());
        Rect seen = new Rect();
        assertTrue("cut off by its parents: " + view, view.getGlobalVisibleRect(seen)
                && seen.width() == view.getWidth() && seen.height() == view.getHeight());
    }

    private Taps() {
    }
}
