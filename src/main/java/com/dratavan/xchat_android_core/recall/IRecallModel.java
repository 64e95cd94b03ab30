/*
 * Declares recall operations: a Single lookup of CheckLostUserInfo for a user id, and a goBack
 * call that returns nothing.
 */
package com.dratavan.xchat_android_core.recall;

import com.dratavan.xchat_android_core.base.IModel;
import com.dratavan.xchat_android_core.recall.bean.CheckLostUserInfo;

import io.reactivex.Single;

/**
 * 回归礼
 */

public interface IRecallModel extends IModel {

    Single<CheckLostUserInfo> checkLostUser(long destUid);

    void goBack(String fromUid, String inviteCode);

}
