package com.dratavan.xchat_android_core.family.event;

/**
 * Posted when the family's members have changed.
 */
public class FamilyMemberUpdateEvent {
}
