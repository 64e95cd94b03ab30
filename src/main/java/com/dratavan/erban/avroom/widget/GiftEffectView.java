/*
 * Shows a banner announcing a received gift. showGiftEffect fills in the sender, receiver, gift
 * name, count and a background picked by price tier, then slides and fades the container in and
 * may play an SVGA animation. It also queues a message that starts the exit animation six seconds
 * later. A weakly referenced Handler delivers that delayed message, and cancelExitTimer removes
 * it. The playing flag is set on entry and read through isPlaying. GiftEffectListener.onEffectEnd
 * tells the host the banner is done, and it is posted at once when no gift info can be found.
 */
package com.dratavan.erban.avroom.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.xchat_android_core.gift.GiftModel;
import com.dratavan.xchat_android_core.gift.bean.GiftInfo;
import com.dratavan.xchat_android_core.gift.bean.GiftReceiveInfo;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_library.utils.ScreenUtil2;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

public class GiftEffectView extends RelativeLayout implements SVGACallback {

    private ImageView imageBg, giftLightBg, giftImage;
    private CircleImageView benefactorAvatar, receiverAvatar;
    private TextView benefactorNick, receiverNick, giftNumber, giftName;
    private SVGAImageView svgaImageView;
    private View svgaBackground;

    private RelativeLayout container;

    /**
     * Carries the delayed exit message (what 0) queued by showGiftEffect.
     */
    private GiftEffectHandler exitHandler;

    private GiftEffectListener giftEffectListener;

    /**
     * Becomes true as soon as showGiftEffect starts. It is cleared when no gift info is found or
     * inside the exit animation's end callback.
     */
    private boolean playing;


    public boolean isPlaying() {
        return playing;
    }

    public GiftEffectView(Context context) {
        super(context);
        initView();
    }

    public GiftEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GiftEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 设置礼物光环状态监听
     *
     * @param giftEffectListener 监听
     */
    public void setGiftEffectListener(GiftEffectListener giftEffectListener) {
        this.giftEffectListener = giftEffectListener;
    }

    /**
     * setLoops(1) makes each SVGA play once, and setClearsAfterStop(true) clears its last frame
     * when it stops. The handler is built here with the no-argument Handler constructor, so it
     * uses the looper of the thread that creates the view.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_gift_effect, this, true);
        exitHandler = new GiftEffectHandler(this);
        container = findViewById(R.id.container);
        imageBg = findViewById(R.id.img_bg);
        giftLightBg = findViewById(R.id.gift_light_bg);
        giftImage = findViewById(R.id.gift_img);
        benefactorAvatar = findViewById(R.id.benefactor_avatar);
        receiverAvatar = findViewById(R.id.receiver_avatar);
        benefactorNick = findViewById(R.id.benefactor_nick);
        receiverNick = findViewById(R.id.receiver_nick);
        giftNumber = findViewById(R.id.gift_number);
        giftName = findViewById(R.id.gift_name);

        svgaImageView = findViewById(R.id.svga_imageview);
        svgaImageView.setCallback(this);
        svgaImageView.setClearsAfterStop(true);
        svgaImageView.setLoops(1);
        svgaBackground = findViewById(R.id.svga_imageview_bg);
    }

    /**
     * 显示礼物光环
     *
     * @param giftReceiveInfo 礼物信息
     */
    public void showGiftEffect(GiftReceiveInfo giftReceiveInfo) {
        playing = true;// 正在播放
        // Prefers the locally cached gift list. It falls back to the gift carried in the message
        // when the id is unknown or the cached entry has an empty image url.
        GiftInfo info = GiftModel.get().findGiftInfoById(giftReceiveInfo.getGiftId());
        if (info == null || TextUtils.isEmpty(info.getGiftUrl())) {
            info = giftReceiveInfo.getGift();
        }
        // With no gift at all nothing is shown. onEffectEnd is posted rather than called directly,
        // so the listener runs after this method returns.
        if (info == null) {
            playing = false;
            if (giftEffectListener != null) {
                post(giftEffectListener::onEffectEnd);
            }
            return;
        }
        ImageLoader.loadImage(benefactorAvatar.getContext(), giftReceiveInfo.getAvatar(), benefactorAvatar);
        ImageLoader.loadImage(giftImage.getContext(), info.getGiftUrl(), giftImage);
        benefactorNick.setText(giftReceiveInfo.getNick());
        giftNumber.setText("X" + giftReceiveInfo.getGiftNum());
        giftName.setText(info.getGiftName());
        container.setVisibility(VISIBLE);

        // A missing target avatar or nick is shown as the fixed all-mic icon and label in place of
        // a single receiver.
        if (StringUtil.isEmpty(giftReceiveInfo.getTargetAvatar()) || StringUtil.isEmpty(giftReceiveInfo.getTargetNick())) {
            receiverAvatar.setImageResource(R.drawable.icon_gift_all_mic);
            receiverNick.setText("全麦");
        } else {
            ImageLoader.loadAvatar(receiverAvatar.getContext(), giftReceiveInfo.getTargetAvatar(), receiverAvatar);
            receiverNick.setText(giftReceiveInfo.getTargetNick());
        }

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.light_bg_rotate_anim);
        animation.setInterpolator(new LinearInterpolator());
        giftLightBg.setAnimation(animation);

        // 屏幕中间位置，作为入场动画的终点
        Point point = new Point();
        point.x = ScreenUtil2.getScreenWidth(getContext()) / 2;

        // Slides from 400dp left to a translationX of half the screen width minus half the
        // container width. With a 1080px screen and a 600px container it ends at 240px, over
        // 500ms, together with the fade-in below.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(container, "translationX", -UIUtil.dip2px(getContext(), 400), point.x - (container.getWidth() / 2)).setDuration(500);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.start();

        ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(container, "alpha", 0f, 1f).setDuration(500);
        objectAnimatorAlpha.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimatorAlpha.start();

        // Price is gold price times count, and also times the receiver count when personCount is
        // positive. Example: price 100, 10 gifts and 6 people give 6000, which picks bg_2. Below
        // 520 no branch runs and imageBg keeps the image it already had.
        int price = info.getGoldPrice() * giftReceiveInfo.getGiftNum();
        if (giftReceiveInfo.getPersonCount() > 0) {
            price = info.getGoldPrice() * giftReceiveInfo.getGiftNum() * giftReceiveInfo.getPersonCount();
        }
        if (price >= 520 && price < 4999) {
            imageBg.setImageResource(R.drawable.icon_gift_effect_bg_1);
        } else if (price >= 4999 && price < 9999) {
            imageBg.setImageResource(R.drawable.icon_gift_effect_bg_2);
        } else if (price >= 9999) {
            imageBg.setImageResource(R.drawable.icon_gift_effect_bg_3);
        }
        // After 6000ms the handler calls startExitAnimation. cancelExitTimer removes this message
        // if it is still pending.
        exitHandler.sendEmptyMessageDelayed(0, 6000);
        // SVGA is tried only when the gift is flagged as having one and has a url. A malformed url
        // is printed, and the banner goes on without the animation.
        if (info.isHasVggPic() && !StringUtil.isEmpty(info.getVggUrl())) {
            try {
                playSvga(info.getVggUrl());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    private void playSvga(String vggUrl) throws MalformedURLException {
        // Room-wide switch: when mIsNeedGiftEffect is false, nothing is parsed or played.
        if (AvRoomDataManager.get().mIsNeedGiftEffect) {
            SVGAParser parser = new SVGAParser(getContext());
            parser.parse(new URL(vggUrl), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    svgaImageView.setImageDrawable(drawable);
                    svgaImageView.startAnimation();
                    svgaBackground.setVisibility(VISIBLE);
                    ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(svgaBackground, "alpha", 0, 2).setDuration(800);
                    objectAnimatorAlpha.setInterpolator(new AccelerateDecelerateInterpolator());
                    objectAnimatorAlpha.start();
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    /**
     * 退出动画
     */
    private void startExitAnimation() {
        // Builds a 500ms slide from the container's current x to the full screen width, paired
        // with a 500ms fade from opaque to transparent.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(container, "translationX", container.getX(), ScreenUtil2.getScreenWidth(getContext())).setDuration(500);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.start();

        ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(container, "alpha", 1f, 0f).setDuration(500);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // playing is cleared only when a listener is set, right before that listener is
                // told the effect ended.
                if (giftEffectListener != null) {
                    playing = false;
                    giftEffectListener.onEffectEnd();
                }
            }
        });
        objectAnimatorAlpha.start();
    }

    /**
     * 取消定时退出
     */
    public void cancelExitTimer() {
        // Removes only the pending exit message (what 0). An exit animation that has already begun
        // is not affected.
        exitHandler.removeMessages(0);
    }

    /**
     * Called when the single SVGA loop ends. It hides the background that onComplete made visible.
     */
    @Override
    public void onFinished() {
        svgaBackground.setVisibility(GONE);
    }

    @Override
    public void onRepeat() {
    }

    @Override
    public void onStep(int i, double v) {
    }

    /**
     * Static and holding a WeakReference, so a queued exit message does not keep the view alive.
     * If the view is collected first, the message is ignored.
     */
    private static class GiftEffectHandler extends Handler {

        private WeakReference<GiftEffectView> viewRef;

        GiftEffectHandler(GiftEffectView target) {
            viewRef = new WeakReference<>(target);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (viewRef == null) return;
            GiftEffectView target = viewRef.get();
            if (target == null) return;
            // Only what 0 is handled, matching the message sent from showGiftEffect and removed by
            // cancelExitTimer.
            switch (msg.what) {
                case 0:
                    target.startExitAnimation();
                    break;
            }
        }
    }

    /**
     * Implemented by the host. onEffectEnd is invoked on the posted no-gift path and from the end
     * callback set in startExitAnimation.
     */
    public interface GiftEffectListener {

        void onEffectEnd();
    }
}
