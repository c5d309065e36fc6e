/*
 * Derives a device identifier from the secure ANDROID_ID with an ac- prefix, and reads the
 * installed app's version code.
 */
package com.fentatix.common;

import android.content.pm.PackageManager;
import android.provider.Settings;

import com.fentatix.app.FotoInApplication;

public class DeviceID {

    private static final String DEVICE_ID_PREFIX = "ac-";

    public static String getUniqueDeviceId() {
        // String concatenation turns a null ANDROID_ID into ac-null, so the result is never null.
        final String androidId = DEVICE_ID_PREFIX + Settings.Secure.getString(FotoInApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        return androidId;
    }

    public static int getVersionCode() {
        try {
            return FotoInApplication.getAppContext().getPackageManager().getPackageInfo(FotoInApplication.getAppContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }

        // Reached only when the package lookup throws, giving 0 as the version code.
        return 0;
    }
}
