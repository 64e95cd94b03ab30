/*
 * Countdown event holding remaining milliseconds and a finish flag; setters return the event for
 * chaining.
 */
package com.dratavan.xchat_android_core.public_chat_hall.event;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class PublicChatHallMsgCountingDownEvent {

    private long millisUntilFinished;
    /**
     * Lombok strips the is prefix here, so the accessors are isFinish() and setFinish().
     */
    private boolean isFinish;
}
