/*
 * Reports whether the device has a connected network and what kind it is, either as a number code
 * (getAPNType) or as a label (getNetworkType). Both go through activeNetwork. It folds three cases
 * into null: no connectivity service, no active network, or an active network that is not
 * connected. Callers test only for null to get the "none" result.
 */
package com.sp.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The state of the active network connection.
 */
public class XNetworkUtil {
    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as none, so both public methods give
        // NETWORK_NONE or "NONE" for it.
        return info != null && info.isConnected() ? info : null;
    }

    /** -1 without a connection, 1 on Wi-Fi, 2 on any other network (mobile data). */
    public static int getAPNType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null) {
            return NETWORK_NONE;
        }
        // Every connected type other than TYPE_WIFI falls to NETWORK_MOBILE, not only cellular
        // data.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    /** "WIFI", "2G", "3G", "4G", "5G", "MOBILE" (generation unknown) or "NONE". */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Only non-Wi-Fi networks reach here; the subtype is the telephony radio technology,
        // grouped by generation, so NETWORK_TYPE_HSPAP gives "3G" and NETWORK_TYPE_LTE gives "4G".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            // Any subtype not listed above, including an unknown one, gives "MOBILE" rather than a
            // generation.
            default:
                return "MOBILE";
        }
    }
}
