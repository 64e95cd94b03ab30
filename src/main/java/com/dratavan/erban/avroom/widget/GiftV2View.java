/*
 * Plays the chat-room overlay animations: gift icons flying from sender seat to receiver seat,
 * magic animations moving along curves, monster-attack icons, and queued full-screen gift and
 * magic explode effects. Public show methods split multi-target messages into one entry per
 * receiver, look up seat coordinates from AvRoomDataManager, borrow SVGAImageViews from
 * SvgaImagePool and animate them relative to their start point, returning each view when its
 * animation ends. Big gifts and explode effects are sequenced through MessageHandler: message 0
 * feeds giftQueue and GiftEffectView, message 1 feeds magicQueue and the single magicExplodeView.
 * State shared across these paths is the two queues, the SVGA cache, the in-flight monster map and
 * the destroyed flag that release() sets on detach.
 */
package com.dratavan.erban.avroom.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.gift.GiftModel;
import com.dratavan.xchat_android_core.gift.bean.GiftInfo;
import com.dratavan.xchat_android_core.gift.bean.GiftReceiveInfo;
import com.dratavan.xchat_android_core.gift.bean.MultiGiftReceiveInfo;
import com.dratavan.xchat_android_core.magic.MagicModel;
import com.dratavan.xchat_android_core.magic.ObjectPool;
import com.dratavan.xchat_android_core.magic.bean.MagicInfo;
import com.dratavan.xchat_android_core.magic.bean.MagicReceivedInfo;
import com.dratavan.xchat_android_core.magic.bean.MultiMagicReceivedInfo;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterAttackInfo;
import com.dratavan.xchat_android_library.utils.ScreenUtil2;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * Implements GiftEffectListener so that GiftEffectView calls onEffectEnd when a big gift effect
 * finishes, which is how giftQueue is drained.
 */
public class GiftV2View extends FrameLayout implements GiftEffectView.GiftEffectListener {

    private static final String TAG = GiftV2View.class.getSimpleName();

    private GiftEffectView giftEffectView;
    /**
     * One shared view for explode effects, so only one explode plays at a time; magicQueue orders
     * them.
     */
    private SVGAImageView magicExplodeView;
    private Context context;
    /**
     * Big gift entries waiting while giftEffectView is busy; onEffectEnd shows and removes the
     * head.
     */
    private List<GiftReceiveInfo> giftQueue;
    /**
     * The head entry is the explode being loaded or played; entries leave only through
     * playNextExplode, and a newly added entry starts playback only when it makes the size 1.
     */
    private List<MagicReceivedInfo> magicQueue;
    private SVGAParser svgaParser;
    private int screenHeight;
    private int screenWidth;
    private int explodeSize;
    /**
     * Every pooled view is an 80 dp square; half of this size is subtracted from target points so
     * the view's centre, not its corner, lands on them.
     */
    private int itemHeight;
    private int itemWidth;
    /**
     * Set by release(); recycleView reads it to decide whether a returned view is removed from
     * this layout.
     */
    private boolean destroyed = false;
    /**
     * Keyed by the animation URL string; entries are added only after a successful parse and are
     * never removed.
     */
    private HashMap<String, SVGAVideoEntity> svgaCache;
    /**
     * Shared by every gift flight, as fractions of the 3200 ms run: a pop to 1.3 at 10% (320 ms),
     * back to 1.0 by 20%, growth to 2.0 by 50% (1600 ms), held to 80%, and back to 1.0 at the end.
     */
    private Keyframe[] scaleKeyframes;
    /**
     * Holds the translation at 0 for the first 30% (960 ms) so the pop happens at the start seat;
     * playGiftAnimation appends the per-flight keyframes after these three.
     */
    private Keyframe[] translateKeyframes;
    private SvgaImagePool svgaPool;
    private MessageHandler handler;
    /**
     * In-flight monster attacks keyed by sequence; its size decides whether a new attack starts at
     * once or after a delay, and each entry is removed when its animation ends.
     */
    private volatile Hashtable<Integer, MonsterAttackInfo> monsterAttacks = new Hashtable<>();

    public GiftV2View(Context context) {
        this(context, null);
    }

    public GiftV2View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftV2View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters: the layout is inflated before the two child views are looked up, and the
     * listener is registered before any gift can be shown. Screen size is read once here, so later
     * size changes are not picked up.
     */
    private void init(Context context) {
        this.context = context;
        svgaParser = new SVGAParser(context);
        svgaCache = new HashMap<>(20);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_gift_v2_view, this, true);
        screenWidth = ScreenUtil2.getScreenWidth(getContext());
        screenHeight = ScreenUtil2.getScreenHeight(getContext());
        explodeSize = UIUtil.dip2px(context, 90.0);
        itemWidth = UIUtil.dip2px(context, 80.0);
        itemHeight = UIUtil.dip2px(context, 80.0);
        // 缩放动画Keyframe
        scaleKeyframes = new Keyframe[]{
                Keyframe.ofFloat(0, 1.0f),
                Keyframe.ofFloat(0.1f, 1.3f),
                Keyframe.ofFloat(0.2f, 1.0f),
                Keyframe.ofFloat(0.3f, 1.0f),
                Keyframe.ofFloat(0.5f, 2.0f),
                Keyframe.ofFloat(0.8f, 2.0f),
                Keyframe.ofFloat(1f, 1.0f)
        };
        translateKeyframes = new Keyframe[]{
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.2f, 0f),
                Keyframe.ofFloat(0.3f, 0f),
        };
        giftQueue = new ArrayList<>();
        magicQueue = new ArrayList<>();
        giftEffectView = (GiftEffectView) this.findViewById(R.id.gift_effect_view);
        magicExplodeView = (SVGAImageView) findViewById(R.id.magic_explode_view);
        giftEffectView.setGiftEffectListener(this);
        handler = new MessageHandler(this);
        svgaPool = new SvgaImagePool(this);
    }

    /**
     * Fans a multi-target message out into one GiftReceiveInfo per target uid, copying sender,
     * count and gift into each, so playGiftList prices the whole batch together. An empty target
     * list reaches playGiftList as an empty list, which does nothing.
     */
    public void showMultiGift(MultiGiftReceiveInfo giftReceiveInfo) {

        if (null == giftReceiveInfo) {
            return;
        }
        this.setVisibility(VISIBLE);
        List<Long> targetUids = giftReceiveInfo.getTargetUids();

        List<GiftReceiveInfo> infos = new ArrayList<>();

        for (Long targetUid : targetUids) {
            GiftReceiveInfo receiveInfo = new GiftReceiveInfo();
            receiveInfo.setUid(giftReceiveInfo.getUid());
            receiveInfo.setGiftNum(giftReceiveInfo.getGiftNum());
            receiveInfo.setTargetUid(targetUid);
            receiveInfo.setNick(giftReceiveInfo.getNick());
            receiveInfo.setGiftId(giftReceiveInfo.getGiftId());
            receiveInfo.setAvatar(giftReceiveInfo.getAvatar());
            receiveInfo.setGift(giftReceiveInfo.getGift());
            infos.add(receiveInfo);
        }
        playGiftList(infos);
    }

    private void playMagicList(List<MagicReceivedInfo> infos) {
        // Nothing runs when gift effects are switched off, the list is empty, or no room is
        // current.
        if (AvRoomDataManager.get().mIsNeedGiftEffect && infos.size() > 0 && AvRoomDataManager.get().mCurrentRoomInfo != null) {
            // 先播放路径动画, 然后播放爆炸动画
            boolean hasExplodeAnim = false;
            MagicReceivedInfo explodeInfo = null;
            // Only the first entry flagged for an explode is kept, so a magic sent to several
            // targets plays its path animation per target but its explode once.
            for (MagicReceivedInfo magicReceivedInfo : infos) {
                if (magicReceivedInfo.isNeedShowExplodeEffect()) {
                    explodeInfo = magicReceivedInfo;
                    hasExplodeAnim = true;
                    break;
                }
            }


            for (MagicReceivedInfo magicReceivedInfo : infos) {
                SparseArray<Point> micPointMap;
                micPointMap = AvRoomDataManager.get().mMicPointMap;
                int micPosition1 = AvRoomDataManager.get().getMicPosition(magicReceivedInfo.getUid());
                int micPosition2 = AvRoomDataManager.get().getMicPosition(magicReceivedInfo.getTargetUid());
                Point point1 = micPointMap.get(micPosition1);
                Point point2 = micPointMap.get(micPosition2);
                // A receiver without a seat point falls back to the top centre: half the screen
                // width, 35 dp down. A missing sender point is replaced later in playMagic.
                if (point2 == null) {
                    point2 = new Point(UIUtil.getScreenWidth(context) / 2, UIUtil.dip2px(context, 35.0));
                }
                playMagic(point1, point2, magicReceivedInfo);
            }
            // ArrayList.add always returns true, so the entry is always queued; it is sent at once
            // only when it is the sole entry and the explode view is idle, otherwise it waits for
            // playNextExplode to reach it.
            if (hasExplodeAnim && magicQueue.add(explodeInfo) && magicQueue.size() == 1 && !magicExplodeView.isAnimating()) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = magicQueue.get(0);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * For each receiver this starts a flight animation and adds goldPrice times giftNum to a
     * running total; the total decides whether the big effect plays. Example: two receivers of a
     * 300-gold gift, count 1, give 600, which reaches 520 and queues one big effect; a total of
     * 519 queues none.
     */
    private void playGiftList(List<GiftReceiveInfo> infos) {

        if (infos.size() > 0 && AvRoomDataManager.get().mCurrentRoomInfo != null) {
            int total = 0;
            for (GiftReceiveInfo giftReceiveInfo : infos) {
                SparseArray<Point> micPointMap = AvRoomDataManager.get().mMicPointMap;
                GiftInfo giftInfo = GiftModel.get().findGiftInfoById(giftReceiveInfo.getGiftId());
                // The globally configured gift wins; the copy carried in the message is used only
                // when the config has no entry or an empty URL.
                if ((giftInfo == null) || TextUtils.isEmpty(giftInfo.getGiftUrl())) {//如果全局配置中没找到，那么从单个礼物消息中buffer中取
                    giftInfo = giftReceiveInfo.getGift();
                }
                int micPosition1 = AvRoomDataManager.get().getMicPosition(giftReceiveInfo.getUid());
                int micPosition2 = AvRoomDataManager.get().getMicPosition(giftReceiveInfo.getTargetUid());
                Point point1 = micPointMap.get(micPosition1);
                Point point2 = micPointMap.get(micPosition2);
                if (point2 == null) {
                    point2 = new Point(UIUtil.getScreenWidth(context) / 2, UIUtil.dip2px(context, 35.0));
                }
                playGiftAnimation(point1, point2, giftInfo);
                int goldPrice = giftInfo.getGoldPrice();
                total += goldPrice * giftReceiveInfo.getGiftNum();
            }
            // 是否需要显示大礼物
            if (total >= 520) {
                // 设置一个延迟
                Message msg = Message.obtain();
                msg.what = 0;
                GiftReceiveInfo giftReceiveInfo = infos.get(0);
                // The first entry stands for the whole batch, carrying the receiver count, e.g. 3
                // for a gift sent to three seats.
                giftReceiveInfo.setPersonCount(infos.size());
                msg.obj = giftReceiveInfo;
                // Handled by MessageHandler 200 ms later, which passes it to playGift on the
                // handler's thread.
                handler.sendMessageDelayed(msg, 200);
            }
        }
    }

    /**
     * 是否是压缩魔法
     */
    private boolean isOverlayMagic(MagicReceivedInfo magicReceivedInfo) {
        // Position 1 marks an overlay magic; the config value is preferred and the message field
        // is used only when the config lacks this magic. Overlay magics get no sideways jitter in
        // createCurvePath.
        int magicId = magicReceivedInfo.getMagicId();
        MagicInfo info = MagicModel.get().getMagicInfo(magicId);
        boolean isOverlay;
        if (info == null) { // 极端情况,有消息先来了,没有配置
            isOverlay = magicReceivedInfo.getPosition() == 1;
        } else {
            isOverlay = info.getPosition() == 1;
        }
        return isOverlay;
    }

    /**
     * 解析配置里面路径动画
     */
    private String resolvePathAnim(int magicId, String pathAnim) {
        // The URL from the message wins; an empty one falls back to the config, and a missing
        // config yields an empty string, which makes playMagic give up.
        String result = pathAnim;
        if (TextUtils.isEmpty(result)) {
            // 如果网络礼物没有取到本地缓存
            MagicInfo info = MagicModel.get().getMagicInfo(magicId);
            if (info == null) {
                result = "";
            } else {
                result = info.getPathAnim();
            }
        }
        return result;
    }


    /**
     * 解析配置定义的魔法爆炸动画
     */
    private String resolveExplodeAnim(int magicId, String explodeAnim) {
        // Same resolution as resolvePathAnim; an empty result makes the handler skip this explode
        // and move to the next queued one.
        String result = explodeAnim;
        if (TextUtils.isEmpty(result)) {
            // 如果网络礼物没有取到本地缓存
            MagicInfo info = MagicModel.get().getMagicInfo(magicId);
            if (info == null) {
                result = "";
            } else {
                result = info.getExplodeAnim();
            }
        }
        return result;
    }

    /**
     * 显示礼物
     */
    public void showGift(GiftReceiveInfo giftReceiveInfo) {
        // Wrapping a single message in a list lets single and multi-target gifts share one code
        // path.
        List<GiftReceiveInfo> giftReceiveInfoList = new ArrayList<>();
        giftReceiveInfoList.add(giftReceiveInfo);
        playGiftList(giftReceiveInfoList);
    }


    /**
     * 显示魔法
     */
    public void showMagic(MagicReceivedInfo giftReceiveInfo) {
        List<MagicReceivedInfo> giftReceiveInfoList = new ArrayList<>();
        giftReceiveInfoList.add(giftReceiveInfo);
        playMagicList(giftReceiveInfoList);
    }

    /**
     * 显示打怪动画
     */
    public void showMonsterAttack(MonsterAttackInfo monsterAttackInfo, View targetView) {
        // The target view must already be laid out, since its window position and size define
        // where the icon ends.
        playMonsterAttack(monsterAttackInfo, targetView);
    }

    /**
     * 显示多人魔法
     */
    public void showMultiMagic(MultiMagicReceivedInfo magicReceivedInfo) {

        if (null == magicReceivedInfo) {
            return;
        }
        this.setVisibility(VISIBLE);

        // Like showMultiGift, but also copies both animation URLs, the explode flag and position
        // to every entry; playMagicList still queues only the first flagged explode.
        List<Long> targetUids = magicReceivedInfo.getTargetUids();

        List<MagicReceivedInfo> infos = new ArrayList<>();

        for (Long targetUid : targetUids) {
            MagicReceivedInfo info = new MagicReceivedInfo();
            info.setUid(magicReceivedInfo.getUid());
            info.setNumber(magicReceivedInfo.getNumber());
            info.setTargetUid(targetUid);
            info.setNick(magicReceivedInfo.getNick());
            info.setMagicId(magicReceivedInfo.getMagicId());
            info.setAvatar(magicReceivedInfo.getAvatar());
            info.setPathAnim(magicReceivedInfo.getPathAnim());
            info.setExplodeAnim(magicReceivedInfo.getExplodeAnim());
            info.setNeedShowExplodeEffect(magicReceivedInfo.isNeedShowExplode());
            info.setPosition(magicReceivedInfo.getPosition());
            infos.add(info);
        }
        playMagicList(infos);
    }

    // 播放大礼物动画
    private void playGift(GiftReceiveInfo giftReceiveInfo) {
        // The entry is always appended; if the effect view is idle it is shown at once and the
        // head removed, otherwise onEffectEnd shows entries in arrival order.
        giftQueue.add(giftReceiveInfo);
        if (!giftEffectView.isPlaying()) {// 如果没有礼物在播放
            giftEffectView.showGiftEffect(giftReceiveInfo);
            giftQueue.remove(0);
        }
    }


    // 播放打怪动画
    private void playMonsterAttack(final MonsterAttackInfo info, final View targetView) {
        Point point1;
        // Attacks sent by the current user start at the bottom-right corner (screen width minus
        // one item, 50 dp above the bottom edge); others start at a random x along the bottom
        // edge.
        if (Objects.equals(info.getUid(), AuthModel.get().getCurrentUid())) {//如果是我发起的
            point1 = new Point(screenWidth - itemWidth, screenHeight - UIUtil.dip2px(context, 50.0));
        } else {
            point1 = new Point(new Random().nextInt(screenWidth), screenHeight);
        }
        // The pool positions the view at point1 through its margins, so the curve, which starts at
        // (0,0), is applied as a translation relative to that start.
        final SVGAImageView monsterView = svgaPool.borrowView(point1);
        // Kept hidden until the animator starts, so an attack whose start is delayed does not sit
        // visibly at its start point.
        monsterView.setVisibility(View.GONE);
        ImageLoader.loadImage(context, info.getMagicIcon(), monsterView);
        int[] point2 = new int[2];
        targetView.getLocationInWindow(point2);
        // Shifting by half the item size centres the icon on the target. Example: a 60 px target
        // at x 100 with a 240 px item gives 100 + 30 - 120 = 10.
        point2[0] = point2[0] + targetView.getWidth() / 2 - itemWidth / 2;
        point2[1] = point2[1] + targetView.getHeight() / 2 - itemHeight / 2;
        final Path path = createCurvePath(point1, new Point(point2[0], point2[1]), false);
        ValueAnimator xTranslationAndYTranslationAnimator;
        // ObjectAnimator.ofFloat with a Path needs API 21; below that the position is read from a
        // PathMeasure at the animated fraction on each frame.
        if (Build.VERSION_CODES.LOLLIPOP > android.os.Build.VERSION.SDK_INT) {
            xTranslationAndYTranslationAnimator = ObjectAnimator.ofFloat(0.0f, 1.0f);
            xTranslationAndYTranslationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                float[] pos = new float[2];

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    PathMeasure measure = new PathMeasure(path, false);
                    measure.getPosTan(fraction * measure.getLength(), pos, null);
                    monsterView.setTranslationX(pos[0]);
                    monsterView.setTranslationY(pos[1]);
                }
            });
        } else {
            xTranslationAndYTranslationAnimator = ObjectAnimator.ofFloat(monsterView, View.TRANSLATION_X, View.TRANSLATION_Y, path);
        }

        xTranslationAndYTranslationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                monsterView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On end the view goes back to the pool, the attack leaves the in-flight map, and
                // a RoomEvent with code 66 carrying the attack info is pushed to the chat-room
                // event observable.
                svgaPool.recycleView(monsterView);
                monsterAttacks.remove(info.getSequence());
                IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent().setEvent(66).setMonsterAttackReceiveInfo(info));
            }
        });
        xTranslationAndYTranslationAnimator.setDuration(1000);
        // The attack is counted before the check, so with 9 in flight the new one makes 10 and
        // starts 500 ms later. A repeated sequence overwrites its entry and does not raise the
        // count.
        monsterAttacks.put(info.getSequence(), info);
        if (monsterAttacks.size() >= 10) {//如果正在播放的数量达到10个，每次延迟播放
            postDelayed(xTranslationAndYTranslationAnimator::start, 500);
        } else {
            xTranslationAndYTranslationAnimator.start();
        }
    }

    // 播放魔法
    private void playMagic(Point point1, Point point2, MagicReceivedInfo info) {
        if (!AvRoomDataManager.get().mIsNeedGiftEffect) {
            return;
        }

        // A sender without a seat point starts at the bottom-right corner, as an own monster
        // attack does.
        if (null == point1) {
            point1 = new Point(screenWidth - itemWidth, screenHeight - UIUtil.dip2px(context, 50.0));
        }
        // The explode variant is scaled 1.5; the path animator changes only translation, so that
        // scale holds for the whole flight.
        final SVGAImageView explodeView = svgaPool.borrowExplodeView(point1);
        String pathAnim = info.getPathAnim();
        String magicAnim = resolvePathAnim(info.getMagicId(), pathAnim);
        // With no path animation the borrowed view is returned at once and nothing plays.
        if (TextUtils.isEmpty(magicAnim)) {
            svgaPool.recycleView(explodeView);
            return;
        }
        // The SvgaCallback passed here returns explodeView to the pool from its onFinished(). The path
        // animation below runs in parallel on the same view for 1000 ms.
        loadSvga(magicAnim, new EmptyLoadListener() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                cacheSvga(magicAnim, videoItem);
                SVGADrawable drawable = new SVGADrawable(videoItem);
                explodeView.setLoops(1);
                explodeView.setImageDrawable(drawable);
                explodeView.setClearsAfterStop(true);
                explodeView.startAnimation();
                explodeView.setCallback(new SvgaCallback(GiftV2View.this, explodeView));
            }

            @Override
            public void onError() {
                super.onError();
                svgaPool.recycleView(explodeView);
            }
        });
        // The curve animation starts right away, independent of the SVGA load, so on a cache miss
        // the view can move before it has a drawable.
        Path path = createCurvePath(point1, point2, isOverlayMagic(info));
        ValueAnimator xTranslationAndYTranslationAnimator;
        if (Build.VERSION_CODES.LOLLIPOP > android.os.Build.VERSION.SDK_INT) {
            xTranslationAndYTranslationAnimator = ObjectAnimator.ofFloat(0.0f, 1.0f);
            xTranslationAndYTranslationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                float[] pos = new float[2];

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    PathMeasure measure = new PathMeasure(path, false);
                    measure.getPosTan(fraction * measure.getLength(), pos, null);
                    explodeView.setTranslationX(pos[0]);
                    explodeView.setTranslationY(pos[1]);
                }
            });
        } else {
            xTranslationAndYTranslationAnimator = ObjectAnimator.ofFloat(explodeView, View.TRANSLATION_X, View.TRANSLATION_Y, path);
        }
        xTranslationAndYTranslationAnimator.setDuration(1000);
        xTranslationAndYTranslationAnimator.start();
    }

    /**
     * A cache hit calls the callback synchronously. Otherwise the parser loads from the URL. A
     * malformed URL is caught and printed, and the callback's onError runs, so nothing plays. The cache
     * is filled only by the callers' success callbacks, so two requests for the same URL before
     * the first finishes both go to the parser. Nothing is ever evicted.
     */
    private void loadSvga(String url, EmptyLoadListener callback) {
        try {
            SVGAVideoEntity entity = getCachedSvga(url);
            if (null != entity) {
                System.out.println(TAG + ", 用缓存！");
                callback.onComplete(entity);
            } else {
                System.out.println(TAG + ", 用io！");
                URL parseUrl = new URL(url);
                svgaParser.parse(parseUrl, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError();
        }
    }

    // 播放礼物平移和缩放动画
    private void playGiftAnimation(Point point1, Point point2, GiftInfo giftInfo) {

        if (!AvRoomDataManager.get().mIsNeedGiftEffect) {
            return;
        }

        Point point3 = new Point();
        point3.x = context.getResources().getDisplayMetrics().widthPixels / 2;
        point3.y = context.getResources().getDisplayMetrics().heightPixels / 2;
        // A sender without a seat point starts at top centre: x is half the screen width minus
        // half an item, y is 25 dp.
        if (point1 == null) {
            point1 = new Point(screenWidth / 2 - itemWidth / 2, UIUtil.dip2px(context, 25.0));
        }

        SVGAImageView imageView = svgaPool.borrowView(point1);

        ImageLoader.loadImage(context, giftInfo.getGiftUrl(), imageView);

        // Subtracting half an item centres the view on the screen. Example: a 1080 px screen,
        // point1.x 100 and a 240 px item give 540 - 100 - 120 = 320, so the left edge sits at 420
        // and the centre at 540. The last keyframe uses point2 directly without that offset.
        Keyframe x2 = Keyframe.ofFloat(.5f, point3.x - point1.x - itemWidth / 2);
        Keyframe x3 = Keyframe.ofFloat(.8f, point3.x - point1.x - itemWidth / 2);
        Keyframe x4 = Keyframe.ofFloat(1f, point2.x - point1.x);
        Keyframe y2 = Keyframe.ofFloat(.5f, point3.y - point1.y - itemHeight / 2);
        Keyframe y3 = Keyframe.ofFloat(.8f, point3.y - point1.y - itemHeight / 2);
        Keyframe y4 = Keyframe.ofFloat(1f, point2.y - point1.y);

        PropertyValuesHolder xTranslationHolder = PropertyValuesHolder.ofKeyframe("translationX", translateKeyframes[0], translateKeyframes[1],
                translateKeyframes[2], x2, x3, x4);
        PropertyValuesHolder yTranslationHolder = PropertyValuesHolder.ofKeyframe("translationY", translateKeyframes[0], translateKeyframes[1],
                translateKeyframes[2], y2, y3, y4);
        ObjectAnimator xTranslationAndYTranslationAnimator = ObjectAnimator.ofPropertyValuesHolder(imageView,
                PropertyValuesHolder.ofKeyframe("scaleX", scaleKeyframes), PropertyValuesHolder.ofKeyframe("scaleY", scaleKeyframes),
                yTranslationHolder, xTranslationHolder);
        xTranslationAndYTranslationAnimator.setDuration(3200);
        xTranslationAndYTranslationAnimator.start();
        // Adding the listener after start still works, because the end callback fires on a later
        // frame.
        xTranslationAndYTranslationAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                svgaPool.recycleView(imageView);
            }
        });
    }

    /**
     * 创建路径贝塞尔曲线
     *
     * @param start 开始控制点
     * @param end   结束控制点
     */
    private Path createCurvePath(Point start, Point end, boolean isOverlayMagic) {
        // The path runs from (0,0) to end minus start, matching a view placed at start. The
        // control point sits halfway in x and above by the average of both y values plus up to 199
        // px. Example: start (100,1800), end (500,200) gives end (400,-1600) and control
        // (200,-1000-r).
        Random random = new Random();
        Point point2 = new Point(end.x - start.x, end.y - start.y);
        Point point1 = new Point(point2.x / 2, -((start.y + end.y) / 2) - random.nextInt(200));
        Path path = new Path();
        path.moveTo(0, 0);
        // A coin flip picks a jitter of plus or minus 0 to 49 px, added to both end x and end y.
        float cpX = random.nextFloat();
        int step = random.nextInt(50);
        cpX = cpX > 0.5f ? step : -step;

        if (isOverlayMagic) {// 如果是压缩魔法, 则在y轴做贝塞尔曲线
            cpX = 0;
        }
        path.quadTo(point1.x, point1.y, point2.x + cpX, point2.y + cpX);
        return path;
    }

    public void release() {
        // Pending delayed gift and explode messages are dropped here, so a queued big gift never
        // plays after release.
        destroyed = true;
        giftQueue.clear();
        giftEffectView.cancelExitTimer();
        handler.removeCallbacksAndMessages(null);
        handler.removeMessages(0);
        magicExplodeView.stopAnimation();
        magicExplodeView.clearAnimation();
        svgaPool.shutdown();
    }

    @Override
    public void onEffectEnd() {
        // Shows the next queued big gift, keeping arrival order.
        if (giftQueue != null && giftQueue.size() > 0) {
            giftEffectView.showGiftEffect(giftQueue.get(0));
            giftQueue.remove(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releasing on detach ties the queues, handler and pool to this view's time in the window.
        release();
        System.out.println(TAG + "onDetachedFromWindow: " + destroyed);
    }

    private SVGAVideoEntity getCachedSvga(String url) {
        return svgaCache.get(url);
    }

    private void cacheSvga(String url, SVGAVideoEntity entity) {
        svgaCache.put(url, entity);
    }

    /**
     * Holds the view weakly so delayed messages do not keep it alive; it runs on the Looper of the
     * thread that constructed the view.
     */
    private static class MessageHandler extends Handler {

        private WeakReference<GiftV2View> hostRef;

        MessageHandler(GiftV2View host) {
            this.hostRef = new WeakReference<>(host);
        }

        /**
         * Drops the head, which is the explode just finished or skipped, and sends the new head if
         * any. It needs a non-empty queue, which holds while the head is playing.
         */
        private void playNextExplode(GiftV2View host) {
            host.magicQueue.remove(0);
            if (host.magicQueue.size() > 0) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = host.magicQueue.get(0);
                sendMessage(msg);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final GiftV2View host = hostRef.get();
            if (null == host) {
                return;
            }
            // The view's context must be an Activity here; any other context fails the cast.
            // Messages arriving after the activity is destroyed are ignored.
            Activity activity = (Activity) host.context;
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            if (msg.what == 0) {// 如果是礼物
                GiftReceiveInfo giftReceiveInfo = (GiftReceiveInfo) msg.obj;
                if (giftReceiveInfo != null) {
                    host.playGift(giftReceiveInfo);
                }
            } else if (msg.what == 1) {
                if (msg.obj == null) {
                    return;
                }
                MagicReceivedInfo magicReceivedInfo = (MagicReceivedInfo) msg.obj;
                final String explodeAnim = host.resolveExplodeAnim(magicReceivedInfo.getMagicId(), magicReceivedInfo.getExplodeAnim());
                if (TextUtils.isEmpty(explodeAnim)) {
                    playNextExplode(host);
                    return;
                }
                host.loadSvga(explodeAnim, new EmptyLoadListener() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        // The reference is read again because the parse can finish after the view
                        // has been collected.
                        GiftV2View host = hostRef.get();
                        if (host == null) {
                            return;
                        }
                        host.cacheSvga(explodeAnim, videoItem);
                        SVGAImageView magicExplodeView = host.magicExplodeView;
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        magicExplodeView.setLoops(1);
                        magicExplodeView.setImageDrawable(drawable);
                        magicExplodeView.setClearsAfterStop(true);
                        magicExplodeView.startAnimation();
                        // The one-argument callback is used here because magicExplodeView is a
                        // fixed child, not a pooled view; finishing advances the queue instead of
                        // recycling.
                        magicExplodeView.setCallback(new SvgaCallback(host) {

                            @Override
                            public void onFinished() {
                                GiftV2View host = hostRef.get();
                                if (host == null) {
                                    return;
                                }
                                playNextExplode(host);
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        GiftV2View host = hostRef.get();
                        if (host != null) {
                            playNextExplode(host);
                        }
                    }
                });
            }
        }
    }

    /**
     * The host is held weakly. Only the two-argument form has a view to stop and recycle. The
     * one-argument form is used where onFinished() is overridden.
     */
    private static class SvgaCallback implements SVGACallback {

        private WeakReference<GiftV2View> viewRef;
        private SVGAImageView svgaView;

        public SvgaCallback(GiftV2View host) {
            viewRef = new WeakReference<>(host);
        }

        public SvgaCallback(GiftV2View host, SVGAImageView svgaView) {
            viewRef = new WeakReference<>(host);
            this.svgaView = svgaView;
        }

        @Override
        public void onRepeat() {

        }

        @Override
        public void onStep(int frame, double percentage) {

        }

        // 动画结束后停止并回收到对象池
        @Override
        public void onFinished() {
            GiftV2View host = viewRef.get();
            if (host == null) {
                return;
            }
            // Only the two-argument form reaches this branch; the view is stopped with clearing
            // and then returned to the pool.
            if (svgaView != null) {
                svgaView.stopAnimation(true);
                host.svgaPool.recycleView(svgaView);
            }
        }
    }

    /**
     * No-op base so each caller overrides only the callbacks it needs; playMagic's onError calls
     * this empty super before recycling.
     */
    private static class EmptyLoadListener implements SVGAParser.ParseCompletion {

        @Override
        public void onComplete(SVGAVideoEntity videoItem) {

        }

        @Override
        public void onError() {

        }
    }


    /**
     * createObject makes a new SVGAImageView on the host's context, and returnObject is routed
     * through recycleView, which finally calls the base returnObject with the reset view.
     */
    private static class SvgaImagePool extends ObjectPool {

        private WeakReference<GiftV2View> hostRef;


        @Override
        protected Object createObject() {
            return createView();
        }

        @Override
        public void returnObject(Object obj) {
            recycleView((SVGAImageView) obj);
        }

        SvgaImagePool(GiftV2View host) {
            this.hostRef = new WeakReference<>(host);
        }

        /**
         * Clears every property the animations change, including translation, scale, alpha,
         * drawable and callback, and hides the view; it runs on both borrow and return, so a
         * reused view never keeps state from its last animation.
         */
        private SVGAImageView resetView(SVGAImageView view) {
            view.setBackground(null);
            view.setImageDrawable(null);
            view.clearAnimation();
            view.setTranslationX(0);
            view.setTranslationY(0);
            view.setAlpha(1.0f);
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
            view.setClearsAfterStop(true);
            view.setCallback(null);
            view.setVisibility(View.GONE);
            return view;
        }

        /**
         * Sizes the view to one item and places its top-left corner at point through margins. It
         * is added only when not already a child, because recycleView can leave returned views
         * inside this layout.
         */
        SVGAImageView borrowView(Point point) {
            GiftV2View host = hostRef.get();
            if (host == null) {
                return null;
            }
            SVGAImageView view = (SVGAImageView) super.borrowObject();
            resetView(view);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(host.itemWidth, host.itemHeight);
            view.setLayoutParams(lp);
            // The margins are set on the same params object the view already holds.
            lp.leftMargin = point.x;
            lp.topMargin = point.y;
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (host.indexOfChild(view) == -1) {
                host.addView(view);
            }
            view.setVisibility(View.VISIBLE);
            return view;
        }

        SVGAImageView borrowExplodeView(Point point) {
            GiftV2View host = hostRef.get();
            if (host == null) {
                return null;
            }
            SVGAImageView view = (SVGAImageView) super.borrowObject();
            resetView(view);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(host.itemWidth, host.itemHeight);
            view.setLayoutParams(lp);
            lp.leftMargin = point.x;
            lp.topMargin = point.y;
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            view.setScaleX(1.5f);
            view.setScaleY(1.5f);
            if (host.indexOfChild(view) == -1) {
                host.addView(view);
            }
            view.setVisibility(View.VISIBLE);
            return view;
        }

        /**
         * The view is removed from the layout only when it is attached, the host is not destroyed
         * and the activity has window focus; otherwise it stays as a hidden child. Either way it
         * is reset and handed back to the pool, unless the host is gone, in which case it is not
         * returned.
         */
        public void recycleView(SVGAImageView view) {
            GiftV2View host = hostRef.get();
            if (null == host) {
                return;
            }
            if (view == null) {
                return;
            }
            int indexOfChild = host.indexOfChild(view);
            if (indexOfChild >= 0) {
                if (view.isAttachedToWindow() && !host.destroyed) {
                    Log.e(TAG, ", stopAgain: " + host.getChildCount());
                    if (host.context instanceof Activity) {
                        if (((Activity) host.context).hasWindowFocus()) {
                            host.removeViewAt(indexOfChild);
                        }
                    }
                }
            }
            Log.e(TAG, "returnObject: " + host.destroyed);
            Log.e(TAG, "parent svga image view count: " + (host.getChildCount() - 2));
            super.returnObject(resetView(view));
        }

        protected SVGAImageView createView() {
            // Returns null once the host has been collected, since no context remains to build a
            // view.
            GiftV2View host = hostRef.get();
            if (host == null) {
                return null;
            }
            return new SVGAImageView(host.context);
        }
    }


}
