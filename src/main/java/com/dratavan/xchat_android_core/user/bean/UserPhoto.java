/*
 * Pairs a photo id with its URL. Being a RealmObject with a no-argument constructor lets Realm
 * store it, and Serializable lets it travel with its owning UserInfo.
 */
package com.dratavan.xchat_android_core.user.bean;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * One entry of UserInfo's privatePhoto list.
 */
public class UserPhoto extends RealmObject implements Serializable {
    private long pid;
    private String photoUrl;

    /**
     * Realm needs this public no-argument constructor. pid starts at 0 and photoUrl at null.
     */
    public UserPhoto() {
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
