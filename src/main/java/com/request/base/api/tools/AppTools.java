package com.request.base.api.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers: text fallbacks, the app's own package info, APK files and device facts.
 */
public class AppTools {

    /**
     * The value, or the fallback when the value is null or empty.
     */
    public static String getString(String value, String fallback) {
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    /**
     * The value read as a decimal integer (surrounding spaces ignored), or the fallback when it
     * is null or not a number.
     */
    public static int parseInt(String value, int fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * This app's own package info, or null when it cannot be read.
     */
    public static PackageInfo getApkInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * This app's version code, or 0 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getApkInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The version code of the APK file at path, or -1 when the file is missing or unreadable.
     */
    public static int apkInfo(String path, Context context) {
        if (path == null || !new File(path).isFile()) {
            return -1;
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return info == null ? -1 : info.versionCode;
    }

    /**
     * Hands the APK file to the system installer.
     */
    public static void installLoadedApkFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The Wi-Fi MAC address, or "" when none is known.
     */
    public static String getLocalMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }

    /**
     * The device time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
