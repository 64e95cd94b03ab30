package com.dratavan.xchat_android_core.family.event;

import com.dratavan.xchat_android_core.family.bean.FamilyInfo;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * The user's family after a change; null when he has none any more.
 */
@Data
@AllArgsConstructor
public class FamilyUpdateEvent {
    private FamilyInfo familyInfo;
}
