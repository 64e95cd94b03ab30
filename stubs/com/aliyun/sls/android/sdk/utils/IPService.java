// Stand-in for the Aliyun Log Service Android SDK 2.x (com.aliyun.sls.android.sdk), not served by Maven. The SDK
// looks the device's public IP up at the given URL; no outside host can be reached here, so this stand-in sends
// the device's own first non-loopback address to the handler (message 1530101) and fetches nothing.
package com.aliyun.sls.android.sdk.utils;

import android.os.Handler;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class IPService {

    public static final int HANDLER_MESSAGE_GETIP_CODE = 1530101;

    private static final IPService INSTANCE = new IPService();

    public static IPService getInstance() {
        return INSTANCE;
    }

    public void asyncGetIp(String url, Handler handler) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        handler.obtainMessage(HANDLER_MESSAGE_GETIP_CODE, address.getHostAddress()).sendToTarget();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // no address: the logs go out with "no ip"
        }
    }
}
