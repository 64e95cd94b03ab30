package com.dratavan.xchat_android_core.pay.event;

/**
 * Posted when the wallet PayModel holds has changed.
 */
public class UpdateWalletInfoEvent {
}
