/*
 * A ViewFlipper whose items come from an Adapter with ViewHolders. setAdapter creates and binds
 * one holder per item straight away and adds their views. start() then flips to the next item
 * every INTERVAL_MILLIS: the new item slides up from below and the old one slides up out of view.
 * Holders are never recycled, so every item keeps its own view for as long as the adapter is set.
 */
package com.dratavan.erban.ui.widget.marqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/**
 * A vertical marquee whose items come from an adapter, like a RecyclerView: each item is shown
 * for a few seconds and then scrolls up to the next.
 */
public class BetterMarqueeView extends ViewFlipper {

    /**
     * Time between flips, with ANIM_MILLIS for each slide.
     */
    private static final int INTERVAL_MILLIS = 3000;
    private static final int ANIM_MILLIS = 500;

    private Adapter adapter;

    public BetterMarqueeView(Context context) {
        this(context, null);
    }

    public BetterMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL_MILLIS);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    /**
     * Offsets are fractions of the view's own height: the new item starts one height below, and
     * the old item ends one height above.
     */
    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIM_MILLIS);
        return animation;
    }

    /** Replaces the items with the adapter's. */
    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter adapter) {
        // Flipping is stopped before the old views go, and it does not restart until start() is
        // called again.
        stopFlipping();
        removeAllViews();
        this.adapter = adapter;
        // One holder is created and bound for each position; a null adapter is not accepted here.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ViewHolder holder = adapter.onCreateViewHolder(this);
            adapter.onBindViewHolder(holder, i);
            addView(holder.itemView);
        }
    }

    /** Starts scrolling when there is more than one item. */
    public void start() {
        // Zero or one item leaves the view still.
        if (adapter != null && adapter.getItemCount() > 1) {
            startFlipping();
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        public abstract VH onCreateViewHolder(ViewGroup container);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
