package com.dratavan.xchat_android_core.family.event;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * A system message changed the user's family: its id and the action type (9 to 12 change the
 * family's money).
 */
@Data
@Accessors(chain = true)
public class FamilyMineEvent {
    private String familyId;
    private int type;
}
