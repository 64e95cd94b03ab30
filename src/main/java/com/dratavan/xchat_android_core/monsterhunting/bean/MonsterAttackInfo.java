/*
 * Holds one attack entry that is shown as a bullet-comment message. It carries the attacker (uid,
 * avatar, nick), the monster's id, name, total and remaining blood and status, the magic used, its
 * impact value and effect, plus display-only fields: icon, sequence and disappear time. Equality
 * and hashing deliberately cover a fixed subset of twelve fields, so a repeated attack can be
 * recognised regardless of where it sits in the queue or how long it stays visible. All fields are
 * mutable through setters, so an instance should not be changed while it is used as a hash key.
 */
package com.dratavan.xchat_android_core.monsterhunting.bean;

/**
 * 弹幕消息封装类
 */

public class MonsterAttackInfo {
    protected String uid;
    protected String avatar;
    protected String nick;
    protected String monsterId;
    protected String monsterName;
    /**
     * Both blood values are kept as text; nothing here parses or compares them numerically.
     */
    protected String monsterTotalBlood;
    protected String monsterRemainBlood;
    protected String monsterStatus;
    protected String magicId;
    protected int impactValue;
    /**
     * Also text; any conversion of remainMills into a duration is up to the caller.
     */
    protected String remainMills;
    protected String playEffect;
    protected String magicIcon;
    protected int sequence;//序号
    protected int beforeDisappearSeconds;//弹幕消失的时间

    /**
     * Full constructor that sets all fifteen fields in declaration order; no argument is checked
     * or defaulted.
     */
    public MonsterAttackInfo(String uid, String avatar, String nick, String monsterId, String monsterName, String monsterTotalBlood, String monsterRemainBlood, String monsterStatus, String magicId, int impactValue, String remainMills, String playEffect, String magicIcon, int sequence, int beforeDisappearSeconds) {
        this.uid = uid;
        this.avatar = avatar;
        this.nick = nick;
        this.monsterId = monsterId;
        this.monsterName = monsterName;
        this.monsterTotalBlood = monsterTotalBlood;
        this.monsterRemainBlood = monsterRemainBlood;
        this.monsterStatus = monsterStatus;
        this.magicId = magicId;
        this.impactValue = impactValue;
        this.remainMills = remainMills;
        this.playEffect = playEffect;
        this.magicIcon = magicIcon;
        this.sequence = sequence;
        this.beforeDisappearSeconds = beforeDisappearSeconds;
    }

    /**
     * Leaves every field at its default, null for strings and 0 for ints, for code that fills it
     * through setters.
     */
    public MonsterAttackInfo() {

    }

    public MonsterAttackInfo(String uid, String avatar, String nick, String monsterId, String monsterName, String monsterTotalBlood, String monsterRemainBlood, String monsterStatus, String magicId, int impactValue, String remainMills, String playEffect) {
        // Shorter form: magicIcon is null and sequence and beforeDisappearSeconds are 0. Because
        // equals ignores those three fields, an info built this way equals one from the full
        // constructor that has the same other twelve values.
        this(uid, avatar, nick, monsterId, monsterName, monsterTotalBlood, monsterRemainBlood, monsterStatus, magicId, impactValue, remainMills, playEffect, null, 0, 0);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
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

    public String getMonsterId() {
        return monsterId;
    }

    public void setMonsterId(String monsterId) {
        this.monsterId = monsterId;
    }

    public String getMonsterName() {
        return monsterName;
    }

    public void setMonsterName(String monsterName) {
        this.monsterName = monsterName;
    }

    public String getMonsterTotalBlood() {
        return monsterTotalBlood;
    }

    public void setMonsterTotalBlood(String monsterTotalBlood) {
        this.monsterTotalBlood = monsterTotalBlood;
    }

    public String getMonsterRemainBlood() {
        return monsterRemainBlood;
    }

    public void setMonsterRemainBlood(String monsterRemainBlood) {
        this.monsterRemainBlood = monsterRemainBlood;
    }

    public String getMonsterStatus() {
        return monsterStatus;
    }

    public void setMonsterStatus(String monsterStatus) {
        this.monsterStatus = monsterStatus;
    }

    public String getMagicId() {
        return magicId;
    }

    public void setMagicId(String magicId) {
        this.magicId = magicId;
    }

    public int getImpactValue() {
        return impactValue;
    }

    public void setImpactValue(int impactValue) {
        this.impactValue = impactValue;
    }

    public String getRemainMills() {
        return remainMills;
    }

    public void setRemainMills(String remainMills) {
        this.remainMills = remainMills;
    }

    public String getPlayEffect() {
        return playEffect;
    }

    public void setPlayEffect(String playEffect) {
        this.playEffect = playEffect;
    }

    public String getMagicIcon() {
        return magicIcon;
    }

    public void setMagicIcon(String magicIcon) {
        this.magicIcon = magicIcon;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getBeforeDisappearSeconds() {
        return beforeDisappearSeconds;
    }

    public void setBeforeDisappearSeconds(int beforeDisappearSeconds) {
        this.beforeDisappearSeconds = beforeDisappearSeconds;
    }

    /**
     * 忽略序列号与出现消失时间
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than a class check, so an instance of a subclass can compare
        // equal when the compared fields match.
        if (o instanceof MonsterAttackInfo) {
            MonsterAttackInfo that = (MonsterAttackInfo) o;

            // impactValue is compared as a primitive; every string field after it is compared
            // null-safely, where null matches only null.
            if (getImpactValue() != that.getImpactValue()) return false;
            if (getUid() != null ? !getUid().equals(that.getUid()) : that.getUid() != null) return false;
            if (getAvatar() != null ? !getAvatar().equals(that.getAvatar()) : that.getAvatar() != null)
                return false;
            if (getNick() != null ? !getNick().equals(that.getNick()) : that.getNick() != null) return false;
            if (getMonsterId() != null ? !getMonsterId().equals(that.getMonsterId()) : that.getMonsterId() != null)
                return false;
            if (getMonsterName() != null ? !getMonsterName().equals(that.getMonsterName()) : that.getMonsterName() != null)
                return false;
            if (getMonsterTotalBlood() != null ? !getMonsterTotalBlood().equals(that.getMonsterTotalBlood()) : that.getMonsterTotalBlood() != null)
                return false;
            if (getMonsterRemainBlood() != null ? !getMonsterRemainBlood().equals(that.getMonsterRemainBlood()) : that.getMonsterRemainBlood() != null)
                return false;
            if (getMonsterStatus() != null ? !getMonsterStatus().equals(that.getMonsterStatus()) : that.getMonsterStatus() != null)
                return false;
            if (getMagicId() != null ? !getMagicId().equals(that.getMagicId()) : that.getMagicId() != null)
                return false;
            if (getRemainMills() != null ? !getRemainMills().equals(that.getRemainMills()) : that.getRemainMills() != null)
                return false;
            // Last compared field. magicIcon is also left out, together with sequence and
            // beforeDisappearSeconds, so two infos that differ only in those three count as equal.
            return getPlayEffect() != null ? getPlayEffect().equals(that.getPlayEffect()) : that.getPlayEffect() == null;

        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the twelve fields equals compares, so equal infos always get equal
        // hashes. Each step is result = 31 * result + h, with 0 for a null field; for example, uid
        // "a" (hash 97) followed by a null avatar gives 31 * 97 + 0 = 3007 after two steps.
        int result = getUid() != null ? getUid().hashCode() : 0;
        result = 31 * result + (getAvatar() != null ? getAvatar().hashCode() : 0);
        result = 31 * result + (getNick() != null ? getNick().hashCode() : 0);
        result = 31 * result + (getMonsterId() != null ? getMonsterId().hashCode() : 0);
        result = 31 * result + (getMonsterName() != null ? getMonsterName().hashCode() : 0);
        result = 31 * result + (getMonsterTotalBlood() != null ? getMonsterTotalBlood().hashCode() : 0);
        result = 31 * result + (getMonsterRemainBlood() != null ? getMonsterRemainBlood().hashCode() : 0);
        result = 31 * result + (getMonsterStatus() != null ? getMonsterStatus().hashCode() : 0);
        result = 31 * result + (getMagicId() != null ? getMagicId().hashCode() : 0);
        // impactValue enters as its raw int; any overflow of the running sum wraps around, which
        // is harmless for a hash code.
        result = 31 * result + getImpactValue();
        result = 31 * result + (getRemainMills() != null ? getRemainMills().hashCode() : 0);
        result = 31 * result + (getPlayEffect() != null ? getPlayEffect().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints all fifteen fields, including the three that equals ignores, so two equal infos
        // can still print differently.
        return "MonsterAttackInfo{" +
                "uid='" + uid + '\'' +
                ", avatar='" + avatar + '\'' +
                ", nick='" + nick + '\'' +
                ", monsterId='" + monsterId + '\'' +
                ", monsterName='" + monsterName + '\'' +
                ", monsterTotalBlood='" + monsterTotalBlood + '\'' +
                ", monsterRemainBlood='" + monsterRemainBlood + '\'' +
                ", monsterStatus='" + monsterStatus + '\'' +
                ", magicId='" + magicId + '\'' +
                ", impactValue=" + impactValue +
                ", remainMills='" + remainMills + '\'' +
                ", playEffect='" + playEffect + '\'' +
                ", magicIcon='" + magicIcon + '\'' +
                ", sequence=" + sequence +
                ", beforeDisappearSeconds=" + beforeDisappearSeconds +
                '}';
    }
}
