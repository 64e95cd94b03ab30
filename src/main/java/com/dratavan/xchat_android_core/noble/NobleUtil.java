/*
 * Resolves noble (privilege tier) data and display resources for chat-room users and loads them
 * into Android views. Resource names are classified by getResourceType, then turned into local PNG
 * paths under NobleDataManager's resource directory, passed on as URLs, or treated as color codes,
 * and are loaded through Glide or decoded directly. Per-user values come from nested extension
 * maps keyed by account, found on a ChatRoomMessage (local, then remote, then sender extension) or
 * on a ChatRoomMember. Resource lookups are gated by the level's NobleRight flags through
 * hasRightToDo, while NobleConfig lists supply badges, banners, open effects and other resources.
 * NobleUtil declares no fields; all shared state lives in NobleDataManager and UserModel, and the
 * mock helpers act only in debuggable builds.
 */
package com.dratavan.xchat_android_core.noble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.FaceAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.GiftAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MagicAllMicAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MagicAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MultiGiftAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.RoomTipAttachment;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.ImageSplitter;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class NobleUtil {

    /**
     * Only type-1 names produce a path; URLs, colors, svga and bubble names, and an empty
     * directory or name all yield "". Example: directory "/data/noble" and name "badge_3" give
     * "/data/noble/badge_3.png" when File.separator is "/".
     */
    public static String getLocalResourcePath(String resourceName) {
        String localResourcePath = "";
        String resourcePath = NobleDataManager.get().getResourcePath();
        if(TextUtils.isEmpty(resourcePath) || TextUtils.isEmpty(resourceName)) return localResourcePath;
        switch (getResourceType(resourceName)) {
            case 1:
                localResourcePath = resourcePath  + File.separator + resourceName + ".png";
                return localResourcePath;
        }
        return localResourcePath;
    }

    /**
     * Finds the account the message is about (the sender, or the receiver for several custom
     * attachments) and reads "level" from that account's extension map. It returns null when there
     * is no message, no account or no map, or when the level is neither a String nor an Integer.
     */
    public static String getNobleLevel(ChatRoomMessage msg) {
        if(msg == null) return null;
        String account = "";
        try {
            account = getAccount(msg);
        }
        catch(NullPointerException e) {
            // 消息附件不完整时按无账号处理
        }
        // An empty account, whether from the caught exception or from a message type that
        // getAccount does not handle, ends the lookup.
        if(TextUtils.isEmpty(account)) return null;
        Map<String, Object> ext = getExtension(msg, account);
        if(ext == null) return null;
        return getLevel(ext.get("level"));
    }

    /**
     * Bare names become PNG paths under the resource directory and URLs pass through unchanged.
     * Color codes return without touching the view, and svga and bubble names are replaced by an
     * empty string before loading. defResId is shown as the placeholder while the request runs.
     */
    public static void loadResource(String resourceName, ImageView target, int defResId) {
        String resourcePath = NobleDataManager.get().getResourcePath();
        if(TextUtils.isEmpty(resourcePath) || TextUtils.isEmpty(resourceName)) return;
        int resourceType = getResourceType(resourceName);
        switch (resourceType) {
            case 1:
                resourceName = resourcePath + File.separator + resourceName + ".png";
                break;
            case 2:

                break;
            case 3:
                return;
            default:
                resourceName = "";
                break;
        }
        // FIT_XY is set before the load so the image stretches to the view's bounds. dontTransform
        // keeps Glide from adding its own scaling, and DiskCacheStrategy.DATA caches the source
        // data rather than the decoded result.
        target.setScaleType(ImageView.ScaleType.FIT_XY);
        GlideApp.with(target.getContext())
                .load(resourceName)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(defResId)
                .dontTransform()
                .into(target);
    }

    /**
     * Convenience overload that passes 0 as the placeholder resource id.
     */
    public static void loadResource(String resourceName, ImageView target) {
        loadResource(resourceName, target, 0);
    }

    /**
     * The bitmap is requested with the application context, so the request is not bound to the
     * view's lifecycle. Because submit() has no view target, the listener is the only place the
     * result reaches the view. ImageSplitter.split cuts the bitmap into frames, and each frame is
     * shown for 200 ms in a looping AnimationDrawable.
     */
    public static void loadHeadWear(String resourceName, ImageView target) {
        GlideApp.with(BasicConfig.INSTANCE.getAppContext())
                .asBitmap()
                .dontAnimate()
                .dontTransform()
                .load(resourceName)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> bitmapTarget, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide's defaults; the view
                        // keeps whatever it showed before.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> bitmapTarget, DataSource dataSource, boolean isFirstResource) {
                        // An empty frame list still produces an AnimationDrawable, just one with
                        // no frames to show.
                        List<Drawable> frames = ImageSplitter.split(resource);
                        AnimationDrawable animationDrawable = new AnimationDrawable();
                        for(int i = 0; i < frames.size(); i ++) {
                            animationDrawable.addFrame(frames.get(i), 200);
                        }
                        target.setImageDrawable(animationDrawable);
                        // setOneShot(false) makes the frames loop. start() runs after
                        // setImageDrawable, so the drawable is already attached to the view when
                        // it begins.
                        animationDrawable.setOneShot(false);
                        animationDrawable.start();
                        return false;
                    }
                })
                .submit();
    }

    /**
     * Does the same split-and-loop as loadHeadWear, but applies the result only if the view's tag
     * under tagId still equals tagKey when the bitmap arrives. submit() requests are not tied to
     * the view, so a slow result for an earlier binding of a reused view could otherwise overwrite
     * the current headwear. Callers must set the tag with setTag(tagId, tagKey) before calling.
     */
    public static void loadMicHeadWear(String resourceName, ImageView target, int tagId, String tagKey) {
        GlideApp.with(BasicConfig.INSTANCE.getAppContext())
                .asBitmap()
                .dontAnimate()
                .dontTransform()
                .load(resourceName)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> bitmapTarget, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> bitmapTarget, DataSource dataSource, boolean isFirstResource) {
                        // A null tag or a different key means the view now shows something else,
                        // and the bitmap is dropped.
                        if(target.getTag(tagId) != null && target.getTag(tagId).equals(tagKey)) {
                            List<Drawable> frames = ImageSplitter.split(resource);
                            AnimationDrawable animationDrawable = new AnimationDrawable();
                            for(int i = 0; i < frames.size(); i ++) {
                                animationDrawable.addFrame(frames.get(i), 200);
                            }
                            target.setImageDrawable(animationDrawable);
                            animationDrawable.setOneShot(false);
                            animationDrawable.start();
                        }
                        return false;
                    }
                })
                .submit();
    }

    /**
     * Same split-and-loop animation as loadHeadWear, with no tag check, so the last bitmap to
     * arrive wins.
     */
    public static void loadStoreHeadWear(String resourceName, ImageView target) {
        GlideApp.with(BasicConfig.INSTANCE.getAppContext())
                .asBitmap()
                .dontAnimate()
                .dontTransform()
                .load(resourceName)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> bitmapTarget, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> bitmapTarget, DataSource dataSource, boolean isFirstResource) {
                        List<Drawable> frames = ImageSplitter.split(resource);
                        AnimationDrawable animationDrawable = new AnimationDrawable();
                        for(int i = 0; i < frames.size(); i ++) {
                            animationDrawable.addFrame(frames.get(i), 200);
                        }
                        target.setImageDrawable(animationDrawable);
                        animationDrawable.setOneShot(false);
                        animationDrawable.start();
                        return false;
                    }
                })
                .submit();
    }

    // 每一个大于0的byte字段算作拥有一项特权
    public static int getNobleRightItemCounts(int level) {
        // Reflects over NobleRight's declared fields, so the count depends on which fields
        // NobleRight declares and what they hold for this level. A missing NobleRight gives 0. Any
        // exception during reflection, including obj.getClass() on a null field value, resets the
        // result to 0.
        int count = 0;
        NobleRight nobleRight = NobleDataManager.get().getNobleRight(level);
        if(nobleRight == null) return count;
        Field[] allFields = NobleRight.class.getDeclaredFields();
        try {
            for(Field field : allFields) {
                // setAccessible lets private fields be read.
                field.setAccessible(true);
                Object obj = field.get(nobleRight);
                // Field.get boxes a primitive byte field into a Byte, which this check accepts;
                // fields of any other type are skipped.
                if(obj.getClass().equals(byte.class) || obj.getClass().equals(Byte.class)) {
                    // Example: byte fields holding 1, 0 and 3 give a count of 2, because zero and
                    // negative values do not count.
                    if((int) (byte) obj > 0) {
                        count++;
                    }
                }
            }
        }
        catch (Exception e) {
            count = 0;
            e.printStackTrace();
        }
        return count;
    }

    // dataType: 1 图片， 2 链接, 3 颜色 ,4 svga, 5 bubble
    public static int getResourceType(String resourceName) {
        if(TextUtils.isEmpty(resourceName)) return -1;
        if(resourceName.toLowerCase().endsWith(".svga")) return 4;
        if(resourceName.toLowerCase().startsWith("http")) return 2;
        if(resourceName.startsWith("#")) return 3;
        if(resourceName.toLowerCase().startsWith("bubble")) return 5;
        return 1;
    }

    /**
     * Parses "#RRGGBB" as two hex digits per channel, always at full alpha. For example, "#FF9622"
     * gives r=255, g=150 and b=34. Input that is empty or does not start with "#" returns opaque
     * white.
     */
    public static int getColor(String colorCode) {
        int color = Color.argb(255, 255, 255, 255);
        if(!TextUtils.isEmpty(colorCode) && getResourceType(colorCode) == 3) {
            Integer r = 255;
            Integer g = 255;
            Integer b = 255;
            // Parsing stops at the first failure: channels already parsed keep their value and the
            // rest stay 255. For example, "#12" gives r=18 and then throws on the green substring,
            // yielding (18, 255, 255). Characters after the seventh, such as a trailing alpha
            // pair, are ignored.
            try {
                r = Integer.valueOf(colorCode.substring(1, 3), 16);
                g = Integer.valueOf(colorCode.substring(3, 5), 16);
                b = Integer.valueOf(colorCode.substring(5, 7), 16);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            color = Color.argb(255, r, g, b);
        }
        return color;
    }

    /**
     * In debuggable builds this returns one of four fixed colors at random. Other builds return 0,
     * which as an ARGB int is fully transparent.
     */
    public static int getRandomColor() {
        int color = 0;
        if(BasicConfig.INSTANCE.isDebuggable()) {
            String[] arr = new String[] { "#767BFC", "#9E64F9", "#E43B57", "#FF9622" };
            Random random = new Random();
            int index = random.nextInt(arr.length);
            color = getColor(arr[index]);
        }
        return color;
    }

    /**
     * Fills a missing banner or open effect from the first entry of the level's config lists;
     * values that are already set are kept, and an empty list leaves the field empty. userInfo
     * must be non-null. A missing NobleInfo or level config returns the input untouched.
     */
    public static UserInfo setCompletedNobleInfo(UserInfo userInfo) {
        if(userInfo.getNobleUsers() == null) return userInfo;
        NobleInfo nobleInfo = userInfo.getNobleUsers();
        NobleConfig nobleConfig = NobleDataManager.get().getNobleConfig(nobleInfo.getLevel());
        if(nobleConfig == null) return userInfo;
        if(TextUtils.isEmpty(nobleInfo.getBanner())) {
            List<String> banner = nobleConfig.getBanner();
            if(!CollectionUtils.isEmpty(banner)) {
                nobleInfo.setBanner(banner.get(0));
            }
        }
        if(TextUtils.isEmpty(nobleInfo.getOpenEffect())) {
            List<String> openEffect = nobleConfig.getOpenEffect();
            if(!CollectionUtils.isEmpty(openEffect)) {
                nobleInfo.setOpenEffect(openEffect.get(0));
            }
        }
        // The NobleInfo edited above is stored back through setNobleInfo, and the same UserInfo
        // object is returned.
        userInfo.setNobleInfo(nobleInfo);
        return userInfo;
    }

    /**
     * Debug-only. nextInt(size + 1) picks a level from 0 to getNobleCounts() inclusive; for
     * example, 7 levels give 0..7. A level with no config, possibly 0, leaves the user unchanged.
     * Release builds return the argument as is.
     */
    public static UserInfo setRandomMockNobleInfo(UserInfo userInfo) {
        if(BasicConfig.INSTANCE.isDebuggable()) {
            int size = NobleDataManager.get().getNobleCounts();
            Random random = new Random();
            int level = random.nextInt(size + 1);
            userInfo = setMockNobleInfo(userInfo, level);
        }
        return userInfo;
    }

    //贵族等级勋章（大图）
    public static String getBadgeByLevel(int level) {
        // Returns "" when the level has no config; otherwise the index rule of getBiggerBadge
        // picks the entry.
        NobleConfig nobleConfig = NobleDataManager.get().getNobleConfig(level);
        return nobleConfig == null ? "" : getBiggerBadge(nobleConfig.getBadge(), level);
    }

    /**
     * First configured banner, or "" when the config or its banner list is missing.
     */
    public static String getBannerByLevel(int level) {
        NobleConfig nobleConfig = NobleDataManager.get().getNobleConfig(level);
        return nobleConfig == null ? "" : CollectionUtils.isEmpty(nobleConfig.getBanner()) ? "" :
                nobleConfig.getBanner().get(0);
    }

    /**
     * 根据level获取openEffect
     */
    public static String getOpenEffectByLevel(int level) {
        // Unlike the badge and banner lookups, this returns null rather than "" when nothing is
        // configured, so callers must check for null.
        NobleConfig nobleConfig = NobleDataManager.get().getNobleConfig(level);
        if (nobleConfig != null) {
            List<String> openEffect = nobleConfig.getOpenEffect();
            if (!CollectionUtils.isEmpty(openEffect)) {
                return openEffect.get(0);
            }
        }
        return null;
    }


    /**
     * 勋章大图配置
     *
     * @param badge 勋章
     * @param level 贵族等级
     * @return 等级1-7取下标1，其他取下标0
     */
    private static String getBiggerBadge(List<String> badge, int level) {
        // For levels 1 through 7 the list must hold at least two entries, because badge.get(1) is
        // read with no size check. For example, level 3 with ["a", "b"] returns "b", while level 9
        // returns "a".
        if (CollectionUtils.isEmpty(badge)) {
            return "";
        } else {
            return level == 1 ? badge.get(1)
                    : level == 2 ? badge.get(1)
                    : level == 3 ? badge.get(1)
                    : level == 4 ? badge.get(1)
                    : level == 5 ? badge.get(1)
                    : level == 6 ? badge.get(1)
                    : level == 7 ? badge.get(1)
                    : badge.get(0);
        }
    }

    /**
     * Returns "" when the level has no config; otherwise the entry is chosen by getSmallBadge.
     */
    public static String getSmallBadgeByLevel(int level) {
        NobleConfig nobleConfig = NobleDataManager.get().getNobleConfig(level);
        return nobleConfig == null ? "" : getSmallBadge(nobleConfig.getBadge(), level);
    }

    /**
     * Every branch reads index 0, so the result is the first entry for any level, or "" for a null
     * or empty list.
     */
    private static String getSmallBadge(List<String> badge, int level) {
        return CollectionUtils.isEmpty(badge) ? "" : level == 1 ?
                badge.get(0)
                : level == 2 ? badge.get(0)
                : level == 3 ? badge.get(0)
                : level == 4 ? badge.get(0)
                : level == 5 ? badge.get(0)
                : level == 6 ? badge.get(0)
                : level == 7 ? badge.get(0)
                : badge.get(0);
    }

    /**
     * Picks a uniformly random entry, or "" for a null or empty list; a new Random is created on
     * each call.
     */
    private static String getRandomNobleResource(List<String> resources) {
        return CollectionUtils.isEmpty(resources) ? "" : resources.get(new Random().nextInt(resources.size()));
    }

    /**
     * Debug-only. Builds a new UserInfo from the argument and attaches a freshly built NobleInfo
     * to it, so the argument's own NobleInfo is not edited. The badge follows getBiggerBadge's
     * fixed index rule, while the other fields are independent random picks from the config lists.
     * A missing config, or a release build, returns the argument.
     */
    private static UserInfo setMockNobleInfo(UserInfo userInfo, int level) {
        if(BasicConfig.INSTANCE.isDebuggable()) {
            NobleConfig nobleConfig = NobleDataManager.get().getNobleConfig(level);
            if(nobleConfig == null) return userInfo;
            UserInfo mockUserInfo = new UserInfo(userInfo);
            NobleInfo nobleInfo = new NobleInfo();
            nobleInfo.setLevel(level);
            nobleInfo.setBadge(getBiggerBadge(nobleConfig.getBadge(), level));
            nobleInfo.setCardBg(getRandomNobleResource(nobleConfig.getCardBg()));
            nobleInfo.setZoneBg(getRandomNobleResource(nobleConfig.getZoneBg()));
            nobleInfo.setOpenEffect(getRandomNobleResource(nobleConfig.getBanner()));
            nobleInfo.setBanner(getRandomNobleResource(nobleConfig.getBanner()));
            nobleInfo.setHeadWear(getRandomNobleResource(nobleConfig.getHeadWear()));
            nobleInfo.setHalo(getRandomNobleResource(nobleConfig.getHalo()));
            nobleInfo.setBubble(getRandomNobleResource(nobleConfig.getBubble()));
            mockUserInfo.setNobleInfo(nobleInfo);
            return mockUserInfo;
        }
        return userInfo;
    }

    /**
     * Debug-only; release builds get null. It starts from fixed level-7 values, then draws a
     * random level. If that level has a config, every field is overwritten from it; otherwise the
     * fixed values are returned.
     */
    public static NobleInfo getMockNobleInfo() {
        if(BasicConfig.INSTANCE.isDebuggable()) {
            NobleInfo nobleInfo = new NobleInfo();
            nobleInfo.setLevel(7);
            nobleInfo.setBadge("badge_13");
            nobleInfo.setCardBg("https://img.app.example/cardbg_7.png");
            nobleInfo.setZoneBg("https://img.app.example/zonebg_7.png");
            nobleInfo.setOpenEffect("banner_7");
            nobleInfo.setBanner("banner_7");
            nobleInfo.setHeadWear("headwear_4");
            nobleInfo.setHalo("#FF9622");
            nobleInfo.setBubble("bubble_4.9_android");
            int total = NobleDataManager.get().getNobleCounts();
            // Same inclusive range as setRandomMockNobleInfo: with 7 levels, nextInt(8) yields
            // 0..7.
            int level = new Random().nextInt(total + 1);
            NobleConfig nobleConfig = NobleDataManager.get().getNobleConfig(level);
            if(nobleConfig == null) return nobleInfo;
            nobleInfo.setLevel(level);
            nobleInfo.setBadge(getBiggerBadge(nobleConfig.getBadge(), level));
            nobleInfo.setCardBg(getRandomNobleResource(nobleConfig.getCardBg()));
            nobleInfo.setZoneBg(getRandomNobleResource(nobleConfig.getZoneBg()));
            nobleInfo.setOpenEffect(getRandomNobleResource(nobleConfig.getBanner()));
            nobleInfo.setBanner(getRandomNobleResource(nobleConfig.getBanner()));
            nobleInfo.setHeadWear(getRandomNobleResource(nobleConfig.getHeadWear()));
            nobleInfo.setHalo(getRandomNobleResource(nobleConfig.getHalo()));
            nobleInfo.setBubble(getRandomNobleResource(nobleConfig.getBubble()));
            return nobleInfo;
        }
        return null;
    }

    /**
     * Not gated by the debuggable flag, unlike the other mock helpers. Each returned name starts
     * with "bubble", so getResourceType classifies it as type 5.
     */
    public static String getRandomBubble() {
        String[] arr = new String[] { "bubble_1.9", "bubble_2.9", "bubble_3.9", "bubble_4.9" };
        Random random = new Random();
        int index = random.nextInt(arr.length);
        return arr[index];
    }

    /**
     * Sets the view's background rather than an image. Bubble names resolve only to local files,
     * and a missing file returns without changing the background. Names and URLs go through Glide
     * into a ViewTarget, color codes return early, and svga names are loaded as "".
     */
    public static void loadResource(Context context, String resourceName, View target) {
        String resourcePath = NobleDataManager.get().getResourcePath();
        if(TextUtils.isEmpty(resourcePath) || TextUtils.isEmpty(resourceName)) return;
        int resourceType = getResourceType(resourceName);
        switch (resourceType) {
            case 1:
                resourceName = resourcePath + File.separator + resourceName + ".png";
                break;
            case 2:

                break;
            case 3:
                return;
            case 5:
                // 优先使用 _android 结尾的气泡资源，不存在时退回普通资源
                String bubbleResPath = resourcePath + File.separator + resourceName + "_android.png";
                if(!new File(bubbleResPath).exists()) {
                    bubbleResPath = resourcePath + File.separator + resourceName + ".png";
                    if(!new File(bubbleResPath).exists()) {
                        return;
                    }
                }
                resourceName = bubbleResPath;
                break;
            default:
                resourceName = "";
                break;
        }
        // Bubbles are decoded directly with BitmapFactory instead of through Glide, so that
        // getNinePatchChunk can be read from the resulting bitmap.
        if(resourceType == 5) {
            Bitmap myBitmap = null;
            try {
                myBitmap = decodeLocalBitmap(resourceName);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if(myBitmap == null) return;
            byte[] chunk = myBitmap.getNinePatchChunk();
            boolean result = NinePatch.isNinePatchChunk(chunk);
            if(result && chunk != null) {
                // The padding Rect is 8dp converted to pixels with rounding (density 3.0 gives
                // 24.5, then 24) on the left and right, and one third of the bitmap height (90 px
                // gives 30) on the top and bottom. It is passed to NinePatchDrawable as the
                // drawable's padding.
                int horizontalInset = (int) (context.getResources().getDisplayMetrics().density * 8 + 0.5f);
                int verticalInset = myBitmap.getHeight() / 3;
                target.setBackground(new NinePatchDrawable(context.getResources(), myBitmap, chunk,
                        new Rect(horizontalInset, verticalInset, horizontalInset, verticalInset), null));
            }
            else {
                // Without a valid chunk, the bitmap is used as a plain BitmapDrawable and
                // stretched to the view.
                target.setBackground(new BitmapDrawable(context.getResources(), myBitmap));
            }
        } else {
            // The ViewTarget only overrides onResourceReady to set the background, since a plain
            // View has no image to receive the drawable.
            GlideApp.with(target.getContext())
                    .load(resourceName)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .dontTransform()
                    .into(new ViewTarget<View, Drawable>(target) {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            view.setBackground(resource);
                        }
                    });
        }
    }

    /**
     * Checks the privilege first: hasRightToDo reads the member's level and needs it above 0 with
     * the matching NobleRight flag. The value then comes from the map stored under the member's
     * account. Numbers are stringified, so an Integer 3 becomes "3", and a missing key returns
     * null rather than "". Any other non-String value makes the cast throw ClassCastException.
     */
    public static String getResource(String type, ChatRoomMember msg) {
        String resource = "";
        if(!hasRightToDo(type, msg)) return resource;
        if(msg == null || TextUtils.isEmpty(msg.getAccount())) return resource;
        if(msg.getExtension() != null) {
            Object object = msg.getExtension().get(msg.getAccount());
            if(object != null) {
                // The account's entry must itself be a Map of that user's noble fields; any other
                // type fails this cast.
                Map<String, Object> ext = (Map<String, Object>) object;
                if(ext.get(type) instanceof Integer || ext.get(type) instanceof Long
                        || ext.get(type) instanceof Float || ext.get(type) instanceof Double) {
                    return String.valueOf(ext.get(type));
                }
                return (String) ext.get(type);
            }
        }
        return resource;
    }

    /**
     * Extracts the value the same way as getResource(String, ChatRoomMember) but skips the
     * privilege check, so it returns a value whatever the member's level.
     */
    public static String getHeadResource(String type, ChatRoomMember msg) {
        String resource = "";
        if(msg == null || TextUtils.isEmpty(msg.getAccount())) return resource;
        if(msg.getExtension() != null) {
            Object object = msg.getExtension().get(msg.getAccount());
            if(object != null) {
                Map<String, Object> ext = (Map<String, Object>) object;
                if(ext.get(type) instanceof Integer || ext.get(type) instanceof Long
                        || ext.get(type) instanceof Float || ext.get(type) instanceof Double) {
                    return String.valueOf(ext.get(type));
                }
                return (String) ext.get(type);
            }
        }
        return resource;
    }

    /**
     * Maps the type key to one NobleRight flag, and "badge" passes if any of the three medal flags
     * is set. A level of 0 or below, an empty type, or a level with no NobleRight denies.
     */
    private static boolean hasRightToDo(String type, int level) {
        if(level > 0 && !TextUtils.isEmpty(type)) {
            NobleRight nobleRight = NobleDataManager.get().getNobleRight(level);
            if(nobleRight == null) return false;
            switch (type) {
                case "headwear":
                    return nobleRight.isMicDecorate();
                case "halo":
                    return nobleRight.isMicHalo();
                case "bubble":
                    return nobleRight.isChatBubble();
                case "open_effect":
                    return nobleRight.isOpenEffect();
                case "banner":
                    return nobleRight.isEnterNotice();
                case "badge":
                    return nobleRight.isUserMedal() || nobleRight.isRoomMedal() || nobleRight.isScreenMedal();
                case "cardbg":
                case "zonebg":
                default:
                    // 其他资源不受特权限制
                    return true;
            }
        }
        return false;
    }

    /**
     * A level of 0 stands for a missing or unusable level, so it denies without consulting
     * NobleRight.
     */
    private static boolean hasRightToDo(String type, ChatRoomMember msg) {
        if(TextUtils.isEmpty(type) || msg == null) return false;
        int level = getLevel(msg);
        if(level == 0) return false;
        return hasRightToDo(type, level);
    }

    /**
     * Accepts "level" as a String or an Integer; "5" gives 5. A non-numeric String makes
     * Integer.valueOf throw NumberFormatException to the caller, and other types such as Long or
     * Double give 0.
     */
    private static int getLevel(ChatRoomMember msg) {
        Map<String, Object> ext = getExtension(msg);
        if(ext == null) return 0;
        if(ext.get("level") == null) return 0;
        Object obj = ext.get("level");
        return obj instanceof String ? Integer.valueOf((String) obj) : obj instanceof Integer ? (Integer) obj : 0;
    }

    /**
     * A String is returned as is and an Integer is stringified; null and any other type give null.
     */
    private static String getLevel(Object obj) {
        return obj == null ? null : obj instanceof String ? (String) obj : obj instanceof Integer ? String.valueOf(obj) : null;
    }

    /**
     * Noble status means the cached UserInfo has a non-null NobleInfo, whatever its level. When
     * there is no cached entry the result is false.
     */
    public static boolean isNoble(long uid) {
        UserInfo userInfo = UserModel.get().getCacheUserInfoByUid(uid, true);
        if(userInfo == null) return false;
        return userInfo.getNobleInfo() != null;
    }

    /**
     * Resolves the account from the message and delegates. A NullPointerException from a custom
     * attachment with missing data gives "".
     */
    public static String getResource(String type, ChatRoomMessage msg) {
        String resource = "";
        if(msg == null) {
            return resource;
        }
        String account = "";
        try {
            account = getAccount(msg);
        }
        catch (NullPointerException e) {
            return resource;
        }
        if(TextUtils.isEmpty(account)) return resource;
        return getResource(type, msg, account);
    }

    /**
     * Tip, text and notification messages use the sender's account. Custom messages take it from
     * the attachment: the receiver uid for gift, multi-gift and magic, and the attachment's own
     * uid for room tips and faces. The uid is turned into a String by appending "", so 10086
     * becomes "10086". Other message types and unlisted custom headers return "". A null
     * attachment or null receive info throws NullPointerException.
     */
    private static String getAccount(ChatRoomMessage msg) throws NullPointerException {
        String account = "";
        if(msg.getMsgType() == MsgTypeEnum.tip) {
            account = msg.getFromAccount();
        }
        else if(msg.getMsgType() == MsgTypeEnum.text) {
            account = msg.getFromAccount();
        }
        else if(msg.getMsgType() == MsgTypeEnum.notification) {
            account = msg.getFromAccount();
        }
        else if(msg.getMsgType() == MsgTypeEnum.custom) {
            if(msg.getMsgType() == MsgTypeEnum.text) {
                return msg.getFromAccount();
            }
            else if(msg.getMsgType() == MsgTypeEnum.notification) {
                return msg.getFromAccount();
            }
            else if(msg.getMsgType() == MsgTypeEnum.custom) {
                CustomAttachment customAttachment = (CustomAttachment) msg.getAttachment();
                if(customAttachment.getFirst() == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_GIFT) {
                    account = ((GiftAttachment) customAttachment).getGiftReceiveInfo().getUid() + "";
                }
                else if(customAttachment.getFirst() == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_MULTI_GIFT) {
                    account = ((MultiGiftAttachment) customAttachment).getMultiGiftReceiveInfo().getUid() + "";
                }
                else if(customAttachment.getFirst() == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_ROOM_TIP) {
                    account = ((RoomTipAttachment) customAttachment).getUid() + "";
                }
                else if(customAttachment.getFirst() == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_FACE) {
                    account = ((FaceAttachment) customAttachment).getUid() + "";
                }
                else if(customAttachment.getFirst() == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_SEND_MAGIC) {
                    // The sub type picks the attachment shape: the single-magic sub type reads one
                    // receiver, and every other sub type is read as an all-mic attachment.
                    if(customAttachment.getSecond() == CustomAttachment.CUSTOM_MSG_SUB_TYPE_SEND_SINGLE_MAGIC) {
                        account = ((MagicAttachment) customAttachment).getMagicReceivedInfo().getUid() + "";
                    }
                    else {
                        account = ((MagicAllMicAttachment) customAttachment).getMultiMagicReceivedInfo().getUid() + "";
                    }
                }
            }
        }
        return account;
    }

    /**
     * Each guard returns "": a null message, an empty account or type, no extension, a missing or
     * non-positive level, or no privilege for the type. A non-numeric level String makes
     * Integer.valueOf throw NumberFormatException. Numbers are stringified and Booleans map to "1"
     * or "0". For example, level "4" with the bubble right and a stored "bubble_4.9" returns
     * "bubble_4.9".
     */
    public static String getResource(String type, ChatRoomMessage msg, String account) {
        String resource = "";
        if(msg == null) return resource;
        if(TextUtils.isEmpty(account)) return resource;
        if(TextUtils.isEmpty(type)) return resource;
        Map<String, Object> ext = getExtension(msg, account);
        if(ext == null) return resource;
        String level = getLevel(ext.get("level"));
        if(TextUtils.isEmpty(level)) return resource;
        if(Integer.valueOf(level) <= 0) return resource;
        if(!hasRightToDo(type, Integer.valueOf(level))) return resource;
        Object object = ext.get(type);
        if(object == null) return resource;
        if(ext.get(type) instanceof Integer || ext.get(type) instanceof Long
                || ext.get(type) instanceof Float || ext.get(type) instanceof Double) {
            return String.valueOf(ext.get(type));
        }
        return object instanceof Boolean ? (boolean) object ? "1" : "0" : (String) object;
    }

    /**
     * The first argument is the key looked up in the member's map. Any value is returned through
     * toString, so Integer 3 gives "3"; a missing map or key gives "".
     */
    public static String getLevel(String level, ChatRoomMember msg) {
        Map<String, Object> ext = getExtension(msg);
        return ext == null ? "" : ext.get(level) == null ? "" : ext.get(level).toString();
    }

    /**
     * The message must be non-null. getAccount's NullPointerException is not caught here, unlike
     * in getResource. The value under the given key is returned through toString, or "" when
     * absent.
     */
    public static String getCarName(String name, ChatRoomMessage msg) {
        String account = getAccount(msg);
        Map<String, Object> ext = getExtension(msg, account);
        return ext == null ? "" : ext.get(name) == null ? "" : ext.get(name).toString();
    }

    /**
     * Same lookup as getCarName: the account is resolved from the message, and any value under the
     * key is returned through toString.
     */
    public static String getLevel(String level, ChatRoomMessage msg) {
        String account = getAccount(msg);
        Map<String, Object> ext = getExtension(msg, account);
        return ext == null ? "" : ext.get(level) == null ? "" : ext.get(level).toString();
    }

    /**
     * An absent key gives false. A stored value of a type other than Boolean fails the cast with
     * ClassCastException.
     */
    public static boolean getIsOfficial(String isOfficial, ChatRoomMessage msg) {
        String account = getAccount(msg);
        final Map<String, Object> ext = getExtension(msg, account);
        return ext == null ? false : ext.get(isOfficial) == null ? false : (boolean) ext.get(isOfficial);
    }

    /**
     * Returns true only when the stored value is an Integer equal to 2. A Long or String value
     * fails the (int) cast with ClassCastException.
     */
    public static boolean getIsDefUser(String isDefUser, ChatRoomMessage msg) {
        String account = getAccount(msg);
        final Map<String, Object> ext = getExtension(msg, account);
        return ext == null ? false : ext.get(isDefUser) == null ? false : ((int) ext.get(isDefUser)) == 2;
    }

    /**
     * Uses the supplied account instead of resolving one, so getAccount's exceptions cannot occur
     * here. The value must be a Boolean.
     */
    public static boolean getIsNewUser(String newUser, ChatRoomMessage msg, String account) {
        final Map<String, Object> ext = getExtension(msg, account);
        return ext == null ? false : ext.get(newUser) == null ? false : (boolean) ext.get(newUser);
    }

    /**
     * Resolves the account from the message first, so a custom message with missing attachment
     * data throws NullPointerException.
     */
    public static boolean getIsNewUser(String newUser, ChatRoomMessage msg) {
        String account = getAccount(msg);
        final Map<String, Object> ext = getExtension(msg, account);
        return ext == null ? false : ext.get(newUser) == null ? false : (boolean) ext.get(newUser);
    }

    /**
     * Reads any key for an already known account, returning toString of the value or "".
     */
    public static String getLevel(String level, ChatRoomMessage msg, String account) {
        Map<String, Object> ext = getExtension(msg, account);
        return ext == null ? "" : ext.get(level) == null ? "" : ext.get(level).toString();
    }

    /**
     * Searches three sources in order (local extension, remote extension, then the chat-room
     * sender extension) and takes the first non-null entry for the account, so local values take
     * priority over remote ones. msg must be non-null. An entry that is not a Map fails the cast.
     */
    private static Map<String, Object> getExtension(ChatRoomMessage msg, String account) {
        Object object = null;
        if(msg.getLocalExtension() != null) {
            if(msg.getLocalExtension().get(account) != null) {
                object = msg.getLocalExtension().get(account);
            }
        }
        if(object == null && msg.getRemoteExtension() != null) {
            if(msg.getRemoteExtension().get(account) != null) {
                object = msg.getRemoteExtension().get(account);
            }
        }
        if(object == null && msg.getChatRoomMessageExtension() != null) {
            if(msg.getChatRoomMessageExtension().getSenderExtension() != null) {
                if(msg.getChatRoomMessageExtension().getSenderExtension().get(account) != null) {
                    object = msg.getChatRoomMessageExtension().getSenderExtension().get(account);
                }
            }
        }
        return object == null ? null : (Map<String, Object>) object;
    }

    /**
     * Members have a single source: the extension entry under their own account. A null member or
     * empty account gives null.
     */
    private static Map<String, Object> getExtension(ChatRoomMember msg) {
        if(msg == null || TextUtils.isEmpty(msg.getAccount())) return null;
        Object object = null;
        if(msg.getExtension() != null) {
            if(msg.getExtension().get(msg.getAccount()) != null) {
                object = msg.getExtension().get(msg.getAccount());
            }
        }
        return object == null ? null : (Map<String, Object>) object;
    }

    /**
     * The stream is closed in finally whether or not decoding succeeds, and a close failure is
     * only logged. A missing file throws FileNotFoundException to the caller, while data
     * BitmapFactory cannot decode returns null.
     */
    private static Bitmap decodeLocalBitmap(String path) throws FileNotFoundException {
        FileInputStream inputStream = new FileInputStream(path);
        try {
            return BitmapFactory.decodeStream(inputStream);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes synchronously on the calling thread. Null is returned only for an empty resource
     * directory or name. When decoding yields no bitmap, the missing file is logged and a
     * BitmapDrawable wrapping a null bitmap is returned instead of null.
     */
    public static Drawable getDrawable(Context context, String resourceName) {
        String resourcePath = NobleDataManager.get().getResourcePath();
        BitmapDrawable drawable = null;
        if(TextUtils.isEmpty(resourcePath) || TextUtils.isEmpty(resourceName)) return drawable;
        int resourceType = getResourceType(resourceName);
        switch (resourceType) {
            case 1:
                resourceName = resourcePath + File.separator + resourceName + ".png";
                break;
            case 2:

                break;
            default:
                resourceName = "";
                break;
        }
        Bitmap myBitmap = null;
        try {
            myBitmap = decodeLocalBitmap(resourceName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        drawable = new BitmapDrawable(context.getResources(), myBitmap);
        return drawable;
    }

    /**
     * Returns the configured name for the level, or "" when the level has no NobleRight.
     */
    public static String getNobleName(int nobleLevel) {
        NobleRight nobleRight = NobleDataManager.get().getNobleRight(nobleLevel);
        return nobleRight == null ? "" : nobleRight.getName();
    }

    /**
     * An empty String gives "". A non-numeric String makes Integer.valueOf throw
     * NumberFormatException.
     */
    public static String getNobleName(String nobleLevel) {
        if(TextUtils.isEmpty(nobleLevel)) return "";
        NobleRight nobleRight = NobleDataManager.get().getNobleRight(Integer.valueOf(nobleLevel));
        return nobleRight == null ? "" : nobleRight.getName();
    }

    /**
     * expire is epoch milliseconds, and the result is the whole days left, rounded up, with
     * 86400000 ms per day. For example, 1.2 days left gives 2, a past expiry gives 0, and now
     * equal to expire also gives 0.
     */
    public static int getNobleExpire(long expire) {
        long now = System.currentTimeMillis();
        if(now > expire) {
            return 0;
        }
        else {
            return (int) Math.ceil((expire - now) / (86400000f));
        }
    }

    /**
     * Kicking is allowed unless the level's NobleRight sets the prevent flag; a level with no
     * NobleRight allows it.
     */
    public static boolean canKickMicroOrNot(int nobleLevel) {
        NobleRight nobleRight = NobleDataManager.get().getNobleRight(nobleLevel);
        if(nobleRight != null) {
            return !nobleRight.isPrevent();
        }
        return true;
    }

    /**
     * An empty level allows kicking. A non-numeric String makes Integer.valueOf throw
     * NumberFormatException.
     */
    public static boolean canKickMicroOrNot(String nobleLevel) {
        if(TextUtils.isEmpty(nobleLevel)) return true;
        NobleRight nobleRight = NobleDataManager.get().getNobleRight(Integer.valueOf(nobleLevel));
        if(nobleRight != null) {
            return !nobleRight.isPrevent();
        }
        return true;
    }

    /**
     * True only when the first configured open effect ends in ".svga", ignoring case, which is the
     * same rule getResourceType uses for type 4.
     */
    public static boolean needShowSvgaOpenEffect(int level) {
        boolean result = false;
        NobleConfig nobleConfig = NobleDataManager.get().getNobleConfig(level);
        if (nobleConfig != null) {
            List<String> openEffect = nobleConfig.getOpenEffect();
            if (!CollectionUtils.isEmpty(openEffect)) {
                if (openEffect.get(0).toLowerCase().endsWith(".svga")) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * The level is read from the member's own extension map. A null member or empty account gives
     * false, and an unreadable level of 0 also gives false.
     */
    public static boolean canShowHaloOrNot(ChatRoomMember msg) {
        if(msg != null) {
            String uidStr = msg.getAccount();
            if(!TextUtils.isEmpty(uidStr)) {
                return canShowHaloOrNot(getLevel(msg));
            }
        }
        return false;
    }

    /**
     * Needs a level above 0 whose NobleRight has the mic halo flag set.
     */
    public static boolean canShowHaloOrNot(int nobleLevel) {
        if(nobleLevel > 0) {
            NobleRight nobleRight = NobleDataManager.get().getNobleRight(nobleLevel);
            if(nobleRight != null) {
                return nobleRight.isMicHalo();
            }
        }
        return false;
    }

    /**
     * An empty String gives false. A non-numeric String makes Integer.valueOf throw
     * NumberFormatException.
     */
    public static boolean canShowEnterRoomWelcome(String nobleLevel) {
        if(TextUtils.isEmpty(nobleLevel)) return false;
        return canShowEnterRoomWelcome(Integer.valueOf(nobleLevel));
    }

    /**
     * Needs a level above 0 whose NobleRight has the enter-notice flag set.
     */
    public static boolean canShowEnterRoomWelcome(int nobleLevel) {
        if(nobleLevel > 0) {
            NobleRight nobleRight = NobleDataManager.get().getNobleRight(nobleLevel);
            if(nobleRight != null) {
                return nobleRight.isEnterNotice();
            }
        }
        return false;
    }

    /**
     * Returns the first recommend entry for the level, or "" when the config or its list is
     * missing.
     */
    public static String getEmperorRecommendTag(int nobleLevel) {
        NobleConfig nobleConfig = NobleDataManager.get().getNobleConfig(nobleLevel);
        return nobleConfig == null ? "" : CollectionUtils.isEmpty(nobleConfig.getRecommend()) ? ""
                : nobleConfig.getRecommend().get(0);
    }

}
