/*
 * Event carrying a Context and the IMMessage whose avatar was clicked. Lombok @Data generates
 * accessors, equals, hashCode and toString, and @Accessors(chain = true) makes the setters return
 * this.
 */
package com.dratavan.erban.public_chat_hall.event;

import android.content.Context;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class PublicChatHallAvatarClickEvent {
    private Context context;
    private IMMessage message;

}
