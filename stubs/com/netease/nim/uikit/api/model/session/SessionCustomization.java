// Stands in for NIM UIKit's SessionCustomization (com.netease.nim.uikit.api.model.session.SessionCustomization):
// the input actions, sticker switch and toolbar buttons of a chat.
package com.netease.nim.uikit.api.model.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.netease.nim.uikit.business.session.actions.BaseAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SessionCustomization implements Serializable {
    public List<BaseAction> actions;
    public boolean withSticker;
    public ArrayList<OptionsButton> buttons;

    public abstract static class OptionsButton implements Serializable {
        public int iconId;

        public abstract void onClick(Context context, View view, String sessionId);
    }

    /** A result for the chat screen that the actions did not take. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
