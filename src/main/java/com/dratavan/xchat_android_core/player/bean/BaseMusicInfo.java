package com.dratavan.xchat_android_core.player.bean;

import com.dratavan.xchat_android_library.utils.c.a;
import com.dratavan.xchat_android_library.utils.c_2;

import io.realm.an;
import io.realm.internal.l;
import io.realm.z;

import java.util.List;

/**
 * Every public getter and setter goes through the matching realmGet$ or realmSet$ method rather
 * than touching the field. A subclass that overrides those accessors, as the proxy checked for in
 * the constructor does, then sees every read and write. New properties should follow the same
 * pattern: a private field, a realmGet$/realmSet$ pair, and a public accessor that calls only that
 * pair.
 */
public class BaseMusicInfo extends z implements an {
    /**
     * Realm uses these field names as the stored property names, so renaming a field changes the
     * schema. The public accessor names can change freely.
     */
    private String albumId;
    private String albumIndex;
    private String albumName;
    private String artistIdsJson;
    private String artistIndex;
    private String artistNamesJson;
    private boolean deleted;
    private long duration;
    private long fileSize;
    private long id;
    private boolean isInPlayerList;
    private String localUri;
    private String lyricUrl;
    private String quality;
    private String remoteUri;
    private String songAlbumCover;
    private String songId;
    private String songName;
    private String year;

    public BaseMusicInfo() {
        // Realm proxy subclasses need their object context injected on construction.
        if (this instanceof l) {
            ((l) this).realm$injectObjectContext();
        }
    }

    public long getId() {
        return realmGet$id();
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    public String getSongId() {
        return realmGet$songId();
    }

    public void setSongId(String songId) {
        realmSet$songId(songId);
    }

    public String getSongName() {
        return realmGet$songName();
    }

    public void setSongName(String songName) {
        realmSet$songName(songName);
    }

    public String getAlbumId() {
        return realmGet$albumId();
    }

    public void setAlbumId(String albumId) {
        realmSet$albumId(albumId);
    }

    public String getAlbumIndex() {
        return realmGet$albumIndex();
    }

    public void setAlbumIndex(String albumIndex) {
        realmSet$albumIndex(albumIndex);
    }

    public String getAlbumName() {
        return realmGet$albumName();
    }

    public void setAlbumName(String albumName) {
        realmSet$albumName(albumName);
    }

    /**
     * Unlike the artist names, the artist ids have no list view. The caller reads and writes the
     * raw string.
     */
    public String getArtistIdsJson() {
        return realmGet$artistIdsJson();
    }

    public void setArtistIdsJson(String artistIdsJson) {
        realmSet$artistIdsJson(artistIdsJson);
    }

    public String getArtistIndex() {
        return realmGet$artistIndex();
    }

    public void setArtistIndex(String artistIndex) {
        realmSet$artistIndex(artistIndex);
    }

    public String getArtistNamesJson() {
        return realmGet$artistNamesJson();
    }

    public void setArtistNamesJson(String artistNamesJson) {
        realmSet$artistNamesJson(artistNamesJson);
    }

    public String getRemoteUri() {
        return realmGet$remoteUri();
    }

    public void setRemoteUri(String remoteUri) {
        realmSet$remoteUri(remoteUri);
    }

    public String getLocalUri() {
        return realmGet$localUri();
    }

    public void setLocalUri(String localUri) {
        realmSet$localUri(localUri);
    }

    public String getQuality() {
        return realmGet$quality();
    }

    public void setQuality(String quality) {
        realmSet$quality(quality);
    }

    public String getYear() {
        return realmGet$year();
    }

    public void setYear(String year) {
        realmSet$year(year);
    }

    public long getDuration() {
        return realmGet$duration();
    }

    public void setDuration(long duration) {
        realmSet$duration(duration);
    }

    public boolean isDeleted() {
        return realmGet$deleted();
    }

    public void setDeleted(boolean deleted) {
        realmSet$deleted(deleted);
    }

    public boolean isInPlayerList() {
        return realmGet$isInPlayerList();
    }

    /**
     * The bean-style name drops the "is" prefix, but the stored field keeps it, so the field must
     * stay isInPlayerList.
     */
    public void setInPlayerList(boolean inPlayerList) {
        realmSet$isInPlayerList(inPlayerList);
    }

    public long getFileSize() {
        return realmGet$fileSize();
    }

    public void setFileSize(long fileSize) {
        realmSet$fileSize(fileSize);
    }

    public String getLyricUrl() {
        return realmGet$lyricUrl();
    }

    public void setLyricUrl(String lyricUrl) {
        realmSet$lyricUrl(lyricUrl);
    }

    public String getSongAlbumCover() {
        return realmGet$songAlbumCover();
    }

    public void setSongAlbumCover(String songAlbumCover) {
        realmSet$songAlbumCover(songAlbumCover);
    }

    // Artist names are stored as a JSON string.
    public List<String> getArtistNames() {
        // A null stored string gives null, not an empty list, so callers must null-check the
        // result. The raw value is read twice, and on a Realm proxy each read goes through the
        // accessor.
        return realmGet$artistNamesJson() != null ? a.b(realmGet$artistNamesJson(), String.class) : null;
    }

    /**
     * Nothing is written when c_2.a(list) returns true, so the names already stored stay as they
     * were. This method cannot clear them; call setArtistNamesJson(null) for that.
     */
    public void setArtistName(List<String> list) {
        if (!c_2.a(list)) {
            realmSet$artistNamesJson(a.a(list));
        }
    }

    /**
     * The realmGet$/realmSet$ methods below are plain field access on an unmanaged instance. Keep
     * them free of extra logic, since an overriding subclass would skip it.
     */
    public String realmGet$albumId() {
        return this.albumId;
    }

    public String realmGet$albumIndex() {
        return this.albumIndex;
    }

    public String realmGet$albumName() {
        return this.albumName;
    }

    public String realmGet$artistIdsJson() {
        return this.artistIdsJson;
    }

    public String realmGet$artistIndex() {
        return this.artistIndex;
    }

    public String realmGet$artistNamesJson() {
        return this.artistNamesJson;
    }

    public boolean realmGet$deleted() {
        return this.deleted;
    }

    public long realmGet$duration() {
        return this.duration;
    }

    public long realmGet$fileSize() {
        return this.fileSize;
    }

    public long realmGet$id() {
        return this.id;
    }

    public boolean realmGet$isInPlayerList() {
        return this.isInPlayerList;
    }

    public String realmGet$localUri() {
        return this.localUri;
    }

    public String realmGet$lyricUrl() {
        return this.lyricUrl;
    }

    public String realmGet$quality() {
        return this.quality;
    }

    public String realmGet$remoteUri() {
        return this.remoteUri;
    }

    public String realmGet$songAlbumCover() {
        return this.songAlbumCover;
    }

    public String realmGet$songId() {
        return this.songId;
    }

    public String realmGet$songName() {
        return this.songName;
    }

    public String realmGet$year() {
        return this.year;
    }

    public void realmSet$albumId(String albumId) {
        this.albumId = albumId;
    }

    public void realmSet$albumIndex(String albumIndex) {
        this.albumIndex = albumIndex;
    }

    public void realmSet$albumName(String albumName) {
        this.albumName = albumName;
    }

    public void realmSet$artistIdsJson(String artistIdsJson) {
        this.artistIdsJson = artistIdsJson;
    }

    public void realmSet$artistIndex(String artistIndex) {
        this.artistIndex = artistIndex;
    }

    public void realmSet$artistNamesJson(String artistNamesJson) {
        this.artistNamesJson = artistNamesJson;
    }

    public void realmSet$deleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void realmSet$duration(long duration) {
        this.duration = duration;
    }

    public void realmSet$fileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void realmSet$id(long id) {
        this.id = id;
    }

    public void realmSet$isInPlayerList(boolean isInPlayerList) {
        this.isInPlayerList = isInPlayerList;
    }

    public void realmSet$localUri(String localUri) {
        this.localUri = localUri;
    }

    public void realmSet$lyricUrl(String lyricUrl) {
        this.lyricUrl = lyricUrl;
    }

    public void realmSet$quality(String quality) {
        this.quality = quality;
    }

    public void realmSet$remoteUri(String remoteUri) {
        this.remoteUri = remoteUri;
    }

    public void realmSet$songAlbumCover(String songAlbumCover) {
        this.songAlbumCover = songAlbumCover;
    }

    public void realmSet$songId(String songId) {
        this.songId = songId;
    }

    public void realmSet$songName(String songName) {
        this.songName = songName;
    }

    public void realmSet$year(String year) {
        this.year = year;
    }
}
