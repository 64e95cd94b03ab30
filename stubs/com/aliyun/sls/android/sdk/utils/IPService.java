// Stand-in for the Aliyun Log Service Android SDK 2.x (com.aliyun.sls.android.sdk), not served by Maven: looks up the
// device's public IP at the given URL on a worker thread and sends it to the handler (message 1530101); a failed
// lookup sends nothing.
package com.aliyun.sls.android.sdk.utils;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class IPService {

    public static final int HANDLER_MESSAGE_GETIP_CODE = 1530101;

    private static final IPService INSTANCE = new IPService();

    public static IPService getInstance() {
        return INSTANCE;
    }

    public void asyncGetIp(String url, Handler handler) {
        Thread thread = new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                    String ip = reader.readLine();
                    if (ip != null && !ip.trim().isEmpty()) {
                        handler.obtainMessage(HANDLER_MESSAGE_GETIP_CODE, ip.trim()).sendToTarget();
                    }
                }
            } catch (Exception e) {
                // no IP: the logs go out with "no ip"
            }
        }, "IPService");
        thread.setDaemon(true);
        thread.start();
    }
}
