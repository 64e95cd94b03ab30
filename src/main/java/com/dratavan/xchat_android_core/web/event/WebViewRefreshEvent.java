package com.dratavan.xchat_android_core.web.event;

/**
 * Asks the open web page to reload (after a lottery draw).
 */
public class WebViewRefreshEvent {
}
