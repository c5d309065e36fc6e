/*
 * Base activity holding Firebase analytics, two static counters and a runtime permission gate.
 * onCreate gets the analytics instance, sets user properties from registration storage and logs
 * the large memory class. onResume reports the subclass screen name and, when the device is
 * registered with no pending user transfer or registration was skipped, requests missing dangerous
 * permissions with code 251. onRequestPermissionsResult finishes this task's activities if any of
 * those is denied, and onActivityResult rechecks overlay permission for code 252.
 */
package com.fentatix.common.base;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.fentatix.app.permission.DangerousPermission;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.logout.LogoutExecutor;
import com.fentatix.common.toast.FotoInToast;
import com.fentatix.common.toast.T;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.fentatix.storage.json.user_transfer.UserTransferStorage;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    /**
     * Raised in the constructor and lowered in finalize under the class lock, so it counts
     * instances the garbage collector has not yet finalized.
     */
    private static long instanceCount;
    /**
     * Raised in onCreate and lowered in onDestroy. Example: after two activities are created and
     * one destroyed it reads 1, while instanceCount stays 2 until the destroyed one is finalized.
     */
    private static long onStackCount;

    /**
     * Set in onCreate before any use, so subclasses must call super.onCreate before touching it.
     */
    protected FirebaseAnalytics firebaseAnalytics;

    public BaseActivity() {
        synchronized (BaseActivity.class) {
            instanceCount++;
        }
    }

    public static long getInstanceCount() {
        return instanceCount;
    }

    public static long getOnStackCount() {
        return onStackCount;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        synchronized (BaseActivity.class) {
            instanceCount--;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        setFirebaseUserProperties();
        onStackCount++;
        final ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // The large memory class is the heap limit in megabytes for a large-heap app; it is only
        // logged here.
        final int memoryClass = activityManager.getLargeMemoryClass();
        L.log(AppPart.UNDEFINED, LogLevel.INFO, BaseActivity.class, "onCreate", "Overall available memory: " + memoryClass + " MB");
    }

    @Override
    protected void onResume() {
        super.onResume();
        String analyticsScreenName = getAnalyticsScreenName();
        if (analyticsScreenName != null) {
            firebaseAnalytics.setCurrentScreen(this, analyticsScreenName, null /* class override */);
        }
        // && binds tighter than ||, so this reads (no pending transfer and registered) or
        // registration skipped. Example: transfer pending but registration skipped still asks;
        // transfer pending and not skipped does not.
        if (!UserTransferStorage.shouldShowUserTransfer() && LogoutExecutor.isDeviceRegistered() ||
                DeviceRegistrationInfoStorage.didSkipRegistration()) {
            if (!DangerousPermission.isAllPermissionsAvailable()) {
                // Each missing permission is added on its own so granted ones are not asked for
                // again; an empty list sends no request.
                List<String> permissionList = new ArrayList<>();
                if (!DangerousPermission.isLocationPermissionAvailable()) {
                    permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
                if (!DangerousPermission.isReadStoragePermissionAvailable()) {
                    permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (!DangerousPermission.isWriteStoragePermissionAvailable()) {
                    permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (!DangerousPermission.isPhoneStatePermissionAvailable()) {
                    permissionList.add(Manifest.permission.READ_PHONE_STATE);
                }
                if (!DangerousPermission.isCameraPermissionAvailable()) {
                    permissionList.add(Manifest.permission.CAMERA);
                }
                if (!DangerousPermission.isRecordAudioPermissionAvailable()) {
                    permissionList.add(Manifest.permission.RECORD_AUDIO);
                }
                if (!permissionList.isEmpty()) {
                    ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]),
                            251);
                }
            }
        }
    }

    private void setFirebaseUserProperties() {
        // Unregistered devices keep None; registered users are Local with segment 0, or Company
        // with the stored company id as segment.
        String userType = "None";
        String segmentId = "None";
        if (DeviceRegistrationInfoStorage.isDeviceRegistered()) {
            if (DeviceRegistrationInfoStorage.isNoCompanyUser()) {
                userType = "Local";
                segmentId = "0";
            } else {
                userType = "Company";
                segmentId = String.valueOf(Preferences.getCompanyId());
            }
        }
        firebaseAnalytics.setUserProperty("userType", userType);
        firebaseAnalytics.setUserProperty("segmentId", segmentId);
    }

    /**
     * Subclasses override this to name the screen; the default null makes onResume skip screen
     * tracking.
     */
    protected String getAnalyticsScreenName() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onStackCount--;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 252 is handled; Settings.canDrawOverlays exists from API 23, so older versions skip
        // the check and never show the warning.
        if (requestCode == 252) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    String errorCode = "android.app.dangerous.permission.warning";
                    FotoInToast.show(errorCode, T.Show.ALWAYS);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes and empty results, which Android returns when the request is
        // interrupted, are ignored.
        if (requestCode != 251 || grantResults.length <= 0) {
            return;
        }

        boolean isPermissionBlocked = false;
        for (int grantResult : grantResults) {
            /* If user declined any of permission request options, we can block entire app */
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                isPermissionBlocked = true;
                break;
            }
        }
        // One denial is enough: the warning is shown and finishAffinity finishes this activity and
        // those below it with the same affinity; before Jelly Bean, where that call is missing,
        // only this activity finishes.
        if (isPermissionBlocked) {
            String errorCode = "android.app.dangerous.permission.warning";
            FotoInToast.show(errorCode, T.Show.ALWAYS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                finishAffinity();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
