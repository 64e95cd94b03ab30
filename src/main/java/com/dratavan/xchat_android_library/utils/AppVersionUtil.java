package com.dratavan.xchat_android_library.utils;

/**
 * Another name for {@link AppUtils}.
 */
public class AppVersionUtil extends AppUtils {
}
