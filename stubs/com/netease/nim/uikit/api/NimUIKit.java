// Stands in for NIM UIKit's NimUIKit (com.netease.nim.uikit.api.NimUIKit): the UIKit's entry, over NimUIKitImpl.
package com.netease.nim.uikit.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.netease.nim.uikit.api.model.contact.ContactEventListener;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public final class NimUIKit {
    private NimUIKit() {
    }

    public static Context getContext() {
        return NimUIKitImpl.getContext();
    }

    public static void setAccount(String account) {
        NimUIKitImpl.account = account;
    }

    public static String getAccount() {
        return NimUIKitImpl.account;
    }

    public static void setCommonP2PSessionCustomization(SessionCustomization customization) {
        NimUIKitImpl.commonP2PSessionCustomization = customization;
    }

    public static void setCommonTeamSessionCustomization(SessionCustomization customization) {
        NimUIKitImpl.commonTeamSessionCustomization = customization;
    }

    /** Messages whose attachment is of this class are shown by this view holder. */
    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        NimUIKitImpl.viewHolders.put(attach, viewHolder);
    }

    public static void setSessionListener(SessionEventListener listener) {
        NimUIKitImpl.sessionListener = listener;
    }

    public static void setContactEventListener(ContactEventListener listener) {
        NimUIKitImpl.contactEventListener = listener;
    }

    public static NimUIKitImpl.ContactChangedObservable getContactChangedObservable() {
        return NimUIKitImpl.getContactChangedObservable();
    }

    public static NimUIKitImpl.UserInfoObservable getUserInfoObservable() {
        return NimUIKitImpl.getUserInfoObservable();
    }

    public static NimUIKitImpl.TeamChangedObservable getTeamChangedObservable() {
        return NimUIKitImpl.getTeamChangedObservable();
    }

    public static NimUIKitImpl.TeamProvider getTeamProvider() {
        return new NimUIKitImpl.TeamProvider();
    }

    public static NimUIKitImpl.UserInfoProvider getUserInfoProvider() {
        return new NimUIKitImpl.UserInfoProvider();
    }

    public static NimUIKitImpl.RobotInfoProvider getRobotInfoProvider() {
        return new NimUIKitImpl.RobotInfoProvider();
    }

    public static NimUIKitImpl.ImageLoaderKit getImageLoaderKit() {
        return new NimUIKitImpl.ImageLoaderKit();
    }

    /** Opens the app's P2P chat screen (its activity named *P2PMessageActivity) with this account. */
    public static void startP2PSession(Context context, String account) {
        // If the app declares no activity whose name ends in P2PMessageActivity, or the package
        // lists no activities, this returns without opening anything, unlike the UIKit, which
        // starts its own P2PMessageActivity class directly.
        try {
            ActivityInfo[] activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo a : activities == null ? new ActivityInfo[0] : activities) {
                if (a.name.endsWith("P2PMessageActivity")) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(context.getPackageName(), a.name));
                    intent.putExtra("account", account);
                    intent.putExtra("customization", NimUIKitImpl.commonP2PSessionCustomization);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (!(context instanceof android.app.Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                    return;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always known
        }
    }
}
