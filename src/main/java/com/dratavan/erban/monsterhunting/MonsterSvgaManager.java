package com.dratavan.erban.monsterhunting;

import android.content.Context;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterEvent;

import java.net.URL;

/**
 * Plays the monster's animations in the screen's SVGA view. When its animations have loaded it
 * tells the screen (event 1); the appearance ends in event 2, the defeat in event 5.
 */
public class MonsterSvgaManager {

    private static final MonsterSvgaManager INSTANCE = new MonsterSvgaManager();

    private SVGAParser parser;
    private SVGAImageView svgaImageView;
    private SVGAVideoEntity appearEntity;
    private SVGAVideoEntity normalEntity;
    private SVGAVideoEntity defeatEntity;
    private int pendingLoads;

    public static MonsterSvgaManager get() {
        return INSTANCE;
    }

    public void init(Context context, SVGAImageView svgaImageView) {
        this.parser = new SVGAParser(context);
        this.svgaImageView = svgaImageView;
        appearEntity = null;
        normalEntity = null;
        defeatEntity = null;
    }

    /**
     * The attack is drawn by the gift view, so its animation is not loaded here. A url that fails
     * to load leaves that animation out.
     */
    public void setSvgaUrls(String appearUrl, String normalUrl, String attackUrl, String defeatUrl) {
        pendingLoads = 3;
        load(appearUrl, entity -> appearEntity = entity);
        load(normalUrl, entity -> normalEntity = entity);
        load(defeatUrl, entity -> defeatEntity = entity);
    }

    public void playAppear() {
        play(appearEntity, 1, 2);
    }

    public void playNormal() {
        play(normalEntity, 0, 0);
    }

    public void playDefeat() {
        play(defeatEntity, 1, 5);
    }

    /**
     * After the defeat the monster leaves the screen while the result is drawn.
     */
    public void playResult() {
        if (svgaImageView != null) {
            svgaImageView.stopAnimation(true);
        }
    }

    public void release() {
        if (svgaImageView != null) {
            svgaImageView.setCallback(null);
            svgaImageView.stopAnimation(true);
        }
        svgaImageView = null;
        parser = null;
        appearEntity = null;
        normalEntity = null;
        defeatEntity = null;
    }

    private interface EntityTarget {
        void set(SVGAVideoEntity entity);
    }

    private void load(String url, EntityTarget target) {
        try {
            parser.parse(new URL(url), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    target.set(videoItem);
                    onLoaded();
                }

                @Override
                public void onError() {
                    onLoaded();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onLoaded();
        }
    }

    private void onLoaded() {
        pendingLoads--;
        if (pendingLoads == 0 && svgaImageView != null) {
            MonsterHuntingManager.get().getEventSubject().onNext(new MonsterEvent(1));
        }
    }

    /**
     * loops 0 plays until another animation starts; endEvent 0 sends nothing when it ends. A
     * missing animation ends at once.
     */
    private void play(SVGAVideoEntity entity, int loops, int endEvent) {
        if (svgaImageView == null) {
            return;
        }
        if (entity == null) {
            if (endEvent != 0) {
                MonsterHuntingManager.get().getEventSubject().onNext(new MonsterEvent(endEvent));
            }
            return;
        }
        // The callback of the animation being replaced must not report its end.
        svgaImageView.setCallback(null);
        svgaImageView.stopAnimation(false);
        svgaImageView.setLoops(loops);
        svgaImageView.setClearsAfterStop(false);
        svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                if (endEvent != 0) {
                    MonsterHuntingManager.get().getEventSubject().onNext(new MonsterEvent(endEvent));
                }
            }

            @Override
            public void onStep(int frame, double percentage) {
                // Only the end of an animation matters here.
            }
        });
        svgaImageView.setImageDrawable(new SVGADrawable(entity));
        svgaImageView.startAnimation();
    }
}
