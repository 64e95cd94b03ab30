/*
 * Builds one blacklist row from the item_friend_black_list_manage layout and lets the user drag
 * its content left to reveal a remove button behind it. dispatchTouchEvent sees each touch before
 * the children and decides whether a drag is a horizontal swipe. While the finger moves,
 * moveContent shifts the content. On release, animateSettle snaps it fully open or closed from the
 * fling speed and position. Events are still passed on to the children, so the remove button's
 * click keeps working.
 */
package com.dratavan.erban.ui.im.avtivity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavan.erban.R;

public class SwipeDeleteLayout extends FrameLayout {

    private Context context;
    private View contentView;
    private RelativeLayout contentLayout;
    private TextView removeButton;

    /**
     * The last position gives the per-move deltas, and the down position decides when a swipe
     * starts.
     */
    private float lastY;
    private float lastX;
    private float downX;
    private float downY;
    private int touchSlop;
    private VelocityTracker velocityTracker;
    private int maxFlingVelocity;
    /**
     * Used only as a fling speed threshold, in pixels per second, in animateSettle.
     */
    private int maxOffset;
    /**
     * Reset on every ACTION_DOWN; once set, it stays true until the next down.
     */
    private boolean isSwiping = false;

    public SwipeDeleteLayout(@NonNull Context context) {
        this(context, null);
    }

    public SwipeDeleteLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeDeleteLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        maxOffset = 600;
        contentView = LayoutInflater.from(context).inflate(R.layout.item_friend_black_list_manage, this, false);
        contentLayout = contentView.findViewById(R.id.rl_content);
        removeButton = contentView.findViewById(R.id.tv_remove);
        addView(contentView);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int actionId = ev.getActionMasked();
        // Obtained lazily and recycled on up or cancel, so each gesture starts with fresh samples.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (actionId) {
            case MotionEvent.ACTION_DOWN:
                isSwiping = false;
                downX = ev.getX();
                downY = ev.getY();
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - lastX;
                float dy = ev.getY() - lastY;
                if (!isSwiping) {
                    // 以水平方向为主且向左滑动（或已张开时向右滑动）超过 touchSlop 时开始侧滑，否则交给列表上下滑动
                    if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                        // Example with a 16 px touch slop: a drag 20 px left and 5 px down starts
                        // a swipe, while 20 px right starts one only if the row is already partly
                        // open.
                        if ((-(ev.getX() - downX)) > touchSlop
                                || (contentLayout.getTranslationX() < 0 && (ev.getX() - downX) > touchSlop))
                            isSwiping = true;
                    }
                }
                if (isSwiping) {
                    // Stops the RecyclerView from taking over the gesture for scrolling once a
                    // swipe has begun.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // dx is the move since the last event, so distance travelled before the swipe
                    // started is not applied.
                    moveContent(dx);
                }
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (isSwiping) {
                    // Units of 1000 give pixels per second, capped at the system's maximum fling
                    // speed.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    animateSettle(velocityTracker.getXVelocity());
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        // The children still get every event, and true is always returned so this layout keeps
        // receiving the rest of the gesture.
        super.dispatchTouchEvent(ev);
        return true;
    }

    /**
     * Example with a 200 px button: releasing at -120 px at -100 px/s opens to -200 because 120
     * exceeds 100. A leftward fling faster than 600 px/s opens from any position, and a rightward
     * one faster than 300 px/s closes.
     */
    private void animateSettle(float xVelocity) {
        float translationX = contentLayout.getTranslationX();
        float removeWidth = removeButton.getWidth();
        //若是滑动距离超过删除按钮宽度的一半，则自动张开，反之则关闭
        boolean isOpen = Math.abs(-translationX) > removeWidth / 2;
        /**
         * 1.向左快速滑动：张开
         * 2.向右快速滑动：关闭
         * 3.其余情况按当前位置决定
         */
        if (xVelocity < 0 && (-xVelocity) > maxOffset) {
            contentLayout.animate().translationX(-removeWidth).setDuration(70).setInterpolator(new LinearOutSlowInInterpolator()).start();
        } else if (xVelocity > 0 && xVelocity > (maxOffset / 2)) {
            contentLayout.animate().translationX(0).setDuration(70).setInterpolator(new LinearOutSlowInInterpolator()).start();
        } else {
            if (isOpen) {
                contentLayout.animate().translationX(-removeWidth).setDuration(70).setInterpolator(new LinearOutSlowInInterpolator()).start();
            } else {
                contentLayout.animate().translationX(0).setDuration(70).setInterpolator(new LinearOutSlowInInterpolator()).start();
            }
        }
    }

    private void moveContent(float dx) {
        float contentTranslationX = contentLayout.getTranslationX();

        // Keeps the translation between minus the button width and zero; for example at -150 px
        // with dx -80 and a 200 px button, dx becomes -50 and the content stops at -200.
        if (contentTranslationX + dx < -removeButton.getWidth()) {
            dx = -removeButton.getWidth() - contentTranslationX;
        } else if (contentTranslationX + dx > 0) {
            dx = -contentTranslationX;
        }
        contentLayout.setTranslationX(contentTranslationX + dx);
    }
}
