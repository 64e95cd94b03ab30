/*
 * Event wrapping a list of chat room messages; the chained setter returns the event, so it is
 * built in one expression.
 */
package com.dratavan.xchat_android_core.public_chat_hall.event;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class PublicChatHallHistoryEvent {

    private List<ChatRoomMessage> messages;
}
