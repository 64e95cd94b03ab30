/*
 * Shows room gifts in two ways: a message object handed to a GiftQueueManager that drives two
 * GiftFrameLayout slots, and, for gifts with an effect URL, an SVGA animation over a fading
 * background view. Effects wait in pendingGifts and run one at a time, with the playing flag
 * keeping a second one from starting while one is in progress. Three places clear playing and call
 * playNextEffect (the parser's no-arg a(), this view's own a(), and a malformed URL), so the queue
 * drains in arrival order. Messages are only built while type is 0, which setType controls.
 */
package com.pelridor.erban.avroom.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.b;
import com.opensource.svgaplayer.f;
import com.opensource.svgaplayer.m;
import com.pelridor.erban.R;
import com.pelridor.erban.ui.gift.widget.GiftAnimation;
import com.pelridor.erban.ui.gift.widget.GiftFrameLayout;
import com.pelridor.erban.ui.gift.widget.GiftMessage;
import com.pelridor.erban.ui.gift.widget.GiftQueueManager;
import com.pelridor.xchat_core.gift.GiftInfo;
import com.pelridor.xchat_core.gift.GiftModel;
import com.pelridor.xchat_core.gift.GiftReceiveInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class GiftView extends RelativeLayout implements b {

    private GiftFrameLayout giftLayout1;
    private GiftFrameLayout giftLayout2;

    private GiftMessage giftMessage;
    private GiftQueueManager giftQueueManager;

    private SVGAImageView svgaImageView;
    private View svgaBackground;

    /**
     * FIFO of gifts whose effect has not started yet; playNextEffect takes from the front.
     */
    private List<GiftInfo> pendingGifts;

    private int type;
    /**
     * Set true in playSvga and reset by the completion handlers; while true, enqueueGiftEffect
     * only appends.
     */
    private boolean playing;

    public GiftView(Context context) {
        super(context);
        inflateLayout();
    }

    public GiftView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        inflateLayout();
    }

    public GiftView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        inflateLayout();
    }


    /**
     * Every constructor ends here; attachToRoot true makes the inflated children children of this
     * view, which the findViewById calls in initViews rely on.
     */
    private void inflateLayout() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.layout_gift_view, this, true);

        initViews();
    }

    private void initViews() {
        giftLayout1 = (GiftFrameLayout) findViewById(R.id.gift_layout_1);
        giftLayout2 = (GiftFrameLayout) findViewById(R.id.gift_layout_2);

        giftQueueManager = new GiftQueueManager();

        pendingGifts = new ArrayList<>();

        // Keys 0 and 1 give the queue manager its two display slots.
        SparseArray<GiftFrameLayout> mGiftFrameLayouts = new SparseArray<>();
        mGiftFrameLayouts.append(0, giftLayout1);
        mGiftFrameLayouts.append(1, giftLayout2);

        giftQueueManager.setGiftLayouts(false, mGiftFrameLayouts)
                //自定义动画
                .setCustomAnimation(new GiftAnimation());


        svgaImageView = (SVGAImageView) findViewById(R.id.svga_imageview);
        // Registering this view means its a, b and a(int, double) overrides receive the player's
        // calls; one loop per effect.
        svgaImageView.setCallback(this);
        svgaImageView.setClearsAfterStop(true);
        svgaImageView.setLoops(1);
        svgaBackground = findViewById(R.id.svga_imageview_bg);
    }

    public void onGiftReceived(GiftReceiveInfo giftReceiveInfo) {

        // type starts at 0, so gifts show until setType sets another value, after which both the
        // message and the effect are dropped.
        if (type == 0) {
            showGiftMessage(giftReceiveInfo);
        }
    }

    private void showGiftMessage(GiftReceiveInfo giftReceiveInfo) {
        // An id unknown to GiftModel yields null, and then nothing is shown or queued.
        GiftInfo giftInfo = GiftModel.get().findGiftInfoById(giftReceiveInfo.getGiftId());
        if (giftInfo != null) {
            giftMessage = new GiftMessage();
            // The count is fixed at 1 while the received quantity goes into the hit combo; the
            // send time is taken locally, not from the sender.
            giftMessage.setGiftId("" + giftInfo.getGiftId())
                    .setGiftName("送出" + giftInfo.getGiftName())
                    .setGiftCount(1).setGiftPic(giftInfo.getGiftUrl())
                    .setSendUserId("" + giftReceiveInfo.getUid())
                    .setSendUserName(giftReceiveInfo.getNick())
                    .setSendUserPic(giftReceiveInfo.getAvatar())
                    .setSendGiftTime(Long.valueOf(System.currentTimeMillis()))
                    .setCurrentStart(false).setHitCombo(giftReceiveInfo.getGiftNum());

            giftQueueManager.addGift(giftMessage);

            // The message is shown regardless; the animation is queued only when the gift has an
            // effect flag and a non-empty vgg URL.
            if (giftInfo.isHasEffect() && !StringUtil.isEmpty(giftInfo.getVggUrl())) {
                enqueueGiftEffect(giftInfo);
            }
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    private void enqueueGiftEffect(GiftInfo giftInfo) {

        pendingGifts.add(giftInfo);

        // E.g. three gifts arriving while an effect runs are appended and later played in that
        // order.
        if (!playing) {
            playNextEffect();
        }
    }

    private void playNextEffect() {

        // With an empty queue this returns and playing stays false, since every caller has cleared
        // it first.
        if (pendingGifts != null && pendingGifts.size() > 0) {

            GiftInfo next = pendingGifts.remove(0);
            try {
                playSvga(next.getVggUrl());
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // playSvga set playing before new URL threw, so it is reset; the bad entry is
                // already removed, so the retry ends once the queue is empty.
                playing = false;
                playNextEffect();
            }
        }
    }

    private void playSvga(String url) throws MalformedURLException {

        // Set before the asynchronous parse so gifts arriving while the file loads are queued
        // instead of starting in parallel.
        playing = true;

        f parser = new f(getContext());
        parser.a(new URL(url), new f.b() {

            @Override
            public void a(m videoItem) {
                // Wraps the parsed item in a drawable for the image view, calls b() on it, then
                // fades the background in over 800 ms.
                com.opensource.svgaplayer.d drawable = new com.opensource.svgaplayer.d(videoItem);
                svgaImageView.setImageDrawable(drawable);
                svgaImageView.b();

                svgaBackground.setVisibility(VISIBLE);
                ObjectAnimator alpha = ObjectAnimator.ofFloat(svgaBackground, "alpha", 0f, 2f)
                        .setDuration(800);
                alpha.setInterpolator(new AccelerateDecelerateInterpolator());
                alpha.start();
            }

            @Override
            public void a() {
                // This branch moves to the next effect without touching the background, which it
                // never made visible.
                playing = false;
                playNextEffect();
            }
        });
    }


    public void onRepeat() {
    }

    @Override
    public void a() {
        // Hides the background that the parse callback showed, then continues with the queue.
        svgaBackground.setVisibility(GONE);
        playing = false;
        playNextEffect();
    }

    @Override
    public void b() {
    }

    @Override
    public void a(int i, double v) {
    }
}
