/*
 * Plain value holder for one hunt participant: uid, erbanNo, avatar, nick and hurt, all kept as
 * strings. Equality and hashing cover all five fields null-safely. The setters can change any of
 * them, so an instance mutated while stored in a hash set or used as a map key will no longer be
 * found there.
 */
package com.dratavan.xchat_android_core.monsterhunting.bean;

public class MonsterHunter {

    private String uid;
    private String erbanNo;
    private String avatar;
    private String nick;
    /**
     * Kept as text; nothing in this class parses hurt as a number.
     */
    private String hurt;

    public MonsterHunter() {
    }

    public MonsterHunter(String uid, String erbanNo, String avatar, String nick, String hurt) {
        this.uid = uid;
        this.erbanNo = erbanNo;
        this.avatar = avatar;
        this.nick = nick;
        this.hurt = hurt;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getErbanNo() {
        return erbanNo;
    }

    public void setErbanNo(String erbanNo) {
        this.erbanNo = erbanNo;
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

    public String getHurt() {
        return hurt;
    }

    public void setHurt(String hurt) {
        this.hurt = hurt;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof MonsterHunter) {
            MonsterHunter hunter = (MonsterHunter) o;
            // Every field is compared null-safely: null equals only null, and a non-null value
            // uses String.equals.
            if (getUid() != null ? !getUid().equals(hunter.getUid()) : hunter.getUid() != null) return false;
            if (getErbanNo() != null ? !getErbanNo().equals(hunter.getErbanNo()) : hunter.getErbanNo() != null) return false;
            if (getAvatar() != null ? !getAvatar().equals(hunter.getAvatar()) : hunter.getAvatar() != null) return false;
            if (getNick() != null ? !getNick().equals(hunter.getNick()) : hunter.getNick() != null) return false;
            return getHurt() != null ? getHurt().equals(hunter.getHurt()) : hunter.getHurt() == null;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields in the same order as equals. For example, with only uid set
        // to "a" and the rest null, the result is 97 * 31^4 = 89581537.
        int result = getUid() != null ? getUid().hashCode() : 0;
        result = 31 * result + (getErbanNo() != null ? getErbanNo().hashCode() : 0);
        result = 31 * result + (getAvatar() != null ? getAvatar().hashCode() : 0);
        result = 31 * result + (getNick() != null ? getNick().hashCode() : 0);
        result = 31 * result + (getHurt() != null ? getHurt().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Quotes each string field, so a null prints as 'null' inside the quotes.
        return "MonsterHunter{" +
                "uid='" + uid + '\'' +
                ", erbanNo='" + erbanNo + '\'' +
                ", avatar='" + avatar + '\'' +
                ", nick='" + nick + '\'' +
                ", hurt='" + hurt + '\'' +
                '}';
    }
}
