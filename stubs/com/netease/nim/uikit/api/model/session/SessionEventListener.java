// Stands in for NIM UIKit's SessionEventListener (com.netease.nim.uikit.api.model.session.SessionEventListener): taps on avatars in a chat.
package com.netease.nim.uikit.api.model.session;

import android.content.Context;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface SessionEventListener {
    void onAvatarClicked(Context context, IMMessage message);

    void onAvatarLongClicked(Context context, IMMessage message);
}
