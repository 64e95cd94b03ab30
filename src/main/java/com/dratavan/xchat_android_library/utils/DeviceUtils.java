/*
 * Reports the device model and turns the network type and SIM operator name from NetworkUtils into
 * small integer codes.
 */
package com.dratavan.xchat_android_library.utils;

import android.content.Context;
import android.os.Build;

public class DeviceUtils {

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static int getNetType(Context context) {
        int netType = NetworkUtils.getNetworkType(context);  // 1=wifi,2=2G,3=3G,5=unknown
        if (netType == 1) {  // wifi=2, otherwise 1
            return 2;
        }
        return 1;
    }

    /**
     * Maps the three operator names that getOperatorName can return to 1, 2 and 3. Its "Unknown"
     * result, and any other name, gives 4.
     */
    public static int getOperatorType(Context context) {
        String operator = NetworkUtils.getOperatorName(context);
        if (operator.equals("CMCC")) {
            return 1;
        } else if (operator.equals("UNICOM")) {
            return 2;
        } else if (operator.equals("CTL")) {
            return 3;
        }
        return 4;
    }
}
