/*
 * Binds the generic in-app sharing payload to a TeamInfo body, and equality also compares the
 * inherited fields.
 */
package com.dratavan.xchat_android_core.share.bean;

import com.dratavan.xchat_android_core.team.bean.TeamInfo;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class InAppSharingTeamInfo extends InAppSharingInfo<TeamInfo> {

}
