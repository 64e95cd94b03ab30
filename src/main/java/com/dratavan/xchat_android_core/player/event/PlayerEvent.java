package com.dratavan.xchat_android_core.player.event;

/**
 * The play list or the song playing changed.
 */
public class PlayerEvent {
}
