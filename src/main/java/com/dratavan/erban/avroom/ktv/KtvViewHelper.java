/*
 * Helpers for KTV screens. One builds a full-size empty-state view for a given reason. The other
 * builds and sends a custom chat room message that describes a song action taken by the current
 * user.
 */
package com.dratavan.erban.avroom.ktv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.dratavan.erban.R;
import com.dratavan.erban.utils.AccountUtils;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MusicInfoAttachment;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.room.ktv.bean.MusicInfo;
import com.dratavan.xchat_android_library.utils.NetworkUtils;

import io.reactivex.Single;

public class KtvViewHelper {
    /**
     * noDataType picks the text and icon from four cases; the room list fragment uses 3 for its
     * rooms and 1 when it goes offline.
     */
    public static View createEmptyView(Context context, int noDataType) {
        int emptyRes = 0;
        String emptyMsg = "";
        View emptyView = null;
        // Being offline overrides the requested type, so with no network every caller gets case 1,
        // whatever it passed.
        if (!NetworkUtils.isNetworkConnected(context)) {
            noDataType = 1;
        }
        // A type outside 1 to 4 matches no case, so the text and icon keep their initial values.
        switch (noDataType) {
            case 1:
                emptyMsg = "网络异常，加载失败";
                emptyRes = R.drawable.icon_error;
                break;
            case 2:
                emptyMsg = "无点唱歌曲";
                emptyRes = R.mipmap.ic_ktv_no_data;
                break;
            case 3:
                emptyMsg = "无房间开唱";
                emptyRes = R.mipmap.ic_room_no_data;
                break;
            case 4:
                emptyMsg = "搜索无歌曲";
                emptyRes = R.mipmap.ic_search_no_data;
                break;
        }
        emptyView = LayoutInflater.from(context).inflate(R.layout.fragment_no_data_large_iv, null);
        // The view is inflated without a parent, so match-parent layout params are set here to
        // fill the empty area.
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView tvEmptyMsg = emptyView.findViewById(R.id.no_data_text);
        ImageView ivError = emptyView.findViewById(R.id.no_data_icon);
        tvEmptyMsg.setText(emptyMsg);
        ivError.setImageResource(emptyRes);
        return emptyView;
    }

    /**
     * Create and send a KTV chat room message for the given operation.
     */
    public static Single<ChatRoomMessage> sendMusicMessage(int operate, MusicInfo info) {
        MusicInfoAttachment attachment = new MusicInfoAttachment(CustomAttachment.CUSTOM_MSG_KTV, operate);
        // The current user's nick and uid are written onto the MusicInfo that was passed in, so
        // the caller's object carries them afterwards; with a null info, the attachment is sent
        // without song data.
        if (info != null) {
            info.setOperationNick(AccountUtils.getCurrentUserInfo().getNick());
            info.setOperationUid(AccountUtils.getCurrentUid());
            attachment.setMusicInfo(info);
        }
        ChatRoomMessage msg = ChatRoomMessageBuilder.createChatRoomCustomMessage(AccountUtils.getRoomId()+"", attachment);
        return IMNetEaseManager.get().sendChatRoomMessage(msg,false);
    }
}
