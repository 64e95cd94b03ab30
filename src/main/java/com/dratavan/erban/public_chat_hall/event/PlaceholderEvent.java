/*
 * Event with no fields, so subscribers can only react to its type.
 */
package com.dratavan.erban.public_chat_hall.event;

public class PlaceholderEvent {
    public PlaceholderEvent() {

    }
}
