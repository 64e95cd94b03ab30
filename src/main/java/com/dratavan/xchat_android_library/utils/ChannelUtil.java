/*
 * Reads the "CHANNEL" meta-data entry of the application element in the manifest, through
 * BasicConfig's app context.
 */
package com.dratavan.xchat_android_library.utils;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dratavan.xchat_android_library.utils.config.BasicConfig;

public class ChannelUtil {

    /** 渠道名：manifest中application的meta-data "CHANNEL"，未配置时为null */
    public static String getChannel() {
        try {
            // Without GET_META_DATA the metaData bundle would always be null.
            Bundle metaData = BasicConfig.INSTANCE.getAppContext().getPackageManager()
                    .getApplicationInfo(BasicConfig.INSTANCE.getAppContext().getPackageName(), PackageManager.GET_META_DATA).metaData;
            // The platform stores an all-digit meta-data value as a number, and getString then
            // yields null for it.
            return metaData == null ? null : metaData.getString("CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
