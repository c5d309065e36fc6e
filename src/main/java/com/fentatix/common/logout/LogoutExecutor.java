/*
 * Logs a device out by clearing the cloud provider, preferences, sync settings, registration
 * status and sync report data, then starting LogoutService. Logout goes ahead only while no sync
 * is running; otherwise nothing is changed and false is returned. It also answers whether the
 * device is registered, and whether it is both registered and linked to a cloud provider.
 */
package com.fentatix.common.logout;

import android.content.Intent;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.fentatix.storage.json.sync_report.SyncReportStorage;
import com.fentatix.sync.SyncSettings;
import com.fentatix.sync.service.SyncService;

public final class LogoutExecutor {
    
    private LogoutExecutor() {

    }

    public static final boolean logoutDevice() {
        L.log(AppPart.UNDEFINED, LogLevel.INFO, LogoutExecutor.class, "logoutDevice", "START");
        
        // An unregistered device is only logged at WTF level; the logout still proceeds.
        if (!isDeviceRegistered()) {
            L.log(AppPart.UNDEFINED, LogLevel.WTF, LogoutExecutor.class, "logoutDevice", "Trying to logout but user is not logged in!");
        }
        
        boolean isLogoutSuccessfull;
        // A running sync blocks the whole logout, so no partial clearing happens mid-sync.
        if (!SyncService.isInProgress()) {
            isLogoutSuccessfull = true;
            
            FotoInApplication.removeCloudProvider();
            Preferences.logoutDevice();
            SyncSettings.logoutDevice();
            // The status is reset to NONE after the cloud provider and settings are cleared, so
            // isDeviceRegistered is meant to report false afterwards.
            DeviceRegistrationInfoStorage.setUserRegistrationStatus(DeviceRegistrationInfoStorage.UserRegistrationStatus.NONE);
            
            Intent logoutServiceIntent = LogoutService.createIntent(FotoInApplication.getAppContext());
            FotoInApplication.getAppContext().startService(logoutServiceIntent);

            // The logout-after-sync flag is erased once the logout has run, so it is not acted on
            // again.
            Preferences.eraseLogoutAfterSync();
            
            SyncReportStorage.eraseAccumulatedSyncReportData();
            SyncReportStorage.clearSummaryReportLastSyncTime();
        } else {
            isLogoutSuccessfull = false;
        }

        L.log(AppPart.UNDEFINED, LogLevel.INFO, LogoutExecutor.class, "logoutDevice", "END isLogoutSuccessfull: " + isLogoutSuccessfull);
        return isLogoutSuccessfull;
    }
    
    public static final boolean isDeviceRegistered() {
        return DeviceRegistrationInfoStorage.isDeviceRegistered();
    }
    
    public static final boolean isDeviceRegisteredAndAssociatedWithCloud() {
        // The container is null-checked before isCloudProviderSet is called, so a missing
        // container gives false instead of an exception.
        return DeviceRegistrationInfoStorage.isDeviceRegistered() && FotoInApplication.getCloudProviderContainer()!=null && FotoInApplication.getCloudProviderContainer().isCloudProviderSet();
    }
}
