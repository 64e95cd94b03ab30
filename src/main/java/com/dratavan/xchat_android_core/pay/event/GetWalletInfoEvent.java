package com.dratavan.xchat_android_core.pay.event;

/**
 * Posted when the wallet has been loaded from the server; PayModel holds it.
 */
public class GetWalletInfoEvent {
}
