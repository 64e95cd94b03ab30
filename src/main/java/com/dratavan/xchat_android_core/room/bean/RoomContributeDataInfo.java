/*
 * Parcelable holder for a room's contribution rankings. It carries a RoomContributeRoomInfo plus
 * either separate day, week and total lists or one general rankings list, depending on the
 * constructor used. equals and hashCode use the room and the three period lists only. toString and
 * the Parcel form cover all five fields.
 */
package com.dratavan.xchat_android_core.room.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

//贡献榜
public class RoomContributeDataInfo implements Parcelable {
    public static final String TYPE_ROOM_DAY_RANKING = "day";//日
    public static final String TYPE_ROOM_WEEK_RANKING = "week";//周
    public static final String TYPE_ROOM_TOTAL_RANKING = "total";//全部

    private RoomContributeRoomInfo room;//房间信息
    private ArrayList<RoomContributeUserInfo> dayRankings;//日排行

    private ArrayList<RoomContributeUserInfo> weekRankings;//周排行
    private ArrayList<RoomContributeUserInfo> totalRankings;//总排行

    /**
     * Set only by the two-argument constructor. That constructor leaves the three period lists
     * null, and the four-list constructor leaves this field null.
     */
    private ArrayList<RoomContributeUserInfo> rankings;//排行榜数据

    public RoomContributeDataInfo() {
    }

    public RoomContributeDataInfo(RoomContributeRoomInfo room, ArrayList<RoomContributeUserInfo> dayRankings, ArrayList<RoomContributeUserInfo> weekRankings, ArrayList<RoomContributeUserInfo> totalRankings) {
        this.room = room;
        this.dayRankings = dayRankings;
        this.weekRankings = weekRankings;
        this.totalRankings = totalRankings;
    }

    public RoomContributeDataInfo(RoomContributeRoomInfo room, ArrayList<RoomContributeUserInfo> rankings) {
        this.room = room;
        this.rankings = rankings;
    }

    public RoomContributeRoomInfo getRoom() {
        return room;
    }

    public void setRoom(RoomContributeRoomInfo room) {
        this.room = room;
    }

    public ArrayList<RoomContributeUserInfo> getDayRankings() {
        return dayRankings;
    }

    public void setDayRankings(ArrayList<RoomContributeUserInfo> dayRankings) {
        this.dayRankings = dayRankings;
    }

    public ArrayList<RoomContributeUserInfo> getWeekRankings() {
        return weekRankings;
    }

    public void setWeekRankings(ArrayList<RoomContributeUserInfo> weekRankings) {
        this.weekRankings = weekRankings;
    }

    public ArrayList<RoomContributeUserInfo> getTotalRankings() {
        return totalRankings;
    }

    public void setTotalRankings(ArrayList<RoomContributeUserInfo> totalRankings) {
        this.totalRankings = totalRankings;
    }

    public ArrayList<RoomContributeUserInfo> getRankings() {
        return rankings;
    }

    public void setRankings(ArrayList<RoomContributeUserInfo> rankings) {
        this.rankings = rankings;
    }

    /**
     * rankings is left out of this comparison, so two objects that differ only in rankings compare
     * equal. Because instanceof is used, a subclass instance can also match. For each field, two
     * nulls count as equal, and a null against a non-null counts as different.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof RoomContributeDataInfo) {
            RoomContributeDataInfo that = (RoomContributeDataInfo) o;

            if (getRoom() != null ? !getRoom().equals(that.getRoom()) : that.getRoom() != null)
                return false;
            if (getDayRankings() != null ? !getDayRankings().equals(that.getDayRankings()) : that.getDayRankings() != null)
                return false;
            if (getWeekRankings() != null ? !getWeekRankings().equals(that.getWeekRankings()) : that.getWeekRankings() != null)
                return false;
            return getTotalRankings() != null ? getTotalRankings().equals(that.getTotalRankings()) : that.getTotalRankings() == null;

        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, with null counted as 0 and each step multiplying by
        // 31. Example: if only dayRankings is set, to an empty list with hash 1, the steps give 0,
        // then 31*0+1 = 1, then 31*1+0 = 31, then 31*31+0 = 961.
        int result = getRoom() != null ? getRoom().hashCode() : 0;
        result = 31 * result + (getDayRankings() != null ? getDayRankings().hashCode() : 0);
        result = 31 * result + (getWeekRankings() != null ? getWeekRankings().hashCode() : 0);
        result = 31 * result + (getTotalRankings() != null ? getTotalRankings().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "RoomContributeDataInfo{" +
                "room=" + room +
                ", dayRankings=" + dayRankings +
                ", weekRankings=" + weekRankings +
                ", totalRankings=" + totalRankings +
                ", rankings=" + rankings +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is room, day, week, total, then rankings, and the Parcel constructor
        // must read in exactly that order. A null list is written as length -1 and read back as
        // null.
        dest.writeParcelable(this.room, flags);
        dest.writeTypedList(this.dayRankings);
        dest.writeTypedList(this.weekRankings);
        dest.writeTypedList(this.totalRankings);
        dest.writeTypedList(this.rankings);
    }

    protected RoomContributeDataInfo(Parcel in) {
        // The class loader of RoomContributeRoomInfo lets readParcelable locate that class's
        // CREATOR. Each list is rebuilt through RoomContributeUserInfo.CREATOR in the order it was
        // written.
        this.room = in.readParcelable(RoomContributeRoomInfo.class.getClassLoader());
        this.dayRankings = in.createTypedArrayList(RoomContributeUserInfo.CREATOR);
        this.weekRankings = in.createTypedArrayList(RoomContributeUserInfo.CREATOR);
        this.totalRankings = in.createTypedArrayList(RoomContributeUserInfo.CREATOR);
        this.rankings = in.createTypedArrayList(RoomContributeUserInfo.CREATOR);
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel, and it delegates to the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<RoomContributeDataInfo> CREATOR = new Parcelable.Creator<RoomContributeDataInfo>() {
        @Override
        public RoomContributeDataInfo createFromParcel(Parcel source) {
            return new RoomContributeDataInfo(source);
        }

        @Override
        public RoomContributeDataInfo[] newArray(int size) {
            return new RoomContributeDataInfo[size];
        }
    };
}
