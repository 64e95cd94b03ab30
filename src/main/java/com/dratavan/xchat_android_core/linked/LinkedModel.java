/*
 * Holds an incoming LinkedInfo until the cached login user has a non-empty nickname, then
 * broadcasts it as a LinkMeInfoUpdateEvent on the default EventBus. setLinkedInfo posts at once
 * when such a user exists and otherwise stores the info. Two main-thread subscribers later post
 * the stored value and clear it, so each stored value is delivered once. The single instance
 * registers itself with the bus in its constructor, so obtaining it through get() is what makes
 * the deferred delivery possible.
 */
package com.dratavan.xchat_android_core.linked;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.linked.bean.LinkedInfo;
import com.dratavan.xchat_android_core.linked.event.LinkMeInfoUpdateEvent;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.user.event.CurrentUserInfoCompleteEvent;
import com.dratavan.xchat_android_core.user.event.LoadLoginUserInfoEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LinkedModel extends BaseModel implements ILinkedModel {

    /**
     * Volatile so a thread passing the unsynchronized null check sees a fully constructed instance
     * under double-checked locking.
     */
    private static volatile ILinkedModel linkedModel;

    public static ILinkedModel get() {
        if (linkedModel == null) {
            synchronized (LinkedModel.class) {
                if (linkedModel == null) {
                    linkedModel = new LinkedModel();
                }
            }
        }

        return linkedModel;
    }

    /**
     * Pending info; null means nothing is waiting to be posted.
     */
    private LinkedInfo linkedInfo;

    private LinkedModel() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void setLinkedInfo(LinkedInfo info) {
        UserInfo user = UserModel.get().getCacheLoginUserInfo();
        if (user != null && !StringUtil.isEmpty(user.getNick())) {
            // The posted info is not stored, so getLinkedInfo returns only a value that is still
            // waiting.
            EventBus.getDefault().post(new LinkMeInfoUpdateEvent(info));
        } else {
            // keep it until the login user info is available
            this.linkedInfo = info;
        }

    }

    @Override
    public LinkedInfo getLinkedInfo() {
        return this.linkedInfo;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadLoginUserInfoEvent(LoadLoginUserInfoEvent event) {
        UserInfo user = UserModel.get().getCacheLoginUserInfo();
        if (linkedInfo != null && user != null && !StringUtil.isEmpty(user.getNick())) {
            EventBus.getDefault().post(new LinkMeInfoUpdateEvent(linkedInfo));
            // Cleared so the other subscriber does not post the same info a second time.
            linkedInfo = null;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrentUserInfoCompleteEvent(CurrentUserInfoCompleteEvent event) {
        // Unlike the login-info handler, this one does not check the nickname and posts whatever
        // is pending.
        if (linkedInfo != null) {
            EventBus.getDefault().post(new LinkMeInfoUpdateEvent(linkedInfo));
            linkedInfo = null;
        }

    }

}
