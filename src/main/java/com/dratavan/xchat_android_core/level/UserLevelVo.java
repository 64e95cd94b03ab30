package com.dratavan.xchat_android_core.level;

import io.realm.ak;
import io.realm.internal.l;
import io.realm.z;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Level data for a user. The accessors route through realmGet$ and realmSet$ instead of the
 * fields, so a subclass that overrides those methods decides where values are read and written. On
 * this class they use the public fields.
 */
public class UserLevelVo extends z implements ak, Serializable {

    /**
     * Public fields can be set directly, but that skips realmSet$, so any override of it does not
     * see the change.
     */
    public long experAmount;

    public String experUrl;

    public String experLevelName;
    public String experLevelGrp;

    public long charmAmount;

    public String charmUrl;
    public String charmLevelName;
    public String charmLevelGrp;

    /**
     * Sequence fields are ints and default to 0 when never set.
     */
    public int experLevelSeq;
    public int charmLevelSeq;

    public UserLevelVo() {
        // Realm 代理对象需要注入上下文
        if (this instanceof l) {
            ((l) this).realm$injectObjectContext();
        }
    }

    public long getExperAmount() {
        return realmGet$experAmount();
    }

    public void setExperAmount(long experAmount) {
        realmSet$experAmount(experAmount);
    }

    public String getExperUrl() {
        return realmGet$experUrl();
    }

    public void setExperUrl(String experUrl) {
        realmSet$experUrl(experUrl);
    }

    public String getExperLevelName() {
        return realmGet$experLevelName();
    }

    public void setExperLevelName(String experLevelName) {
        realmSet$experLevelName(experLevelName);
    }

    public String getExperLevelGrp() {
        return realmGet$experLevelGrp();
    }

    public void setExperLevelGrp(String experLevelGrp) {
        realmSet$experLevelGrp(experLevelGrp);
    }

    public long getCharmAmount() {
        return realmGet$charmAmount();
    }

    public void setCharmAmount(long charmAmount) {
        realmSet$charmAmount(charmAmount);
    }

    public String getCharmUrl() {
        return realmGet$charmUrl();
    }

    public void setCharmUrl(String charmUrl) {
        realmSet$charmUrl(charmUrl);
    }

    public String getCharmLevelName() {
        return realmGet$charmLevelName();
    }

    public void setCharmLevelName(String charmLevelName) {
        realmSet$charmLevelName(charmLevelName);
    }

    public String getCharmLevelGrp() {
        return realmGet$charmLevelGrp();
    }

    public void setCharmLevelGrp(String charmLevelGrp) {
        realmSet$charmLevelGrp(charmLevelGrp);
    }

    public int getExperLevelSeq() {
        return realmGet$experLevelSeq();
    }

    public void setExperLevelSeq(int experLevelSeq) {
        realmSet$experLevelSeq(experLevelSeq);
    }

    public int getCharmLevelSeq() {
        return realmGet$charmLevelSeq();
    }

    public void setCharmLevelSeq(int charmLevelSeq) {
        realmSet$charmLevelSeq(charmLevelSeq);
    }

    /**
     * Fills the caller's map and returns it, or returns a new map when null is passed. Only the
     * two URLs are written, overwriting existing keys, and a null URL is stored as a null value.
     */
    public Map<String, Object> toMap(Map<String, Object> result) {
        if (result == null) {
            result = new HashMap<>();
        }
        result.put("experUrl", realmGet$experUrl());
        result.put("charmUrl", realmGet$charmUrl());
        return result;
    }


    /**
     * Same as toMap plus both sequence values, boxed as Integer.
     */
    public Map<String, Object> toMapForPublicChatHall(Map<String, Object> result) {
        if (result == null) {
            result = new HashMap<>();
        }
        result.put("experUrl", realmGet$experUrl());
        result.put("charmUrl", realmGet$charmUrl());
        result.put("experLevelSeq", realmGet$experLevelSeq());
        result.put("charmLevelSeq", realmGet$charmLevelSeq());
        return result;
    }

    /**
     * These realmGet$/realmSet$ methods read and write the fields directly; they are what the
     * getters and setters above call.
     */
    @Override
    public long realmGet$charmAmount() {
        return charmAmount;
    }

    @Override
    public String realmGet$charmLevelGrp() {
        return charmLevelGrp;
    }

    @Override
    public String realmGet$charmLevelName() {
        return charmLevelName;
    }

    @Override
    public int realmGet$charmLevelSeq() {
        return charmLevelSeq;
    }

    @Override
    public String realmGet$charmUrl() {
        return charmUrl;
    }

    @Override
    public long realmGet$experAmount() {
        return experAmount;
    }

    @Override
    public String realmGet$experLevelGrp() {
        return experLevelGrp;
    }

    @Override
    public String realmGet$experLevelName() {
        return experLevelName;
    }

    @Override
    public int realmGet$experLevelSeq() {
        return experLevelSeq;
    }

    @Override
    public String realmGet$experUrl() {
        return experUrl;
    }

    @Override
    public void realmSet$charmAmount(long charmAmount) {
        this.charmAmount = charmAmount;
    }

    @Override
    public void realmSet$charmLevelGrp(String charmLevelGrp) {
        this.charmLevelGrp = charmLevelGrp;
    }

    @Override
    public void realmSet$charmLevelName(String charmLevelName) {
        this.charmLevelName = charmLevelName;
    }

    @Override
    public void realmSet$charmLevelSeq(int charmLevelSeq) {
        this.charmLevelSeq = charmLevelSeq;
    }

    @Override
    public void realmSet$charmUrl(String charmUrl) {
        this.charmUrl = charmUrl;
    }

    @Override
    public void realmSet$experAmount(long experAmount) {
        this.experAmount = experAmount;
    }

    @Override
    public void realmSet$experLevelGrp(String experLevelGrp) {
        this.experLevelGrp = experLevelGrp;
    }

    @Override
    public void realmSet$experLevelName(String experLevelName) {
        this.experLevelName = experLevelName;
    }

    @Override
    public void realmSet$experLevelSeq(int experLevelSeq) {
        this.experLevelSeq = experLevelSeq;
    }

    @Override
    public void realmSet$experUrl(String experUrl) {
        this.experUrl = experUrl;
    }
}
