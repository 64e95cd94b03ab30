/*
 * A process-wide holder, created lazily by double-checked locking in get(). It keeps an initial
 * monster list and a map from room uid to MonsterInfo. getCurrentRoomMonsterInfo looks up the room
 * currently held by AvRoomDataManager, and it returns null when no room is set or the map has no
 * entry for it.
 */
package com.dratavan.xchat_android_core.monsterhunting.manager;

import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterInfo;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterInitInfo;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class MonsterDataManager {

    private List<MonsterInitInfo> list;
    /**
     * Hashtable synchronizes each get and put, so rooms can be stored and read from different
     * threads. It rejects null values, so passing a null monsterInfo to setMonsterInfo throws a
     * NullPointerException.
     */
    private volatile Map<Long, MonsterInfo> monsterInfoMap = new Hashtable<>();
    private static volatile MonsterDataManager mInstance;
    private MonsterInfo monsterInfo;

    public static MonsterDataManager get() {
        if (mInstance == null) {
            synchronized (MonsterDataManager.class) {
                if (mInstance == null) {
                    mInstance = new MonsterDataManager();
                }
            }
        }
        return mInstance;
    }


    public List<MonsterInitInfo> getList() {
        return list;
    }

    public void setList(List<MonsterInitInfo> list) {
        this.list = list;
    }

    public MonsterInfo getMonsterInfo(long roomUid) {
        return monsterInfoMap.get(roomUid);
    }


    public void setMonsterInfo(long roomUid, MonsterInfo monsterInfo) {
        monsterInfoMap.put(roomUid, monsterInfo);
    }


    /**
     * 获取当前房间的妖怪信息
     */
    public MonsterInfo getCurrentRoomMonsterInfo() {
        if (AvRoomDataManager.get().mCurrentRoomInfo == null)
            return null;
        return getMonsterInfo(AvRoomDataManager.get().mCurrentRoomInfo.getUid());
    }
}
