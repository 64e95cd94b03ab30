package com.dratavan.xchat_android_core.withdraw.bean;

/**
 * Posted when the withdrawal account changed (an Alipay account was bound) and must be reloaded.
 */
public class RefreshInfo {
}
