/*
 * Reads this device's ANDROID_ID, model name, Android release and the app's version name once, at
 * construction, and keeps them for the getters. Only the version lookup can throw, and then the
 * version becomes an empty string.
 */
package com.zenradex.digitalmarketing.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * What AuthenticateDevice tells the server of this device: its id (ANDROID_ID), model, Android
 * version and the app's version name.
 */
public class DeviceInfo {

    private final String uniqueID;
    private final String model;
    private final String firmware;
    private String appVersion;

    public DeviceInfo(Context context) {
        uniqueID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        model = Build.MODEL;
        firmware = Build.VERSION.RELEASE;
        try {
            // Flags 0 asks for no extra package data; only versionName is read.
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package is not found, the version is left as an empty string rather
            // than null, so callers still get a string.
            appVersion = "";
        }
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public String getModel() {
        return model;
    }

    public String getFirmware() {
        return firmware;
    }

    public String getAppVersion() {
        return appVersion;
    }
}
