/*
 * Collects one installed package's details through setters, while only the package name, version
 * code and install flag can be read back.
 */
package com.sp.sdk.entity;

import android.graphics.drawable.Drawable;

/**
 * 已安装应用信息, filled from the PackageManager.
 */
public class InstallAppInfo {
    private String appName;
    private Drawable icon;
    private String packageName;
    private String applicationName;
    /**
     * Both times are stored as the long values the caller passes; PackageManager reports them as
     * milliseconds since the epoch.
     */
    private long firstInstallTime;
    private long lastUpdateTime;
    /**
     * versionCode is an int, suited to numeric comparison, while versionName is free text.
     */
    private int versionCode;
    private String versionName;
    /**
     * install stays false until setInstall is called, so a new instance reads as not installed.
     */
    private boolean install;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setFirstInstallTime(long firstInstallTime) {
        this.firstInstallTime = firstInstallTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public boolean isInstall() {
        return install;
    }

    public void setInstall(boolean install) {
        this.install = install;
    }
}
