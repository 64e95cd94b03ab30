package com.dratavan.xchat_android_library.utils;

/**
 * Another name for {@link ChannelUtil}.
 */
public class ChannelUtils extends ChannelUtil {
}
