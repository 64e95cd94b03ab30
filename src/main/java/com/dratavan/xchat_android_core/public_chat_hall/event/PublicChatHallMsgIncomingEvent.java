/*
 * Event wrapping one incoming chat room message; the chained setter returns the event itself.
 */
package com.dratavan.xchat_android_core.public_chat_hall.event;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class PublicChatHallMsgIncomingEvent {

    private ChatRoomMessage chatRoomMessage;
}
