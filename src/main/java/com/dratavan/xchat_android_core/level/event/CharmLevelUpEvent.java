package com.dratavan.xchat_android_core.level.event;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * The user reached a new charm level.
 */
@Data
@Accessors(chain = true)
public class CharmLevelUpEvent {
    private String levelName;
}
