/*
 * Reopens the audio room held as the current room in AvRoomDataManager when the notification
 * broadcast arrives, using that room's uid. If no room is current, the broadcast does nothing.
 */
package com.pelridor.erban.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;

public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            AVRoomActivity.start(context, roomInfo.getUid());
        }
    }
}
