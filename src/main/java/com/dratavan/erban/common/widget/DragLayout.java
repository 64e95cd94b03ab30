/*
 * A floating layout the user drags around inside its parent. track records where the finger and
 * the view were at ACTION_DOWN. Once the finger has moved further than the touch slop it turns on
 * dragging and moves the view by the total offset, kept inside the parent. Intercept and
 * onTouchEvent both call track, so a drag that starts over a child is taken over from it, and a
 * release without dragging becomes a click.
 */
package com.dratavan.erban.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A floating layout the user can drag anywhere inside its parent; a tap without dragging is
 * still a click.
 */
public class DragLayout extends FrameLayout {

    private final int touchSlop;
    /**
     * Raw screen coordinates are used because the view itself moves; offsets relative to the view
     * would shift along with it.
     */
    private float downRawX, downRawY;
    private float startX, startY;
    private boolean dragging;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once dragging is true, the rest of the gesture is intercepted and children stop getting
        // events.
        return track(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        // dragging is only cleared at the next ACTION_DOWN, so lifting the finger after a drag
        // does not click.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !dragging) {
            performClick();
        }
        // Returning true always keeps the following events of the gesture coming here.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Follows the finger once it has moved further than a tap; returns whether it is dragging. */
    private boolean track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // The distance is measured from the down point: with a slop of 24px, a move of
                // (15, 20) is 25px and starts the drag.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    View parent = (View) getParent();
                    // Clamping example: a 200px wide view in a 1080px parent stays within x 0 to
                    // 880. Without a parent only the lower bound of 0 applies, and a view wider
                    // than its parent is held at 0.
                    float maxX = parent == null ? Float.MAX_VALUE : parent.getWidth() - getWidth();
                    float maxY = parent == null ? Float.MAX_VALUE : parent.getHeight() - getHeight();
                    // Start position plus total offset, not a sum of small steps, so the view does
                    // not drift from the finger.
                    setX(Math.max(0, Math.min(maxX, startX + dx)));
                    setY(Math.max(0, Math.min(maxY, startY + dy)));
                }
                break;
            default:
                break;
        }
        return dragging;
    }
}
