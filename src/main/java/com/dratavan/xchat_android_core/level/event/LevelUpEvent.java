package com.dratavan.xchat_android_core.level.event;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * The user reached a new experience level.
 */
@Data
@Accessors(chain = true)
public class LevelUpEvent {
    private String levelName;
}
