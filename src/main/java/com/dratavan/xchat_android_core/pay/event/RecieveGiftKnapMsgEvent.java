package com.dratavan.xchat_android_core.pay.event;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Posted when the gift backpack changed; isRefush tells whether the backpack should be reloaded.
 */
@Data
@AllArgsConstructor
public class RecieveGiftKnapMsgEvent {
    private int isRefush;
}
