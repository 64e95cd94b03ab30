package com.pelridor.erban.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelridor.erban.avroom.activity.AVRoomActivity;
import com.pelridor.xchat_core.manager.AvRoomDataManager;
import com.pelridor.xchat_core.room.bean.RoomInfo;

public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        // When no room is current, tapping the notification does nothing.
        if (roomInfo != null) {
            AVRoomActivity.start(context, roomInfo.getUid());
        }
    }
}
