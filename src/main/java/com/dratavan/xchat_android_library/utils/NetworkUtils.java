/*
 * Answers connectivity questions using the system ConnectivityManager, TelephonyManager and
 * WifiManager: whether a network is up, its kind as a numeric code and a label, the SIM operator,
 * and the device IP address. getNetworkType goes through getActiveNetworkInfo and feeds
 * getNetworkTypeName, and getOperatorName builds on getSimOperator; the other checks query the
 * services directly. No state is kept between calls.
 */
package com.dratavan.xchat_android_library.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtils {

    private static final String TAG = NetworkUtils.class.toString();

    /**
     * 判断当前网络是否可用，是{@link #isNetworkConnected(Context)}的强化版，不仅要网络连接，而且要网络可用，两者任一为false，函数便返回false</br>
     * 在某些特殊情况下，{@link #isNetworkConnected(Context)}方法可能出现误判，建议在需要高准确性判断时使用本方法
     */
    public static boolean isNetworkStrictlyAvailable(Context context) {
        // A null context or a missing ConnectivityManager is logged and reported as unavailable.
        if (context == null) {
            Log.e("netdev", "isNetworkStrictlyAvailable context is NULL");
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == connectivityManager) {
            Log.e("netdev", "isNetworkStrictlyAvailable connectivityManager is NULL");
            return false;
        }

        // Both flags must hold; otherwise the log below records the active network's type and
        // which flag failed, or that no network is active.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (null != info && info.isAvailable() && info.isConnected())
            return true;

        Log.i("network", (null != info ? "network type = " + info.getType() + ", "
                + (info.isAvailable() ? "available" : "inavailable") + ", "
                + (info.isConnected() ? "" : "not") + " connected" : "no active network"));
        return false;
    }

    /**
     * Looser than isNetworkStrictlyAvailable: it also returns true for an available network that
     * is still connecting. A null context gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isConnected() ||
                        (mNetworkInfo.isAvailable() && mNetworkInfo.isConnectedOrConnecting());
            }
        }
        return false;
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        // Any exception from the query is logged and becomes a null result, which getNetworkType
        // treats the same as having no active network.
        try {
            info = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            Log.e("NetworkUtils", "error on getActiveNetworkInfo "+e.toString());
            // can't get the active network info, so return null
        }

        return info;
    }

    /**
     * 获取网络类型
     *
     * @param context
     * @return 1：Wi-Fi 2：2G 3：3G 4：4G 5：未知
     */
    public static int getNetworkType(Context context) {
        // The result is 5 when there is no active network or when the mobile subtype is not
        // listed below. Types 1 and 6 both report 1.
        NetworkInfo info = getActiveNetworkInfo(context);
        int type = 5;
        if (info != null) {
            int networkType = info.getType();
            if (networkType == 0) {
                int subType = info.getSubtype();
                // Subtypes in this list report 3, those in the next list report 2 and LTE (13)
                // reports 4. Any other subtype falls back to 5.
                if (subType == 7 || subType == 3 || subType == 14
                        || subType == 5 || subType == 6 || subType == 12
                        || subType == 8 || subType == 10 || subType == 15
                        || subType == 9) {
                    type = 3;
                } else if (subType == 1 || subType == 4 || subType == 2
                        || subType == 11) {
                    type = 2;
                } else if (subType == 13) {
                    type = 4;
                }
            } else if (networkType == 1) {
                type = 1;
            } else if (networkType == 6) {
                type = 1;
            }
        }
        return type;
    }

    /**
     * Turns the getNetworkType code into a label: 0 and 5 give "UNKNOWN", and 4 falls through to
     * the default "4G".
     */
    public static String getNetworkTypeName(Context context) {
        String name = "";
        switch (getNetworkType(context)) {
            case 0:
                name = "UNKNOWN";
                break;
            case 1:
                name = "WI-FI";
                break;
            case 2:
                name = "2G";
                break;
            case 3:
                name = "3G";
                break;
            case 5: {
                name = "UNKNOWN";
                break;
            }
            default:
                name = "4G";
                break;
        }
        return name;
    }

    /**
     * Returns the SIM operator code string from TelephonyManager, which getOperatorName matches by
     * prefix.
     */
    public static String getSimOperator(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telManager.getSimOperator();
    }

    /**
     * Sorts the operator code by prefix into one of three names. An empty or null code, or one
     * matching no prefix, gives "Unknown", so the result is never null.
     */
    public static String getOperatorName(Context context) {
        String operator = getSimOperator(context);
        if (StringUtils2.isEmpty(operator)) {
            return "Unknown";
        } else if (operator.startsWith("46003") || operator.startsWith("46005")) {
            return "CTL";
        } else if (operator.startsWith("46001") || operator.startsWith("46006")) {
            return "UNICOM";
        } else if (operator.startsWith("46000") || operator.startsWith("46002") ||
                operator.startsWith("46007") || operator.startsWith("46020")) {
            return "CMCC";
        } else {
            return "Unknown";
        }
    }

    public static String getIpAddress(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // With no active network, or one that is not connected, there is no address to report, so
        // null is returned.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return null;
        }
        String ipAddress = null;
        // On a mobile network, the first non-loopback IPv4 address found while walking all
        // interfaces is returned, so the walk order decides which interface wins if several
        // qualify. A SocketException leaves the result null.
        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddress = intf.getInetAddresses(); enumIpAddress.hasMoreElements();) {
                        InetAddress inetAddress = enumIpAddress.nextElement();
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                            ipAddress = inetAddress.getHostAddress();
                            return ipAddress;
                        }
                    }
                }
            } catch (SocketException ex) {
                ex.printStackTrace();
            }
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            ipAddress = intToIp(wifiInfo.getIpAddress());
        }
        return ipAddress;
    }

    /**
     * The int stores the lowest octet first, so each byte is masked out in turn: 0x0101A8C0 gives
     * 192.168.1.1. The mask also removes the sign bits that >> copies in for negative values.
     */
    public static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +  (i >> 24 & 0xFF);
    }
}
