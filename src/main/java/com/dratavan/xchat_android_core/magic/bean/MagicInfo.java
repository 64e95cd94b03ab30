/*
 * Holds one magic item as read from JSON by Gson. Each @SerializedName maps a server key to a
 * field, and the three unannotated fields use their own names as keys. Equality and hash code rest
 * on magicId alone, so a list can find an entry with indexOf on a bare new MagicInfo(id), as
 * MagicModel.getMagicInfo does. The noble check and the explode-animation flag are derived from
 * raw numeric fields rather than stored as booleans.
 */
package com.dratavan.xchat_android_core.magic.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MagicInfo implements Serializable{
    /**
     * Values for magicType; MagicModel sets ROOM_MAGIC on each entry it fetches.
     */
    public static final int ROOM_MAGIC = 0;
    public static final int MONSTER_MAGIC = 1;

    /**
     * Values for position; an entry whose JSON lacks playPosition keeps POS_NONE from the field
     * initializer, since the public no-arg constructor runs.
     */
    public static final int POS_NONE = 0;
    public static final int POS_CENTER = 1;

    @SerializedName("magicId")
    private int magicId;
    @SerializedName("magicName")
    private String name;
    @SerializedName("magicPrice")
    private float price;
    @SerializedName("magicIcon")
    private String icon;
    @SerializedName("magicSvgUrl")
    private String pathAnim;
    @SerializedName("effectSvgUrl")
    private String explodeAnim;
    @SerializedName("playPosition")
    private int position = POS_NONE;
    @SerializedName("amount")
    private int amount;
    @SerializedName("nobleId")
    private int nobleId;
    /**
     * Stored as a byte flag; getShowExplodeAnim reports true only for the value 1, so 0, 2 or any
     * other value reads as false.
     */
    private byte showExplodeAnim;
    private int magicType;
    private String impactValue;

    public int getMagicId() {
        return magicId;
    }

    public void setMagicId(int magicId) {
        this.magicId = magicId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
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

    public MagicInfo() {

    }

    public MagicInfo(int magicId) {
        this.magicId = magicId;
    }

    /**
     * Any positive nobleId marks a noble magic, while 0 and negatives do not; MagicModel drops
     * such entries from its cached list.
     */
    public boolean isNobleMagic() {
        return nobleId > 0;
    }

    public int getNobleId() {
        return nobleId;
    }

    public void setNobleId(int nobleId) {
        this.nobleId = nobleId;
    }

    public boolean getShowExplodeAnim() {
        return showExplodeAnim == 1;
    }

    public void setShowExplodeAnim(byte showExplodeAnim) {
        this.showExplodeAnim = showExplodeAnim;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMagicType() {
        return magicType;
    }

    public void setMagicType(int magicType) {
        this.magicType = magicType;
    }

    public String getImpactValue() {
        return impactValue;
    }

    public void setImpactValue(String impactValue) {
        this.impactValue = impactValue;
    }

    /**
     * Two instances are equal when their magicIds match, whatever their other fields; the exact
     * class comparison means a subclass instance never equals a plain MagicInfo.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MagicInfo magicInfo = (MagicInfo) o;
        return magicId == magicInfo.magicId;
    }

    /**
     * Returns magicId itself, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        return magicId;
    }
}
