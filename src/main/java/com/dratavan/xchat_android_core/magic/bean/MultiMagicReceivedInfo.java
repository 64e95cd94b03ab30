/*
 * Holds a multi-seat magic as the server sends it. Each JSONField and SerializedName pair gives
 * fastjson and Gson the same wire key, so both parsers fill fields whose names differ from the
 * keys.
 */
package com.dratavan.xchat_android_core.magic.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * A magic cast on every seat: the caster (uid), the receivers (targetUids) and the animations.
 * JSON keys as MagicReceivedInfo's.
 */
@Data
public class MultiMagicReceivedInfo implements Serializable {
    private long uid;
    private String avatar;
    private String nick;
    /**
     * The receivers, as a list of uids, against the single caster in uid.
     */
    private List<Long> targetUids;

    @JSONField(name = "giftMagicId")
    @SerializedName("giftMagicId")
    private int magicId;
    @JSONField(name = "giftMagicNum")
    @SerializedName("giftMagicNum")
    private int number;
    /**
     * The wire key playEffect fills needShowExplode, so the JSON keeps the server's name while
     * code reads the boolean.
     */
    @JSONField(name = "playEffect")
    @SerializedName("playEffect")
    private boolean needShowExplode;
    @JSONField(name = "magicSvgUrl")
    @SerializedName("magicSvgUrl")
    private String pathAnim;
    @JSONField(name = "effectSvgUrl")
    @SerializedName("effectSvgUrl")
    private String explodeAnim;
    /**
     * playPosition on the wire becomes position here; the same pattern applies to every annotated
     * field.
     */
    @JSONField(name = "playPosition")
    @SerializedName("playPosition")
    private int position;
}
