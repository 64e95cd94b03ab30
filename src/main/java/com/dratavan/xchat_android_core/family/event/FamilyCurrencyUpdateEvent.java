package com.dratavan.xchat_android_core.family.event;

/**
 * Posted when the family's currency (money records) has changed.
 */
public class FamilyCurrencyUpdateEvent {
}
