/*
 * Holds one song's metadata as a Realm-stored record. Most members are plain accessors over
 * columns: album, artist, file location, quality, lyrics and cover fields. Artist names are the
 * one converted pair: getArtistNames parses artistNamesJson into a list, and setArtistName
 * serializes a list back into that same field. Both setArtistNamesJson and setArtistName write
 * artistNamesJson, so whichever runs last decides the stored value.
 */
package com.dratavan.xchat_android_core.player.bean;

import com.dratavan.xchat_android_library.utils.CollectionUtils;
import com.dratavan.xchat_android_library.utils.json.JsonUtils;

import io.realm.RealmObject;

import java.util.List;

/**
 * Extending RealmObject makes each field a stored Realm column; changes to an instance managed by
 * Realm must be made inside a write transaction.
 */
public class BaseMusicInfo extends RealmObject {
    private String albumId;
    private String albumIndex;
    private String albumName;
    /**
     * Unlike artist names, artist ids have no list helper, so callers read and write this JSON
     * text as-is.
     */
    private String artistIdsJson;
    private String artistIndex;
    private String artistNamesJson;
    private boolean deleted;
    private long duration;
    private long fileSize;
    /**
     * The numeric id and the string songId are separate values, and setting one never updates the
     * other.
     */
    private long id;
    /**
     * The field keeps its "is" prefix, while the setter below drops it; isInPlayerList() reads
     * this field.
     */
    private boolean isInPlayerList;
    private String localUri;
    private String lyricUrl;
    private String quality;
    private String remoteUri;
    private String songAlbumCover;
    private String songId;
    private String songName;
    private String year;

    /**
     * Realm needs a public no-argument constructor to create instances of this class.
     */
    public BaseMusicInfo() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumIndex() {
        return albumIndex;
    }

    public void setAlbumIndex(String albumIndex) {
        this.albumIndex = albumIndex;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getArtistIdsJson() {
        return artistIdsJson;
    }

    public void setArtistIdsJson(String artistIdsJson) {
        this.artistIdsJson = artistIdsJson;
    }

    public String getArtistIndex() {
        return artistIndex;
    }

    public void setArtistIndex(String artistIndex) {
        this.artistIndex = artistIndex;
    }

    public String getArtistNamesJson() {
        return artistNamesJson;
    }

    public void setArtistNamesJson(String artistNamesJson) {
        this.artistNamesJson = artistNamesJson;
    }

    public String getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(String remoteUri) {
        this.remoteUri = remoteUri;
    }

    public String getLocalUri() {
        return localUri;
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isInPlayerList() {
        return isInPlayerList;
    }

    public void setInPlayerList(boolean inPlayerList) {
        this.isInPlayerList = inPlayerList;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getLyricUrl() {
        return lyricUrl;
    }

    public void setLyricUrl(String lyricUrl) {
        this.lyricUrl = lyricUrl;
    }

    public String getSongAlbumCover() {
        return songAlbumCover;
    }

    public void setSongAlbumCover(String songAlbumCover) {
        this.songAlbumCover = songAlbumCover;
    }

    // Artist names are stored as a JSON string.
    public List<String> getArtistNames() {
        // A null stored string gives null, not an empty list, so callers must null-check the
        // result.
        return artistNamesJson != null ? JsonUtils.parseList(artistNamesJson, String.class) : null;
    }

    /**
     * Nothing is written when CollectionUtils.isEmpty(list) returns true, so the names already
     * stored stay as they were. This method cannot clear them; call setArtistNamesJson(null) for
     * that.
     */
    public void setArtistName(List<String> list) {
        // For a list such as ["A", "B"], this writes the JSON array text ["A","B"]. getArtistNames
        // then parses it back into the same two names.
        if (!CollectionUtils.isEmpty(list)) {
            this.artistNamesJson = JsonUtils.toJson(list);
        }
    }
}
