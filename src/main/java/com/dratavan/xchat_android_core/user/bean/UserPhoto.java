package com.dratavan.xchat_android_core.user.bean;

import io.realm.aq;
import io.realm.internal.l;
import io.realm.z;

import java.io.Serializable;

/**
 * One entry of UserInfo's privatePhoto list. As in UserInfo, accessors go through
 * realmGet$/realmSet$.
 */
public class UserPhoto extends z implements aq, Serializable {
    private long pid;
    private String photoUrl;

    /**
     * Injects the object context only when this is an l; a plain instance skips it.
     */
    public UserPhoto() {
        if (this instanceof l) {
            ((l) this).realm$injectObjectContext();
        }
    }

    public long getPid() {
        return realmGet$pid();
    }

    public void setPid(long pid) {
        realmSet$pid(pid);
    }

    public String getPhotoUrl() {
        return realmGet$photoUrl();
    }

    public void setPhotoUrl(String photoUrl) {
        realmSet$photoUrl(photoUrl);
    }

    @Override
    public String realmGet$photoUrl() {
        return photoUrl;
    }

    @Override
    public long realmGet$pid() {
        return pid;
    }

    @Override
    public void realmSet$photoUrl(String value) {
        this.photoUrl = value;
    }

    @Override
    public void realmSet$pid(long value) {
        this.pid = value;
    }
}
