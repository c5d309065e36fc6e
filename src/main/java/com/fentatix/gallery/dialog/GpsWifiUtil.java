/*
 * Static checks against the system Wi-Fi and location services, each reached through the
 * application context so that no activity is needed. One method switches Wi-Fi on.
 */
package com.fentatix.gallery.dialog;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import com.fentatix.app.FotoInApplication;

public class GpsWifiUtil {
    public static boolean isWiFiAvailable() {
        WifiManager wifiManager = (WifiManager) FotoInApplication.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    public static void connectWifi() {
        WifiManager wifiManager = (WifiManager) FotoInApplication.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
    }

    public static boolean isGpsAvailable() {
        LocationManager lm = (LocationManager) FotoInApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        return (lm.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    /**
     * Returns true when at least one of Wi-Fi or GPS is off; for example, Wi-Fi on with GPS off
     * gives true.
     */
    public static boolean showWarning() {
        return (!isWiFiAvailable() || !isGpsAvailable());
    }
}
