/*
 * Holds one room's client-side state as a bean with getters and setters, and moves it between
 * Android components through a Parcel or Java serialization. The Parcel constructor must read
 * exactly the fields writeToParcel writes, in the same order and with the same widths, because a
 * Parcel is a flat byte stream. The nested BackgroundBean follows the same pattern and travels as
 * a nested Parcelable at the very end of the room record. equals and hashCode both read all fields
 * through the getters, in the same order. No setter checks its argument, so any value, including
 * null strings, can be stored and will round-trip.
 */
package com.dratavan.xchat_android_core.room.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Room data object passed between Android components as a Parcelable and also marked Serializable.
 * Equality and hashing cover every field, and the parcel carries every field as well (see
 * writeToParcel).
 */
public class RoomInfo  implements Parcelable, Serializable {

    /**
     * 竞拍厅
     */
    public static final int ROOMTYPE_AUCTION = 1;

    /**
     * 轻聊房
     */
    public static final int ROOMTYPE_LIGHT_CHAT = 2;
    /**
     * 家族主页HomeParty
     */
    public static final int ROOMTYPE_HOME_PARTY = 3;

    /**
     * 房主ID
     */
    private long uid;

    /**
     * 房间靓号
     */
    private int officeUser;

    /**
     * 房间ID
     */
    private long roomId;

    /**
     * 房间标题
     */
    public String title;

    /**
     * 房间类型
     * 1：竞拍房
     * 2: 轻聊房
     * 3: 家族厅房
     */
    private int type;

    /**
     * 房间描述
     */
    private String roomDesc;

    /**
     * 房间背景图
     */
    private String backPic;

    /**
     * 房间是否处于有效期
     */
    private boolean valid;

    /**
     * 是否在炫舞榜
     */
    private boolean hasAnimationEffect;

    /**
     * 操作状态
     * 1 为禁麦
     * 2 为预览权（禁止发言）
     */
    private int operatorStatus;

    /**
     * 会议名
     */
    private String meetingName;
    /**
     * 房间密码
     */
    public String roomPwd;
    /**
     * 房间标签
     */
    private String roomTag;

    /**
     * 房间标签id
     */
    public int tagId;
    /**
     * tag图片
     */
    public String tagPict;

    /**
     * 在线人数
     */
    public int onlineNum;

    /**
     * 是否推荐房间  0 不推荐 1 推荐
     */
    private byte isRecom;

    /**
     * 房间图标
     */
    private String avatar;

    /**
     * 是否开启K歌
     */
    public boolean isOpenKTV;

    /**
     * 是否拥有房主卡或者管理卡
     */
    public boolean hasKTVPriv;

    /**
     * 是否是只播放麦上的用户和自己的音效，不播放其他用户的
     */
    private boolean isCloseScreen;
    /**
     * 是否有龙之游戏房
     */
    public boolean hasDragonGame;

    /**
     * Lets a subclass opt out of equality with a plain RoomInfo. equals asks other.canEqual(this),
     * so a subclass that overrides this to test for its own type makes base.equals(sub) return
     * false.
     */
    protected boolean canEqual(Object other) {
        return other instanceof RoomInfo;
    }

    @Override
    public boolean equals(Object o) {
        // The same reference returns true at once. A null argument fails the instanceof test and
        // returns false without throwing.
        if (o == this) return true;
        if (!(o instanceof RoomInfo)) return false;
        RoomInfo other = (RoomInfo) o;
        if (!other.canEqual(this)) return false;
        if (this.getUid() != other.getUid()) return false;
        if (this.getOfficeUser() != other.getOfficeUser()) return false;
        if (this.getRoomId() != other.getRoomId()) return false;
        // Primitives compare with != and references with a null-safe equals. Two nulls count as
        // equal, and null against a non-null value does not.
        Object this$title = this.getTitle();
        Object other$title = other.getTitle();
        if (this$title == null ? other$title != null : !this$title.equals(other$title)) return false;
        Object this$avatar = this.getAvatar();
        Object other$avatar = other.getAvatar();
        if (this$avatar == null ? other$avatar != null : !this$avatar.equals(other$avatar))
            return false;
        if (this.getType() != other.getType()) return false;
        Object this$roomDesc = this.getRoomDesc();
        Object other$roomDesc = other.getRoomDesc();
        if (this$roomDesc == null ? other$roomDesc != null : !this$roomDesc.equals(other$roomDesc))
            return false;
        Object this$backPic = this.getBackPic();
        Object other$backPic = other.getBackPic();
        if (this$backPic == null ? other$backPic != null : !this$backPic.equals(other$backPic))
            return false;
        if (this.isValid() != other.isValid()) return false;
        if (this.getOperatorStatus() != other.getOperatorStatus()) return false;
        if (this.isHasAnimationEffect() != other.isHasAnimationEffect()) return false;
        // audioQuality is declared after the nested class, but it is compared here like any other
        // int field.
        if (this.getAudioQuality() != other.getAudioQuality()) return false;
        if (this.isCloseScreen() != other.isCloseScreen()) return false;
        if (this.isHasDragonGame() != other.isHasDragonGame()) return false;
        Object this$meetingName = this.getMeetingName();
        Object other$meetingName = other.getMeetingName();
        if (this$meetingName == null ? other$meetingName != null : !this$meetingName.equals(other$meetingName))
            return false;
        Object this$roomPwd = this.getRoomPwd();
        Object other$roomPwd = other.getRoomPwd();
        if (this$roomPwd == null ? other$roomPwd != null : !this$roomPwd.equals(other$roomPwd))
            return false;
        Object this$roomTag = this.getRoomTag();
        Object other$roomTag = other.getRoomTag();
        if (this$roomTag == null ? other$roomTag != null : !this$roomTag.equals(other$roomTag))
            return false;
        if (this.getTagId() != other.getTagId()) return false;
        Object this$tagPict = this.getTagPict();
        Object other$tagPict = other.getTagPict();
        if (this$tagPict == null ? other$tagPict != null : !this$tagPict.equals(other$tagPict))
            return false;
        if (this.getOnlineNum() != other.getOnlineNum()) return false;
        // isRecom is compared as a raw byte, so values other than 0 and 1 still distinguish two
        // rooms.
        if (this.getIsRecom() != other.getIsRecom()) return false;
        Object this$background = this.getBackground();
        Object other$background = other.getBackground();
        if (this$background == null ? other$background != null : !this$background.equals(other$background))
            return false;
        if (this.isHasKTVPriv() != other.isHasKTVPriv()) return false;
        if (this.isOpenKTV() != other.isOpenKTV()) return false;
        Object this$singingMusicName = this.getSingingMusicName();
        Object other$singingMusicName = other.getSingingMusicName();
        if (this$singingMusicName == null ? other$singingMusicName != null : !this$singingMusicName.equals(other$singingMusicName))
            return false;
        // Reaching here means all 25 fields matched. A field that is added to hashCode must also
        // be compared above, or two objects that are equal here could get different hash codes.
        return true;
    }

    @Override
    public int hashCode() {
        // Folds each field into the running value as result * 59 + fieldHash, in the same order as
        // equals. Null references add 43, booleans add 79 for true and 97 for false, and int
        // overflow silently wraps.
        final int PRIME = 59;
        int result = 1;
        final long $uid = this.getUid();
        // A long is reduced to 32 bits by XOR-ing its high half into its low half. For uid = 1
        // that gives 1, so result becomes 1 * 59 + 1 = 60, and officeUser = 0 then gives 60 * 59 +
        // 0 = 3540.
        result = result * PRIME + (int) ($uid >>> 32 ^ $uid);
        result = result * PRIME + this.getOfficeUser();
        final long $roomId = this.getRoomId();
        result = result * PRIME + (int) ($roomId >>> 32 ^ $roomId);
        final Object $title = this.getTitle();
        result = result * PRIME + ($title == null ? 43 : $title.hashCode());
        final Object $avatar = this.getAvatar();
        result = result * PRIME + ($avatar == null ? 43 : $avatar.hashCode());
        result = result * PRIME + this.getType();
        final Object $roomDesc = this.getRoomDesc();
        result = result * PRIME + ($roomDesc == null ? 43 : $roomDesc.hashCode());
        final Object $backPic = this.getBackPic();
        result = result * PRIME + ($backPic == null ? 43 : $backPic.hashCode());
        result = result * PRIME + (this.isValid() ? 79 : 97);
        result = result * PRIME + this.getOperatorStatus();
        result = result * PRIME + (this.isHasAnimationEffect() ? 79 : 97);
        result = result * PRIME + this.getAudioQuality();
        result = result * PRIME + (this.isCloseScreen() ? 79 : 97);
        result = result * PRIME + (this.isHasDragonGame() ? 79 : 97);
        final Object $meetingName = this.getMeetingName();
        result = result * PRIME + ($meetingName == null ? 43 : $meetingName.hashCode());
        final Object $roomPwd = this.getRoomPwd();
        result = result * PRIME + ($roomPwd == null ? 43 : $roomPwd.hashCode());
        final Object $roomTag = this.getRoomTag();
        result = result * PRIME + ($roomTag == null ? 43 : $roomTag.hashCode());
        result = result * PRIME + this.getTagId();
        final Object $tagPict = this.getTagPict();
        result = result * PRIME + ($tagPict == null ? 43 : $tagPict.hashCode());
        result = result * PRIME + this.getOnlineNum();
        // The byte widens with its sign, so a negative isRecom subtracts from the running value
        // instead of adding to it.
        result = result * PRIME + this.getIsRecom();
        final Object $background = this.getBackground();
        result = result * PRIME + ($background == null ? 43 : $background.hashCode());
        result = result * PRIME + (this.isHasKTVPriv() ? 79 : 97);
        result = result * PRIME + (this.isOpenKTV() ? 79 : 97);
        final Object $singingMusicName = this.getSingingMusicName();
        result = result * PRIME + ($singingMusicName == null ? 43 : $singingMusicName.hashCode());
        return result;
    }

    /**
     * audioQuality has no meaning checked here. Any int is stored, parcelled and compared as is.
     */
    public void setAudioQuality(int audioQuality) {
        this.audioQuality = audioQuality;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBackPic(String backPic) {
        this.backPic = backPic;
    }

    /**
     * Stores the given reference, so the room and the caller share one BackgroundBean, and changes
     * made through either are visible to both.
     */
    public void setBackground(BackgroundBean background) {
        this.background = background;
    }

    /**
     * Writes the field isCloseScreen, which isCloseScreen() returns, even though the setter name
     * drops the "is" prefix.
     */
    public void setCloseScreen(boolean closeScreen) {
        isCloseScreen = closeScreen;
    }

    public void setHasAnimationEffect(boolean hasAnimationEffect) {
        this.hasAnimationEffect = hasAnimationEffect;
    }

    public void setHasDragonGame(boolean hasDragonGame) {
        this.hasDragonGame = hasDragonGame;
    }

    public void setHasKTVPriv(boolean hasKTVPriv) {
        this.hasKTVPriv = hasKTVPriv;
    }

    /**
     * Stores any byte. The 0/1 meaning in the field's comment is not enforced here or in the
     * Parcel code.
     */
    public void setIsRecom(byte isRecom) {
        this.isRecom = isRecom;
    }

    public void setMeetingName(String meetingName) {
        this.meetingName = meetingName;
    }

    public void setOfficeUser(int officeUser) {
        this.officeUser = officeUser;
    }

    public void setOnlineNum(int onlineNum) {
        this.onlineNum = onlineNum;
    }

    /**
     * Writes the public field isOpenKTV, which callers can also assign directly without going
     * through this setter.
     */
    public void setOpenKTV(boolean openKTV) {
        isOpenKTV = openKTV;
    }

    public void setOperatorStatus(int operatorStatus) {
        this.operatorStatus = operatorStatus;
    }

    public void setRoomDesc(String roomDesc) {
        this.roomDesc = roomDesc;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setRoomPwd(String roomPwd) {
        this.roomPwd = roomPwd;
    }

    public void setRoomTag(String roomTag) {
        this.roomTag = roomTag;
    }

    public void setSingingMusicName(String singingMusicName) {
        this.singingMusicName = singingMusicName;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setTagPict(String tagPict) {
        this.tagPict = tagPict;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Accepts any int. The ROOMTYPE_ constants 1 to 3 are not checked against the value.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public long getUid() {
        return uid;
    }

    public int getOfficeUser() {
        return officeUser;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getTitle() {
        return title;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getType() {
        return type;
    }

    public String getRoomDesc() {
        return roomDesc;
    }

    public String getBackPic() {
        return backPic;
    }

    public boolean isValid() {
        return valid;
    }

    public int getOperatorStatus() {
        return operatorStatus;
    }

    public boolean isHasAnimationEffect() {
        return hasAnimationEffect;
    }

    public int getAudioQuality() {
        return audioQuality;
    }

    public boolean isCloseScreen() {
        return isCloseScreen;
    }

    public boolean isHasDragonGame() {
        return hasDragonGame;
    }

    public String getMeetingName() {
        return meetingName;
    }

    public String getRoomPwd() {
        return roomPwd;
    }

    public String getRoomTag() {
        return roomTag;
    }

    public int getTagId() {
        return tagId;
    }

    public String getTagPict() {
        return tagPict;
    }

    public int getOnlineNum() {
        return onlineNum;
    }

    /**
     * Returns the raw stored byte, not a boolean, so callers must compare it against 0 or 1
     * themselves.
     */
    public byte getIsRecom() {
        return isRecom;
    }

    public BackgroundBean getBackground() {
        return background;
    }

    public boolean isHasKTVPriv() {
        return hasKTVPriv;
    }

    public boolean isOpenKTV() {
        return isOpenKTV;
    }

    public String getSingingMusicName() {
        return singingMusicName;
    }

    /**
     * Background item attached to a room: display strings, three prices, a day count, two boolean
     * flags and several int states. Its only constructor reads a Parcel, so in this file new
     * instances come only from CREATOR.
     */
    public static class BackgroundBean implements Parcelable, Serializable {

        private int id;
        private String name;
        private String icon;
        private String pic;
        private int originalPrice;
        private int price;
        private int renewPrice;
        private String effect;
        private int labelType;
        private String limitDesc;
        private int days;
        private boolean isFree;
        private boolean used;
        private int enable;
        private int status;
        /**
         * This uid is an int, unlike the long uid of RoomInfo, so the two cannot be copied between
         * each other without a narrowing cast.
         */
        private int uid;

        /**
         * Reads the fields in exactly the order writeToParcel writes them. Each boolean occupies
         * one byte, and any nonzero byte reads back as true.
         */
        protected BackgroundBean(Parcel in) {
            id = in.readInt();
            name = in.readString();
            icon = in.readString();
            pic = in.readString();
            originalPrice = in.readInt();
            price = in.readInt();
            renewPrice = in.readInt();
            effect = in.readString();
            labelType = in.readInt();
            limitDesc = in.readString();
            days = in.readInt();
            isFree = in.readByte() != 0;
            used = in.readByte() != 0;
            enable = in.readInt();
            status = in.readInt();
            uid = in.readInt();
        }

        /**
         * Writes the fields in declaration order. The constructor above must change in step with
         * any edit here, or every field after the edit will be read from the wrong position.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeString(icon);
            dest.writeString(pic);
            dest.writeInt(originalPrice);
            dest.writeInt(price);
            dest.writeInt(renewPrice);
            dest.writeString(effect);
            dest.writeInt(labelType);
            dest.writeString(limitDesc);
            dest.writeInt(days);
            dest.writeByte((byte) (isFree ? 1 : 0));
            dest.writeByte((byte) (used ? 1 : 0));
            dest.writeInt(enable);
            dest.writeInt(status);
            dest.writeInt(uid);
        }

        @Override
        public int describeContents() {
            // Returns 0 because no field holds a file descriptor.
            return 0;
        }

        /**
         * Parcel.readParcelable finds this static field by name to rebuild the bean. Renaming it
         * or making it non-public breaks reading a room that has a background.
         */
        public static final Creator<BackgroundBean> CREATOR = new Creator<BackgroundBean>() {
            @Override
            public BackgroundBean createFromParcel(Parcel in) {
                return new BackgroundBean(in);
            }

            @Override
            public BackgroundBean[] newArray(int size) {
                // Returns an array of nulls that Parcel fills when it reads a typed array.
                return new BackgroundBean[size];
            }
        };

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;

        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public int getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(int originalPrice) {
            this.originalPrice = originalPrice;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getRenewPrice() {
            return renewPrice;
        }

        public void setRenewPrice(int renewPrice) {
            this.renewPrice = renewPrice;
        }

        public String getEffect() {
            return effect;
        }

        public void setEffect(String effect) {
            this.effect = effect;
        }

        public int getLabelType() {
            return labelType;
        }

        public void setLabelType(int labelType) {
            this.labelType = labelType;
        }

        public String getLimitDesc() {
            return limitDesc;
        }

        public void setLimitDesc(String limitDesc) {
            this.limitDesc = limitDesc;
        }

        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public boolean isIsFree() {
            return isFree;
        }

        public void setIsFree(boolean isFree) {
            this.isFree = isFree;
        }

        public boolean isUsed() {
            return used;
        }

        public void setUsed(boolean used) {
            this.used = used;
        }

        public int getEnable() {
            return enable;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        /**
         * Lists all 16 fields, so it is usable as a full dump of the bean.
         */
        @Override
        public String toString() {
            return "BackgroundBean{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", icon='" + icon + '\'' +
                    ", pic='" + pic + '\'' +
                    ", originalPrice=" + originalPrice +
                    ", price=" + price +
                    ", renewPrice=" + renewPrice +
                    ", effect='" + effect + '\'' +
                    ", labelType=" + labelType +
                    ", limitDesc='" + limitDesc + '\'' +
                    ", days=" + days +
                    ", isFree=" + isFree +
                    ", used=" + used +
                    ", enable=" + enable +
                    ", status=" + status +
                    ", uid=" + uid +
                    '}';
        }
    }

    /**
     * 音质
     */
    private int audioQuality;
    private String singingMusicName;//正在唱的歌

    /**
     * Nested background, parcelled last through writeParcelable. It can be null, and null
     * round-trips as null.
     */
    private BackgroundBean background;

    /**
     * Prints 17 of the 25 fields. isRecom, avatar, isOpenKTV, hasKTVPriv, isCloseScreen,
     * hasDragonGame, singingMusicName and background are left out.
     */
    @Override
    public String toString() {
        return "RoomInfo{" +
                "uid=" + uid +
                ", officeUser=" + officeUser +
                ", roomId=" + roomId +
                ", hasAnimationEffect=" + hasAnimationEffect +
                ", audioQuality=" + audioQuality +
                ", title='" + title + '\'' +
                ", type=" + type +
                ", roomDesc='" + roomDesc + '\'' +
                ", backPic='" + backPic + '\'' +
                ", valid=" + valid +
                ", operatorStatus=" + operatorStatus +
                ", meetingName='" + meetingName + '\'' +
                ", roomPwd='" + roomPwd + '\'' +
                ", roomTag='" + roomTag + '\'' +
                ", tagId=" + tagId +
                ", tagPict='" + tagPict + '\'' +
                ", onlineNum=" + onlineNum +
                '}';
    }

    /**
     * Leaves numbers at 0, booleans false and references null until the setters or public fields
     * fill them in.
     */
    public RoomInfo() {
    }

    /**
     * Reads must mirror writeToParcel field for field, because a Parcel holds no field names.
     * isCloseScreen, hasDragonGame, singingMusicName and background come last, after hasKTVPriv.
     */
    protected RoomInfo(Parcel in) {
        // Width must match the writer as well as order. Reading this long with readInt would
        // consume only part of it, and every later field would be read from the wrong offset.
        uid = in.readLong();
        officeUser = in.readInt();
        roomId = in.readLong();
        title = in.readString();
        type = in.readInt();
        roomDesc = in.readString();
        backPic = in.readString();
        // A boolean is stored as one byte, and any nonzero value decodes as true.
        valid = in.readByte() != 0;
        hasAnimationEffect = in.readByte() != 0;
        operatorStatus = in.readInt();
        meetingName = in.readString();
        roomPwd = in.readString();
        roomTag = in.readString();
        tagId = in.readInt();
        audioQuality = in.readInt();
        tagPict = in.readString();
        onlineNum = in.readInt();
        // isRecom is read as a raw byte, not turned into a boolean, so whatever byte was written
        // comes back unchanged.
        isRecom = in.readByte();
        avatar = in.readString();
        isOpenKTV = in.readByte() != 0;
        hasKTVPriv = in.readByte() != 0;
        isCloseScreen = in.readByte() != 0;
        hasDragonGame = in.readByte() != 0;
        singingMusicName = in.readString();
        // Uses BackgroundBean's class loader to locate its CREATOR. When null was written, this
        // returns null.
        background = in.readParcelable(BackgroundBean.class.getClassLoader());
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them. Strings may be null,
     * because writeString and readString carry nulls through.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeInt(officeUser);
        dest.writeLong(roomId);
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeString(roomDesc);
        dest.writeString(backPic);
        dest.writeByte((byte) (valid ? 1 : 0));
        dest.writeByte((byte) (hasAnimationEffect ? 1 : 0));
        dest.writeInt(operatorStatus);
        dest.writeString(meetingName);
        dest.writeString(roomPwd);
        dest.writeString(roomTag);
        dest.writeInt(tagId);
        dest.writeInt(audioQuality);
        dest.writeString(tagPict);
        dest.writeInt(onlineNum);
        // Writes the stored byte itself, unlike the boolean fields, which are mapped to 1 or 0
        // first.
        dest.writeByte(isRecom);
        dest.writeString(avatar);
        dest.writeByte((byte) (isOpenKTV ? 1 : 0));
        dest.writeByte((byte) (hasKTVPriv ? 1 : 0));
        dest.writeByte((byte) (isCloseScreen ? 1 : 0));
        dest.writeByte((byte) (hasDragonGame ? 1 : 0));
        dest.writeString(singingMusicName);
        // Passes the caller's flags on to the nested bean, which ignores them in its own
        // writeToParcel.
        dest.writeParcelable(background, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel and Intent extras look up this static field by name to rebuild a RoomInfo, so it must
     * stay public, static and named CREATOR.
     */
    public static final Creator<RoomInfo> CREATOR = new Creator<RoomInfo>() {
        @Override
        public RoomInfo createFromParcel(Parcel in) {
            return new RoomInfo(in);
        }

        @Override
        public RoomInfo[] newArray(int size) {
            // Returns an array of nulls for Parcel to fill when it reads a RoomInfo array.
            return new RoomInfo[size];
        }
    };
}
