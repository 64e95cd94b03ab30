/*
 * Declares an empty public class that has no declared members.
 */
package com.pelridor.xchat_core.game;

public class GameInfo {
}
