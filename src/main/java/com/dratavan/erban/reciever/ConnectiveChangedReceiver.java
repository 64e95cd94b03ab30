/*
 * Turns connectivity broadcasts into one of three states and calls listeners only when the state
 * differs from the last one seen. Registering the first listener records the current state and
 * registers the shared instance on the application context. Removing the last listener unregisters
 * it. The listener list and lastState are static, so every instance reads and writes the same
 * values, and the list is guarded by locking on itself.
 */
package com.dratavan.erban.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dratavan.xchat_android_library.utils.config.BasicConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches connectivity and tells the registered screens how it changed (lost, wifi, mobile data,
 * or a switch between the two). The shared instance registers itself while anyone listens; the
 * listeners and the last known state are shared, so an instance the system creates from the
 * manifest reports to the same screens, and an unchanged state is never reported twice.
 */
public class ConnectiveChangedReceiver extends BroadcastReceiver {

    private static final int NONE = 0;
    private static final int WIFI = 1;
    private static final int MOBILE = 2;

    private static final ConnectiveChangedReceiver INSTANCE = new ConnectiveChangedReceiver();
    private static final List<ConnectivityListener> listeners = new ArrayList<>();
    /**
     * -1 matches none of the three states, so a broadcast read before any state was recorded
     * always counts as a change.
     */
    private static int lastState = -1;

    public static ConnectiveChangedReceiver getInstance() {
        return INSTANCE;
    }

    public void registerConnectiveChange(ConnectivityListener listener) {
        Context context = BasicConfig.INSTANCE.getAppContext();
        synchronized (listeners) {
            if (listeners.isEmpty()) {
                // Read before registering, so a broadcast reporting this same state right after
                // registration is dropped as unchanged.
                lastState = currentState(context);
                context.registerReceiver(INSTANCE, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
            // A listener added twice is kept once, so it is not called twice for one change.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void unregisterConnectiveChange(ConnectivityListener listener) {
        synchronized (listeners) {
            // Unregisters only when this call removed a listener and none remain; removing an
            // unknown listener changes nothing.
            if (listeners.remove(listener) && listeners.isEmpty()) {
                BasicConfig.INSTANCE.getAppContext().unregisterReceiver(INSTANCE);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        int state = currentState(context);
        int previous = lastState;
        if (state == previous) {
            return;
        }
        lastState = state;
        // Callbacks run on a snapshot taken under the lock, so a listener may unregister itself
        // inside its callback without disturbing the loop.
        List<ConnectivityListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (ConnectivityListener listener : copy) {
            if (state == NONE) {
                listener.change2NoConnection();
            } else if (state == WIFI) {
                // For example, previous MOBILE and now WIFI reports a switch, while previous NONE
                // or -1 reports a fresh wifi connection.
                if (previous == MOBILE) {
                    listener.mobileDataChange2Wifi();
                } else {
                    listener.connectiveWifi();
                }
            } else if (previous == WIFI) {
                // Here the state is MOBILE; coming from WIFI it is a switch, and from anything
                // else a fresh mobile connection.
                listener.wifiChange2MobileData();
            } else {
                listener.connectiveMobileData();
            }
        }
    }

    private static int currentState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No manager, no active network, or a network not yet connected all count as NONE.
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        // Any connected type other than wifi is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : MOBILE;
    }

    public interface ConnectivityListener {
        void wifiChange2MobileData();

        void change2NoConnection();

        void connectiveWifi();

        void connectiveMobileData();

        void mobileDataChange2Wifi();
    }
}
