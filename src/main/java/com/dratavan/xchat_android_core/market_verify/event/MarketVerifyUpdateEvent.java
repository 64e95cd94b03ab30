package com.dratavan.xchat_android_core.market_verify.event;

/**
 * Posted when the market-review switch has been loaded from the server.
 */
public class MarketVerifyUpdateEvent {
}
