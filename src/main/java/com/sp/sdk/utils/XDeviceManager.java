/*
 * Gathers device and app data: an identifier from getImei, the carrier name, the screen size, the
 * SIM serial, this app's name and version, and lists of installed packages. getImei picks its
 * source by environment. On a device MasterAPI flags as virtual, or on API 29 and up without a
 * usable oaid, it reads the "SPDeviceId" preference and, if that is empty, creates and stores one
 * with getUUID. Below API 29 it asks TelephonyManager through getDeviceId. The static deviceId
 * caches the telephony value for the process, while oaid lives on the getInstance singleton, so
 * setOAID must run first for it to count.
 */
package com.sp.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.entity.InstallAppInfo;
import com.sp.sdk.logic.Constant;

import java.security.MessageDigest;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class XDeviceManager {
    /**
     * Cache for the TelephonyManager id. It stays empty until getDeviceId gets a non-empty value,
     * so an empty or null result is queried again on the next call.
     */
    private static String deviceId = "";
    /**
     * volatile so the double-checked locking in getInstance does not hand another thread a partly
     * built instance.
     */
    private static volatile XDeviceManager deviceManager;
    /**
     * Set only through setOAID and read only by getImei on API 29 and up.
     */
    private String oaid = "";

    public String getImei(Context context) {
        // The virtual-device path ignores oaid and telephony, so the id there is either the stored
        // preference or a newly generated getUUID value.
        if (MasterAPI.getInstance().isVirtualDevices()) {
            Log.d(Constant.TAG, "检测到您的设备可能为模拟器");
            String phoneIMEI = XPreferenceUtil.getPreference(context, "SPDeviceId", "");
            if (!TextUtils.isEmpty(phoneIMEI)) {
                return phoneIMEI;
            }
            phoneIMEI = getUUID(context);
            return phoneIMEI;
        }
        String imei = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The oaid is used only when non-empty and different from the literal it is compared
            // with. Otherwise the stored preference is used, then a fresh getUUID value.
            if (!TextUtils.isEmpty(oaid) && !oaid.equals("00000000-0000-0000-0000-000000000000")) {
                return oaid;
            } else {
                imei = XPreferenceUtil.getPreference(context, "SPDeviceId", "");
                if (!TextUtils.isEmpty(imei)){
                    return imei;
                }else {
                    imei = getUUID(context);
                    return imei;
                }
            }
        }
        // Below API 29 the answer comes from getDeviceId. That can be an empty string when the
        // telephony service is absent, or null when it reports no id.
        imei = getDeviceId(context);
        return imei;
    }

    /**
     * The outer check avoids locking once the instance exists. The inner check stops two threads
     * that both saw null from each building an instance.
     */
    public static XDeviceManager getInstance(){
        if (deviceManager == null){
            synchronized (XDeviceManager.class){
                if (deviceManager == null){
                    deviceManager = new XDeviceManager();
                }
            }
        }
        return deviceManager;
    }

    /**
     * Return the unique device ID.
     * <p>only for device apps.</p>
     * return the unique device ID
     */
    @SuppressLint("MissingPermission")
    private static String getDeviceId(Context context) {

        // Telephony is queried only while the cache is empty, and a non-empty value is kept for
        // the life of the process.
        if (TextUtils.isEmpty(deviceId)) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                if (null != tm) {
                    deviceId = tm.getDeviceId();
                }
            } catch (Exception e) {
                // An exception from the telephony lookup, for example a SecurityException when the
                // phone-state permission is missing, bypasses the cache. It falls back to the
                // stored preference or a new getUUID value, so the next call tries telephony
                // again.
                String phoneIMEI = XPreferenceUtil.getPreference(context, "SPDeviceId", "");
                if (!TextUtils.isEmpty(phoneIMEI)) return phoneIMEI;
                phoneIMEI = getUUID(context);
                return phoneIMEI;
            }
        }
        return deviceId;
    }

    private static String getUUID(Context context){
        // Fallback id: a random whole number from 0 to 999999999999999 in decimal. It is returned
        // only if hashing yields nothing.
        String id = (long) (Math.random()* 1000000000000000D) + "";
        UUID uuid = UUID.randomUUID();
        String hashedId = uuid.toString();
        if (hashedId.length() > 0){
            try {
                // SHA-1 of the random UUID text gives 20 bytes, which bytesToHex turns into 40
                // upper-case hex characters. That value is saved under "SPDeviceId", so later
                // getImei calls return it instead of making a new one. If hashing fails,
                // getHashByString returns no bytes, the hex string is empty, nothing is saved and
                // the random number is returned.
                hashedId = bytesToHex(getHashByString(hashedId));
                if (hashedId != null && hashedId.length() > 0) {
                    XPreferenceUtil.savePreference(context, "SPDeviceId", hashedId);
                    id = hashedId;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return id;
    }

    private static byte[] getHashByString(String s) {
        try {
            // Any failure, such as a missing algorithm or encoding, yields an empty array rather
            // than an exception.
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            digest.reset();
            digest.update(s.getBytes("UTF-8"));
            return digest.digest();
        } catch (Exception e) {
            return "".getBytes();
        }
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a signed byte into 0..255, so byte -1 gives 255 and hex
            // "ff". A one-digit result such as "a" for 10 gets a leading zero to become "0a", so
            // every byte takes exactly two characters.
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append("0");
            }
            sb.append(hex);
        }
        return sb.toString().toUpperCase(Locale.CHINA);
    }

    public String getTime() {
        long sysTime = System.currentTimeMillis();// 获取系统时间
        // The pattern is the year, month and day as eight digits, a space, then 24-hour time with
        // seconds, in the default time zone.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        String time = sDateFormat.format(new Date(sysTime));
        return time;
    }

    public String getOperators(Context context) {
        //获取网络运营商

        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (manager != null) {

            // Returns the carrier name as the service reports it. The empty string is returned
            // only when the telephony service is absent.
            String op = manager.getNetworkOperatorName();

            return op;

        }


        return "";

    }

    public String getResolution(Context context) {

        DisplayMetrics mDisplayMetrics = context.getResources().getDisplayMetrics();

        if (mDisplayMetrics != null) {

            int width = mDisplayMetrics.widthPixels;

            int height = mDisplayMetrics.heightPixels;

            // Pixel size as width*height, for example widths 1080 and heights 2340 give
            // "1080*2340". The values follow the current orientation.
            return width + "*" + height;

        }



        return "";

    }

    public String getSimSerialNumber(Context context,String deviceId) {
        @SuppressLint("MissingPermission") String SerialNumber;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (manager != null) {

                // The passed deviceId is returned instead whenever the serial is empty, the
                // telephony service is missing, or the lookup throws (such as a SecurityException
                // without permission).
                if (!TextUtils.isEmpty(manager.getSimSerialNumber())) {
                    SerialNumber = manager.getSimSerialNumber();
                }else {
                    SerialNumber = deviceId;
                }
            }else {
                SerialNumber = deviceId;
            }
        }catch (Exception e){
            e.printStackTrace();
            SerialNumber = deviceId;
        }
        return SerialNumber;

    }


    /**
     * Reads this app's own ApplicationInfo with meta-data. Any exception is swallowed and null is
     * returned, which getAppName turns into an empty name.
     */
    public static ApplicationInfo getApplicationInfo(Context context) {
        ApplicationInfo appinfo = null;
        try {
            appinfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception localException) {
        }
        return appinfo;
    }

    /**
     * 获取Module版本名
     * @return module版本名
     */
    public static String getVersionName(Context context){
        String version="";
        PackageManager packageManager = context.getPackageManager();
        try {
            // On NameNotFoundException the version stays the empty string.
            version = packageManager.getPackageInfo(context.getPackageName(),0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取Module版本号
     * @return module版本号
     */
    public static int getVersionCode(Context context){
        // Defaults to 1 if the package lookup fails.
        int versionCode=1;
        PackageManager packageManager = context.getPackageManager();
        try {
            versionCode = packageManager.getPackageInfo(context.getPackageName(),0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取App名字
     * @return 应用名字
     */
    public static String getAppName(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        if (applicationInfo != null) {
            return applicationInfo.loadLabel(context.getPackageManager()).toString();
        }

        return "";
    }

    /**
     * 获取指定软件是否已安装
     */
    public static InstallAppInfo isHasAppInstall(Context ctx, String pkgname) {
        // Builds a full InstallAppInfo, with label and icon, for every installed application
        // before matching, so each call costs a complete scan. pkgname must not be null, since
        // equals is called on it.
        List<InstallAppInfo> appInfos = queryFilterAppInfo(ctx.getPackageManager());
        for (InstallAppInfo info : appInfos) {
            if (!TextUtils.isEmpty(info.getPackageName()) && pkgname.equals(info.getPackageName())) {
                info.setInstall(true);
                return info;
            }

        }
        // No match gives a new InstallAppInfo with only the install flag set, to false.
        InstallAppInfo info = new InstallAppInfo();
        info.setInstall(false);
        return info;
    }

    /**
     * 获取软件信息
     */
    public static InstallAppInfo getInstallAppInfo(Context context, String packageName) {
        //定义一对象，封装手机安装包的信息
        InstallAppInfo installAppInfo = new InstallAppInfo();
        //获取手机上安装包的管理者对象
        try {
            PackageManager packageManager = context.getPackageManager();
            // Looks the package up directly. A NameNotFoundException marks it not installed and
            // leaves every other field unset.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            //可以得到应用程序的功能清单,包含了 包名，版本名，版本号，贡献者有哪些，该应用程序有哪些Activity,
            //有哪些广播接受者，有哪些内容提供者，有哪些服务，有哪些权限
            ApplicationInfo info = packageInfo.applicationInfo;//得到Application对象
            String appName = info.loadLabel(packageManager).toString();
            Drawable appicon = info.loadIcon(packageManager);
            String appPackageName = info.packageName;
            String applicationName = info.name;
            long firstInstallTime = packageInfo.firstInstallTime;
            int versionCode = packageInfo.versionCode;
            String versionName = packageInfo.versionName;
            long lastUpdateTime = packageInfo.lastUpdateTime;
            installAppInfo.setAppName(appName);
            installAppInfo.setIcon(appicon);
            installAppInfo.setPackageName(appPackageName);
            installAppInfo.setApplicationName(applicationName);
            installAppInfo.setFirstInstallTime(firstInstallTime);
            installAppInfo.setVersionCode(versionCode);
            installAppInfo.setVersionName(versionName);
            installAppInfo.setLastUpdateTime(lastUpdateTime);
            installAppInfo.setInstall(true);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            installAppInfo.setInstall(false);
        }
        return installAppInfo;
    }

    /**
     * 获取手机安卓里面的App信息
     */
    public static List<ResolveInfo> loadApps(PackageManager packageManager) {
        // Matches activities with the MAIN action and LAUNCHER category, then sorts them by
        // display label.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> mInstalledApps =
                packageManager.queryIntentActivities(mainIntent, 0);
        Collections.sort(mInstalledApps,
                new ResolveInfo.DisplayNameComparator(packageManager));

        return mInstalledApps;
    }

    /**
     * 查询手机内已安装应用
     */
    private static List<InstallAppInfo> queryFilterAppInfo(PackageManager pm) {
        // Only installed packages are listed, not those removed with their data kept. The list is
        // sorted by label.
        List<ApplicationInfo> appInfo = pm.getInstalledApplications(0);
        Collections.sort(
                appInfo, new ApplicationInfo.DisplayNameComparator(pm));
        List<InstallAppInfo> appInfos = new ArrayList<>();
        appInfos.clear();
        for (ApplicationInfo info : appInfo) {
            appInfos.add(getAppInfo(info, pm));
        }
        return appInfos;
    }

    private static InstallAppInfo getAppInfo(ApplicationInfo info, PackageManager pm) {
        InstallAppInfo appInfo = new InstallAppInfo();
        String appName = info.loadLabel(pm).toString();
        Drawable appicon = info.loadIcon(pm);
        String appPackageName = info.packageName;
        String applicationName = info.name;

        // 得到应用所在包的信息
        PackageInfo packageInfo = null;
        try {
            // If the package info cannot be read, install times and versions keep their defaults,
            // but the label, icon and names are still filled in.
            packageInfo = pm.getPackageInfo(info.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            long firstInstallTime = packageInfo.firstInstallTime;
            int versionCode = packageInfo.versionCode;
            String versionName = packageInfo.versionName;
            long lastUpdateTime = packageInfo.lastUpdateTime;
            appInfo.setFirstInstallTime(firstInstallTime);
            appInfo.setVersionCode(versionCode);
            appInfo.setVersionName(versionName);
            appInfo.setLastUpdateTime(lastUpdateTime);
        }
        appInfo.setAppName(appName);
        appInfo.setIcon(appicon);
        appInfo.setPackageName(appPackageName);
        appInfo.setApplicationName(applicationName);

        return appInfo;
    }

    /**
     * 获取安装的APP
     *
     */
    public static List<InstallAppInfo> scanLocalInstallAppList(PackageManager packageManager) {
        List<InstallAppInfo> list = new ArrayList<>();
        try {
            // Every package is logged with its times, versions, label and package name, whether or
            // not it is kept.
            List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
            for (int i = 0; i < packageInfos.size(); i++) {
                InstallAppInfo install = new InstallAppInfo();
                PackageInfo packageInfo = packageInfos.get(i);
                long firstInstallTime = packageInfo.firstInstallTime;
                int versionCode = packageInfo.versionCode;
                String versionName = packageInfo.versionName;
                long lastUpdateTime = packageInfo.lastUpdateTime;
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                LogUtil.e(Constant.TAG, "firstInstallTime="+ format.format(firstInstallTime)+ ",versionCode="+versionCode+",versionName="+versionName+", 最后更新时间="+format.format(lastUpdateTime));
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                //Application类名
                String applicationName = applicationInfo.name;
                //包名
                String packageNames = applicationInfo.packageName;
                //应用名
                String appName = packageManager.getApplicationLabel(applicationInfo).toString();
                LogUtil.e(Constant.TAG, "ApkTool.scanLocalInstallAppList：应用名："+appName+",包名:"+packageNames);
                //过滤掉系统app
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    install.setAppName(packageInfo.packageName);
                    Drawable drawable = packageInfo.applicationInfo.loadIcon(packageManager);
                    if (drawable != null) {
                        install.setFirstInstallTime(firstInstallTime);
                        install.setVersionCode(versionCode);
                        install.setVersionName(versionName);
                        install.setLastUpdateTime(lastUpdateTime);
                        install.setApplicationName(applicationName);
                        install.setPackageName(packageNames);
                        install.setAppName(appName);

                        install.setIcon(packageInfo.applicationInfo.loadIcon(packageManager));
                        list.add(install);
                    }
                }
            }
        }catch (Exception e){
            // Any exception ends the whole scan, and the apps gathered before it are still
            // returned.
            LogUtil.e(Constant.TAG,"获取手机已安装应用包信息失败");
        }

        return list;
    }

    /**
     * Must be called before getImei for the oaid to be used on API 29 and up.
     */
    public void setOAID(String oaid) {
        this.oaid = oaid;
    }
}
