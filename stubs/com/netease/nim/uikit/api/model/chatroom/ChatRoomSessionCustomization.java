// Stands in for NIM UIKit's ChatRoomSessionCustomization (com.netease.nim.uikit.api.model.chatroom.ChatRoomSessionCustomization): the input actions of a chat room.
package com.netease.nim.uikit.api.model.chatroom;

import com.netease.nim.uikit.business.session.actions.BaseAction;

import java.io.Serializable;
import java.util.List;

public class ChatRoomSessionCustomization implements Serializable {
    public List<BaseAction> actions;
}
