package com.sp.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Device facts reported to the server, and the app's cache folder.
 */
public class XDevicesUtil {

    /** The app's external cache folder when external storage is mounted, else the internal one. */
    public static String getDiskCacheDir(Context context) {
        File dir = null;
        // getExternalCacheDir can still give null when storage is mounted but not usable, so the
        // internal cache remains the fallback.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }

    public static boolean fileIsExists(String path) {
        return new File(path).exists();
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The SIM's carrier from its MCC+MNC: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 other
     * or no SIM.
     */
    public static int getCarrierType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        // Any code not listed in the switch gives 0, as does a missing telephony service.
        if (operator == null) {
            return 0;
        }
        // The code is the MCC followed by the MNC, so "46000" is MCC 460 with MNC 00.
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return 1;
            case "46001":
            case "46006":
            case "46009":
                return 2;
            case "46003":
            case "46005":
            case "46011":
                return 3;
            default:
                return 0;
        }
    }

    /** The "Hardware" line of /proc/cpuinfo, or Build.HARDWARE when there is none. */
    public static String getCpuName() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware")) {
                    // Lines look like "Hardware : name", and everything after the first colon is
                    // kept. A line without a colon has indexOf -1, so the whole line is returned,
                    // trimmed.
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached when /proc/cpuinfo cannot be read.
        return Build.HARDWARE;
    }

    /** The network type as XNetworkUtil names it. */
    public static String buildNetworkState(Context context) {
        return XNetworkUtil.getNetworkType(context);
    }

    /** The name of this process, or null when the system does not list it. */
    public static String getAppProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null process list is treated the same as this process not being listed.
        if (am == null || am.getRunningAppProcesses() == null) {
            return null;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            // Matched by pid, so each process of a multi-process app gets its own name.
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
