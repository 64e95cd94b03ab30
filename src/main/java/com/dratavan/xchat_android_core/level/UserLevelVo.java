/*
 * Realm-persisted, Serializable holder of two parallel level records, exper and charm, each with
 * an amount, an image URL, a level name, a group and a sequence number. These are exposed as
 * public fields with plain getters and setters. The two toMap methods copy a subset of the fields
 * into a map for callers, and the chat-hall variant adds the sequence numbers.
 */
package com.dratavan.xchat_android_core.level;

import io.realm.RealmObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Level data for a user.
 */
public class UserLevelVo extends RealmObject implements Serializable {

    public long experAmount;

    public String experUrl;

    public String experLevelName;
    public String experLevelGrp;

    public long charmAmount;

    public String charmUrl;
    public String charmLevelName;
    public String charmLevelGrp;

    /**
     * Primitive ints, so an unset sequence is 0 rather than null, and the chat-hall map then
     * carries 0.
     */
    public int experLevelSeq;
    public int charmLevelSeq;

    /**
     * Public no-argument constructor, which Realm model classes need so Realm can create
     * instances.
     */
    public UserLevelVo() {
    }

    public long getExperAmount() {
        return experAmount;
    }

    public void setExperAmount(long experAmount) {
        this.experAmount = experAmount;
    }

    public String getExperUrl() {
        return experUrl;
    }

    public void setExperUrl(String experUrl) {
        this.experUrl = experUrl;
    }

    public String getExperLevelName() {
        return experLevelName;
    }

    public void setExperLevelName(String experLevelName) {
        this.experLevelName = experLevelName;
    }

    public String getExperLevelGrp() {
        return experLevelGrp;
    }

    public void setExperLevelGrp(String experLevelGrp) {
        this.experLevelGrp = experLevelGrp;
    }

    public long getCharmAmount() {
        return charmAmount;
    }

    public void setCharmAmount(long charmAmount) {
        this.charmAmount = charmAmount;
    }

    public String getCharmUrl() {
        return charmUrl;
    }

    public void setCharmUrl(String charmUrl) {
        this.charmUrl = charmUrl;
    }

    public String getCharmLevelName() {
        return charmLevelName;
    }

    public void setCharmLevelName(String charmLevelName) {
        this.charmLevelName = charmLevelName;
    }

    public String getCharmLevelGrp() {
        return charmLevelGrp;
    }

    public void setCharmLevelGrp(String charmLevelGrp) {
        this.charmLevelGrp = charmLevelGrp;
    }

    public int getExperLevelSeq() {
        return experLevelSeq;
    }

    public void setExperLevelSeq(int experLevelSeq) {
        this.experLevelSeq = experLevelSeq;
    }

    public int getCharmLevelSeq() {
        return charmLevelSeq;
    }

    public void setCharmLevelSeq(int charmLevelSeq) {
        this.charmLevelSeq = charmLevelSeq;
    }

    /**
     * Fills the caller's map, or a new HashMap when result is null, with only the two URLs.
     * Existing entries under those keys are overwritten, and a null URL is put as a null value.
     */
    public Map<String, Object> toMap(Map<String, Object> result) {
        if (result == null) {
            result = new HashMap<>();
        }
        result.put("experUrl", experUrl);
        result.put("charmUrl", charmUrl);
        return result;
    }

    /**
     * Same as toMap plus both sequence numbers boxed as Integer. For example, experLevelSeq 5 and
     * charmLevelSeq 0 give four entries: the two URLs, 5 and 0.
     */
    public Map<String, Object> toMapForPublicChatHall(Map<String, Object> result) {
        if (result == null) {
            result = new HashMap<>();
        }
        result.put("experUrl", experUrl);
        result.put("charmUrl", charmUrl);
        result.put("experLevelSeq", experLevelSeq);
        result.put("charmLevelSeq", charmLevelSeq);
        return result;
    }
}
