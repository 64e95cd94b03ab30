/*
 * Plain data holder for one magic send: who sent it, who received it, which magic and how many,
 * and the animation fields used to play it. It has no logic of its own, and each field is read and
 * written only through its getter and setter.
 */
package com.dratavan.xchat_android_core.magic.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Result of sending a magic, as returned by the server. Fields carry both fastjson and Gson
 * annotations, so either parser reads the same keys. Unannotated fields use their own names.
 */
public class MagicReceivedInfo implements Serializable{
    /**
     * Sender fields have no annotation, so the parsers match the JSON keys uid, avatar and nick by
     * field name.
     */
    private long uid;
    private String avatar;
    private String nick;

    /**
     * Target fields are matched the same way by their own names, and a missing key leaves 0 or
     * null.
     */
    private long targetUid;
    private String targetAvatar;
    private String targetNick;

    /**
     * The Java name differs from the JSON key, so giftMagicId is the key to send or expect here.
     */
    @JSONField(name = "giftMagicId")
    @SerializedName("giftMagicId")
    private int magicId;
    /**
     * Count of magics sent, read from giftMagicNum; an absent key leaves 0.
     */
    @JSONField(name = "giftMagicNum")
    @SerializedName("giftMagicNum")
    private int number;
    /**
     * Read from the JSON key playEffect and exposed through isNeedShowExplodeEffect.
     */
    @JSONField(name = "playEffect")
    @SerializedName("playEffect")
    private boolean needShowExplodeEffect;
    /**
     * After a successful send, MagicModel overwrites this field, explodeAnim and position with
     * values from the local magic list.
     */
    @JSONField(name = "magicSvgUrl")
    @SerializedName("magicSvgUrl")
    private String pathAnim;
    @JSONField(name = "effectSvgUrl")
    @SerializedName("effectSvgUrl")
    private String explodeAnim;
    /**
     * When the JSON has no playPosition this stays 0, the same value as MagicInfo.POS_NONE.
     */
    @JSONField(name = "playPosition")
    @SerializedName("playPosition")
    private int position;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public long getTargetUid() {
        return targetUid;
    }

    public void setTargetUid(long targetUid) {
        this.targetUid = targetUid;
    }

    public String getTargetAvatar() {
        return targetAvatar;
    }

    public void setTargetAvatar(String targetAvatar) {
        this.targetAvatar = targetAvatar;
    }

    public String getTargetNick() {
        return targetNick;
    }

    public void setTargetNick(String targetNick) {
        this.targetNick = targetNick;
    }

    public int getMagicId() {
        return magicId;
    }

    public void setMagicId(int magicId) {
        this.magicId = magicId;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Returns false when playEffect is absent, since a primitive boolean defaults to false.
     */
    public boolean isNeedShowExplodeEffect() {
        return needShowExplodeEffect;
    }

    public void setNeedShowExplodeEffect(boolean needShowExplodeEffect) {
        this.needShowExplodeEffect = needShowExplodeEffect;
    }

    public String getPathAnim() {
        return pathAnim;
    }

    public void setPathAnim(String pathAnim) {
        this.pathAnim = pathAnim;
    }

    public String getExplodeAnim() {
        return explodeAnim;
    }

    public void setExplodeAnim(String explodeAnim) {
        this.explodeAnim = explodeAnim;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
