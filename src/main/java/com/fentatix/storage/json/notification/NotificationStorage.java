/*
 * Keeps the geofence notification switch as a boolean under one key.
 */
package com.fentatix.storage.json.notification;

import com.fentatix.storage.json.AbstractJsonStorage;

public class NotificationStorage extends AbstractJsonStorage {

    public static void setGeofenceNotification(boolean enabled) {
        save("pref_geofence_notification", enabled);
    }
    
    public static boolean shouldShowGeofenceNotification() {
        // Returns true until a value has been saved.
        return getBoolean("pref_geofence_notification", true);
    }
}
