package com.dratavan.xchat_android_library.utils.log;

/**
 * Another name for {@link LogUtil2}.
 */
public class LogUtil extends LogUtil2 {
}
