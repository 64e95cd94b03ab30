package com.dratavan.xchat_android_core.noble;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.al;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stored through Realm and parsed with Gson. Every accessor goes through the realmGet$ and
 * realmSet$ methods instead of reading the fields directly.
 */
public class NobleInfo extends RealmObject implements al, Serializable {

    /**
     * Gson fills the level from any of nobleId, level or id, so one class parses several payload
     * shapes.
     */
    @SerializedName(value = "nobleId", alternate = {"level", "id"})
    private int level;
    private String badge;
    /**
     * Accepts both micDecorate and headwear. The map form in toMap and the map constructor uses
     * only headwear.
     */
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

    public NobleInfo() {

    }

    /**
     * Reads the keys written by toMap: level, badge, bubble, headwear, open_effect, banner and
     * halo. The level may be an Integer or a String, because toMap writes it as a String. Any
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
    }

    public int getLevel() {
        return realmGet$level();
    }

    public void setLevel(int level) {
        realmSet$level(level);
    }

    public String getBadge() {
        return realmGet$badge();
    }

    public void setBadge(String badge) {
        realmSet$badge(badge);
    }

    public String getHeadWear() {
        return realmGet$headWear();
    }

    public void setHeadWear(String headWear) {
        realmSet$headWear(headWear);
    }

    public String getCardBg() {
        return realmGet$cardBg();
    }

    public void setCardBg(String cardBg) {
        realmSet$cardBg(cardBg);
    }

    public String getZoneBg() {
        return realmGet$zoneBg();
    }

    public void setZoneBg(String zoneBg) {
        realmSet$zoneBg(zoneBg);
    }

    public String getOpenEffect() {
        return realmGet$openEffect();
    }

    public void setOpenEffect(String openEffect) {
        realmSet$openEffect(openEffect);
    }

    public String getBanner() {
        return realmGet$banner();
    }

    public void setBanner(String banner) {
        realmSet$banner(banner);
    }

    public String getBubble() {
        return realmGet$bubble();
    }

    public void setBubble(String bubble) {
        realmSet$bubble(bubble);
    }

    public String getHalo() {
        return realmGet$halo();
    }

    public void setHalo(String halo) {
        realmSet$halo(halo);
    }

    public String getRoomBg() {
        return realmGet$roomBg();
    }

    public void setRoomBg(String roomBg) {
        realmSet$roomBg(roomBg);
    }

    // 该等级贵族特权的项数
    public int getItemCounts() {
        return NobleUtil.getNobleRightItemCounts(realmGet$level());
    }

    public long getExpire() {
        return realmGet$expire();
    }

    public void setExpire(long expire) {
        realmSet$expire(expire);
    }

    /**
     * Any positive value counts as hidden. Zero or a negative value counts as visible.
     */
    public boolean isNobleEnterHide() {
        return realmGet$enterHide() > 0;
    }

    @SerializedName("")
    public void setEnterHide(int enterHide) {
        realmSet$enterHide(enterHide);
    }

    /**
     * The boolean form stores 1 or 0, the values that isNobleEnterHide tests.
     */
    public void setEnterHide(boolean ifHide) {
        realmSet$enterHide(ifHide ? 1 : 0);
    }

    public boolean isNobleRankHide() {
        return realmGet$rankHide() > 0;
    }

    public void setRankHide(int rankHide) {
        realmSet$rankHide(rankHide);
    }

    /**
     * The boolean form stores 1 or 0, the values that isNobleRankHide tests.
     */
    public void setRankHide(boolean isRankHide) {
        realmSet$rankHide(isRankHide ? 1 : 0);
    }

    public int getGoodNum() {
        return realmGet$goodNum();
    }

    public void setGoodNum(int goodNum) {
        realmSet$goodNum(goodNum);
    }

    public int getRecomCount() {
        return realmGet$recomCount();
    }

    public void setRecomCount(int recomCount) {
        realmSet$recomCount(recomCount);
    }

    public int getEnterHide() {
        return realmGet$enterHide();
    }

    public int getRankHide() {
        return realmGet$rankHide();
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    /**
     * Fills the given map, or a new one when the map is null. The level is written as a String. An
     * empty open_effect or banner is replaced by the NobleUtil default for the level, so readers
     * always get an effect for that level.
     */
    public Map<String, Object> toMap(Map<String, Object> map) {
        if (map == null) {
            map = new HashMap<>(8);
        }
        map.put("level", String.valueOf(realmGet$level()));
        map.put("badge", realmGet$badge());
        map.put("bubble", realmGet$bubble());
        map.put("headwear", realmGet$headWear());
        map.put("open_effect", TextUtils.isEmpty(realmGet$openEffect()) ? NobleUtil.getOpenEffectByLevel(realmGet$level()) :
                realmGet$openEffect());
        map.put("banner", TextUtils.isEmpty(realmGet$banner()) ? NobleUtil.getBannerByLevel(realmGet$level()) : realmGet$banner());

        map.put("halo", realmGet$halo());
        // enterHide is written as an int, unlike level, which is written as a String.
        map.put("enterHide", realmGet$enterHide());
        return map;
    }

    @Override
    public String realmGet$badge() {
        return this.badge;
    }

    @Override
    public String realmGet$banner() {
        return this.banner;
    }

    @Override
    public String realmGet$bubble() {
        return this.bubble;
    }

    @Override
    public String realmGet$cardBg() {
        return this.cardBg;
    }

    @Override
    public int realmGet$enterHide() {
        return this.enterHide;
    }

    @Override
    public long realmGet$expire() {
        return this.expire;
    }

    @Override
    public int realmGet$goodNum() {
        return this.goodNum;
    }

    @Override
    public String realmGet$halo() {
        return this.halo;
    }

    @Override
    public String realmGet$headWear() {
        return this.headWear;
    }

    @Override
    public int realmGet$level() {
        return this.level;
    }

    @Override
    public String realmGet$name() {
        return this.name;
    }

    @Override
    public String realmGet$openEffect() {
        return this.openEffect;
    }

    @Override
    public int realmGet$rankHide() {
        return this.rankHide;
    }

    @Override
    public int realmGet$recomCount() {
        return this.recomCount;
    }

    @Override
    public String realmGet$roomBg() {
        return this.roomBg;
    }

    @Override
    public String realmGet$zoneBg() {
        return this.zoneBg;
    }

    @Override
    public void realmSet$badge(String badge) {
        this.badge = badge;
    }

    @Override
    public void realmSet$banner(String banner) {
        this.banner = banner;
    }

    @Override
    public void realmSet$bubble(String bubble) {
        this.bubble = bubble;
    }

    @Override
    public void realmSet$cardBg(String cardBg) {
        this.cardBg = cardBg;
    }

    @Override
    public void realmSet$enterHide(int enterHide) {
        this.enterHide = enterHide;
    }

    @Override
    public void realmSet$expire(long expire) {
        this.expire = expire;
    }

    @Override
    public void realmSet$goodNum(int goodNum) {
        this.goodNum = goodNum;
    }

    @Override
    public void realmSet$halo(String halo) {
        this.halo = halo;
    }

    @Override
    public void realmSet$headWear(String headWear) {
        this.headWear = headWear;
    }

    @Override
    public void realmSet$level(int level) {
        this.level = level;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$openEffect(String openEffect) {
        this.openEffect = openEffect;
    }

    @Override
    public void realmSet$rankHide(int rankHide) {
        this.rankHide = rankHide;
    }

    @Override
    public void realmSet$recomCount(int recomCount) {
        this.recomCount = recomCount;
    }

    @Override
    public void realmSet$roomBg(String roomBg) {
        this.roomBg = roomBg;
    }

    @Override
    public void realmSet$zoneBg(String zoneBg) {
        this.zoneBg = zoneBg;
    }
}
