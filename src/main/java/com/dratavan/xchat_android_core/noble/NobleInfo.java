/*
 * Holds one user's noble tier and the decoration resources tied to it. Gson fills it from server
 * JSON, where the @SerializedName alternates let one field accept differently named keys, and
 * Realm stores it as a RealmObject. A second path round-trips a subset of fields through a
 * String-keyed map: toMap writes them and the Map constructor reads the same keys back. The hide
 * flags are kept as ints, where any positive value means hidden.
 */
package com.dratavan.xchat_android_core.noble;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stored through Realm and parsed with Gson.
 */
public class NobleInfo extends RealmObject implements Serializable {

    /**
     * Gson fills level from whichever of the nobleId, level or id keys the JSON carries.
     */
    @SerializedName(value = "nobleId", alternate = {"level", "id"})
    private int level;
    private String badge;
    @SerializedName(value = "micDecorate", alternate = "headwear")
    private String headWear;
    @SerializedName("cardbg")
    private String cardBg;
    @SerializedName("zonebg")
    private String zoneBg;
    @SerializedName(value = "nobleName", alternate = "name")
    private String name;
    //开通特效
    @SerializedName("open_effect")
    private String openEffect;
    //进场横幅特效
    private String banner;
    @SerializedName(value = "chatBubble", alternate = "bubble")
    private String bubble;
    //麦上光圈
    @SerializedName("micHalo")
    private String halo;
    //房间背景
    @SerializedName("roomBackground")
    private String roomBg;
    // 过期时间
    private long expire;
    // 贵族进场隐身(0: 不隐身;1: 隐身)
    @SerializedName("enterHide")
    private int enterHide;
    // 榜单隐身，0 :没隐藏；1:隐藏；
    @SerializedName("rankHide")
    private int rankHide;
    // 贵族点赞次数
    @SerializedName("goodNum")
    private int goodNum;
    @SerializedName("recomCount")
    private int recomCount;

    /**
     * A no-argument constructor, needed when Realm or Gson create instances.
     */
    public NobleInfo() {

    }

    /**
     * Reads the keys written by toMap: level, badge, bubble, headwear, open_effect, banner, halo
     * and enterHide. The level may be an Integer or a String, because toMap writes it as a String. Any
     * other type leaves it at 0, and a non-numeric String throws NumberFormatException. A
     * non-String value under the other keys throws ClassCastException.
     */
    public NobleInfo(Map<String, Object> map) {
        Object levelObject = map.get("level");
        if (levelObject instanceof Integer) {
            setLevel((Integer) levelObject);
        } else if (levelObject instanceof String) {
            setLevel(Integer.valueOf((String) levelObject));
        }
        setBadge((String) map.get("badge"));
        setBubble((String) map.get("bubble"));
        setHeadWear((String) map.get("headwear"));
        setOpenEffect((String) map.get("open_effect"));
        setBanner((String) map.get("banner"));
        setHalo((String) map.get("halo"));
        // Any Number is accepted and truncated by intValue. This covers both the Integer that
        // toMap writes and a Double from a JSON-parsed map; other types leave the value at 0.
        Object enterHideObject = map.get("enterHide");
        if (enterHideObject instanceof Number) {
            setEnterHide(((Number) enterHideObject).intValue());
        }
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getHeadWear() {
        return headWear;
    }

    public void setHeadWear(String headWear) {
        this.headWear = headWear;
    }

    public String getCardBg() {
        return cardBg;
    }

    public void setCardBg(String cardBg) {
        this.cardBg = cardBg;
    }

    public String getZoneBg() {
        return zoneBg;
    }

    public void setZoneBg(String zoneBg) {
        this.zoneBg = zoneBg;
    }

    public String getOpenEffect() {
        return openEffect;
    }

    public void setOpenEffect(String openEffect) {
        this.openEffect = openEffect;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getBubble() {
        return bubble;
    }

    public void setBubble(String bubble) {
        this.bubble = bubble;
    }

    public String getHalo() {
        return halo;
    }

    public void setHalo(String halo) {
        this.halo = halo;
    }

    public String getRoomBg() {
        return roomBg;
    }

    public void setRoomBg(String roomBg) {
        this.roomBg = roomBg;
    }

    // 该等级贵族特权的项数
    public int getItemCounts() {
        return NobleUtil.getNobleRightItemCounts(level);
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    /**
     * Any positive value, not only 1, counts as hidden.
     */
    public boolean isNobleEnterHide() {
        return enterHide > 0;
    }

    @SerializedName("")
    public void setEnterHide(int enterHide) {
        this.enterHide = enterHide;
    }

    /**
     * The boolean form stores 1 or 0, the values the int getters report.
     */
    public void setEnterHide(boolean ifHide) {
        this.enterHide = ifHide ? 1 : 0;
    }

    public boolean isNobleRankHide() {
        return rankHide > 0;
    }

    public void setRankHide(int rankHide) {
        this.rankHide = rankHide;
    }

    /**
     * Stores 1 or 0, so isNobleRankHide reads it back as the same boolean.
     */
    public void setRankHide(boolean isRankHide) {
        this.rankHide = isRankHide ? 1 : 0;
    }

    public int getGoodNum() {
        return goodNum;
    }

    public void setGoodNum(int goodNum) {
        this.goodNum = goodNum;
    }

    public int getRecomCount() {
        return recomCount;
    }

    public void setRecomCount(int recomCount) {
        this.recomCount = recomCount;
    }

    public int getEnterHide() {
        return enterHide;
    }

    public int getRankHide() {
        return rankHide;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Writes into the caller's map when one is given, otherwise into a new HashMap, and returns
     * it. level is written as a String, so level 5 becomes "5". An empty openEffect or banner is
     * replaced by NobleUtil's default for the level, so a map read back by the Map constructor
     * carries those defaults. enterHide goes in as a boxed Integer. cardBg, zoneBg, name, roomBg,
     * expire, rankHide, goodNum and recomCount are not written.
     */
    public Map<String, Object> toMap(Map<String, Object> map) {
        if (map == null) {
            map = new HashMap<>(8);
        }
        map.put("level", String.valueOf(level));
        map.put("badge", badge);
        map.put("bubble", bubble);
        map.put("headwear", headWear);
        map.put("open_effect", TextUtils.isEmpty(openEffect) ? NobleUtil.getOpenEffectByLevel(level) :
                openEffect);
        map.put("banner", TextUtils.isEmpty(banner) ? NobleUtil.getBannerByLevel(level) : banner);

        map.put("halo", halo);
        map.put("enterHide", enterHide);
        return map;
    }
}
