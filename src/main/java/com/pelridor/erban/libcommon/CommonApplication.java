/*
 * At application start, registers one Logger adapter whose isLoggable always answers false. With
 * this Application in use, Logger calls across the app produce no output.
 */
package com.pelridor.erban.libcommon;

import android.app.Application;

import com.orhanobut.logger.Logger;
import com.orhanobut.logger.AndroidLogAdapter;

public class CommonApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // logging is disabled for every priority and tag
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });
    }
}
