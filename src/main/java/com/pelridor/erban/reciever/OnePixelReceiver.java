/*
 * Reacts to screen-off and screen-on broadcasts. When the screen goes off it starts
 * OnePiexlActivity. When the screen comes back on it sends a broadcast with the plain action
 * "finish" and brings up the home screen.
 */
package com.pelridor.erban.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelridor.erban.ui.keepalive.OnePiexlActivity;

public class OnePixelReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            Intent onePixelIntent = new Intent(context, OnePiexlActivity.class);
            // A receiver's context is not an activity, so Android requires FLAG_ACTIVITY_NEW_TASK
            // to start an activity from it.
            onePixelIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(onePixelIntent);
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            // This implicit broadcast carries only the action string "finish", so any receiver
            // registered for that action gets it.
            context.sendBroadcast(new Intent("finish"));
            // The MAIN action with the HOME category resolves to the device launcher, which sends
            // the user to the home screen.
            Intent mainIntent = new Intent("android.intent.action.MAIN");
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainIntent.addCategory("android.intent.category.HOME");
            context.startActivity(mainIntent);
        }
    }
}
