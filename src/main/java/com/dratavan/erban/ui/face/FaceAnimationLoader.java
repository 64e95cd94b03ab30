/*
 * Builds AnimationDrawables for face effects. createFaceAnimation looks up the FaceInfo for the
 * received face id and adds the rolling frames repeatCount times. It then adds a result frame laid
 * out by display type with FaceSingleDrawable, FaceGridDrawable or FaceRowDrawable, and optionally
 * a blank frame at the end. createGlowAnimation builds a one-shot expanding, fading circle from
 * FaceGlowDrawable frames. Both run on the io scheduler and deliver on the main thread, because
 * building the drawables blocks on Glide bitmap loads.
 */
package com.dratavan.erban.ui.face;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;

import com.dratavan.xchat_android_core.room.face.DynamicFaceModel;
import com.dratavan.xchat_android_core.room.face.FaceInfo;
import com.dratavan.xchat_android_core.room.face.FaceReceiveInfo;

import io.reactivex.SingleOnSubscribe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class FaceAnimationLoader {


    public static Single<AnimationDrawable> createFaceAnimation(final FaceReceiveInfo faceReceiveInfo, final Context context, final int width, final int height, final boolean showAnimation, final boolean showResult, final boolean showTrailingBlank) {
        return Single.create((SingleOnSubscribe<AnimationDrawable>) emitter -> {
            AnimationDrawable drawable = new AnimationDrawable();
            FaceInfo faceInfo = DynamicFaceModel.get().findFaceInfoById(faceReceiveInfo.getFaceId());
            // An unknown face id emits an error, and no drawable is produced.
            if (faceInfo == null) {
                emitter.onError(new Throwable("no face"));
                return;
            }
            int from = faceInfo.getAnimationIndexStart();
            int to = faceInfo.getAnimationIndexEnd();
            // The duration is split over to - from intervals, but to - from + 1 frames are added.
            // For example, 1000 ms over frames 0..9 gives 111 ms each, about 1110 ms per pass.
            // When from equals to, the single frame gets the whole duration.
            int cellTime = (int) ((faceInfo.getAnimationDuration() + 0f) / Math.max(to - from, 1));
            // When showAnimation is false, or the repeat count is zero or less, no rolling frames
            // are added.
            int repeat = faceInfo.getRepeatCount();
            if (showAnimation) {
                // Each pass adds every index from from to to inclusive. A new FaceSingleDrawable
                // is built per frame, so each bitmap is loaded again on each repeat.
                while (repeat > 0) {
                    for (int id = from; id <= to; id++) {
                        FaceSingleDrawable dri = new FaceSingleDrawable(context, faceInfo.getFacePath(id), width, height);
                        drawable.addFrame(dri, cellTime);
                    }
                    repeat--;
                }
            }

            // A face without results ends with a 10 ms transparent frame whatever
            // showTrailingBlank says, and no result frame is added.
            if (faceInfo.getResultCount() <= 0) {
                drawable.addFrame(new ColorDrawable(Color.TRANSPARENT), 10);
                emitter.onSuccess(drawable);
                return;
            }

            // The result indexes come from the received info and are mapped to file paths through
            // getFacePath. Every branch below reads drawables.get(0), so at least one index is
            // expected.
            List<Integer> given = faceReceiveInfo.getResultIndexes();
            int time = faceInfo.getResultDuration();

            if (showResult) {
                List<String> drawables = new ArrayList<>();
                for (int i = 0; i < given.size(); i++) {
                    drawables.add(faceInfo.getFacePath(given.get(i)));
                }
                // Type 0 always shows only the first result. Type 1 uses a grid for several
                // results and type 2 an overlapping row. For all types a single result uses
                // FaceSingleDrawable.
                switch (faceInfo.getDisplayType()) {
                    case 0:
                        drawable.addFrame(new FaceSingleDrawable(context, drawables.get(0), width, height), time);
                        break;
                    case 1:
                        if (drawables.size() == 1) {
                            drawable.addFrame(new FaceSingleDrawable(context, drawables.get(0), width, height), time);
                        } else {
                            FaceGridDrawable faceGridDrawable = new FaceGridDrawable(context, drawables, width, height);
                            faceGridDrawable.setBounds(0, 0, width, height);
                            drawable.addFrame(faceGridDrawable, time);
                        }
                        break;
                    case 2:
                        if (drawables.size() == 1) {
                            drawable.addFrame(new FaceSingleDrawable(context, drawables.get(0), width, height), time);
                        } else {
                            FaceRowDrawable faceRowDrawable = new FaceRowDrawable(context, drawables, width, height);
                            faceRowDrawable.setBounds(0, 0, width, height);
                            drawable.addFrame(faceRowDrawable, time);
                        }
                        break;
                    default:
                        if (drawables.size() == 1) {
                            drawable.addFrame(new FaceSingleDrawable(context, drawables.get(0), width, height), time);
                            break;
                        }
                        // An unknown type with several results emits an error, so the rolling
                        // frames built above are discarded as well.
                        emitter.onError(new Throwable("未知类型,不显示动画"));
                        return;
                }
            }
            if (showTrailingBlank) {
                ColorDrawable dri = new ColorDrawable(Color.TRANSPARENT);
                dri.setBounds(0, 0, width, height);
                // A 10 ms transparent frame is appended after the result.
                drawable.addFrame(new ColorDrawable(Color.TRANSPARENT), 10);
            }
            emitter.onSuccess(drawable);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static Single<AnimationDrawable> createGlowAnimation(Context context, int width, int height, int color, int radiusFrom) {
        return Single.create((SingleOnSubscribe<AnimationDrawable>) emitter -> {
            AnimationDrawable dri = new AnimationDrawable();
            // One-shot, so playback stops on the last frame, which is the transparent one.
            dri.setOneShot(true);
            int duration = 50;
            int count = 30;
            float cut = count / 2f;
            int frameTime = 5;
            // The radius grows linearly from radiusFrom toward width. For example, width 200 and
            // radiusFrom 50 give incr 5, so frame 29 gets 195. FaceGlowDrawable halves that value.
            float distance = width - radiusFrom;
            float incr = distance / count;
            // white glows are drawn slightly translucent
            int animatorAlpha = Color.argb(255, 255, 255, 255) == color ? 200 : 255;
            // There are 30 frames of 50 ms, so 1500 ms in all, plus a final 5 ms transparent
            // frame.
            for (int a = 0; a < count; a++) {
                FaceGlowDrawable fade;
                fade = new FaceGlowDrawable(context, width, height, color, (int) (radiusFrom + a * incr), 255, (a + 1) / (count + 0f));
                // Frames up to index 15 keep full animatorAlpha, and later frames fade linearly.
                // With 255, frame 16 gets 255 * (1 - 1/15) = 238 and frame 29 gets 255 * (1 -
                // 14/15) = 17.
                fade.setAlpha((a <= cut) ? animatorAlpha : (int) (animatorAlpha * (1 - (a - cut) / (count - cut))));
                dri.addFrame(fade, duration);
            }
            dri.addFrame(new ColorDrawable(Color.TRANSPARENT), frameTime);
            emitter.onSuccess(dri);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
