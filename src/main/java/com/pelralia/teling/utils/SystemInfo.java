/*
 * Collects the app version, phone model, Android release and public IP address as strings, falling
 * back to "" wherever a lookup can fail.
 */
package com.pelralia.teling.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * What the login tells the server about the phone and the app.
 */
public class SystemInfo {

    /** Answers the caller's public address as plain text. */
    private static final String PUBLIC_IP_URL = "https://ip.example/";

    public static String getAppVersionName(Context context) {
        try {
            // Fails only if the package manager does not know the package, and then gives "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The phone's public IP address, or "" when it cannot be had. Blocks: call it off the main
     * thread.
     */
    public static String getPublicIp() {
        try {
            URLConnection connection = new URL(PUBLIC_IP_URL).openConnection();
            // Connecting and reading may each wait up to five seconds before the call gives up
            // with "".
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (InputStream in = connection.getInputStream()) {
                // trim drops a trailing newline or spaces from the body.
                return StreamUtils.readAll(in).trim();
            }
        } catch (Exception e) {
            return "";
        }
    }
}
