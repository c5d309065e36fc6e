/*
 * Reports whether the app currently holds runtime permissions for location, storage reading and
 * writing, phone state, camera and audio recording. Each check asks ContextCompat against the
 * application context, and one combined check requires all of them.
 */
package com.fentatix.app.permission;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.fentatix.app.FotoInApplication;

/**
 * This class checks dangerous permissions that are required for running the application.
 */
public class DangerousPermission {

    /**
     * Public request codes kept at distinct values, 251 here and 252 below.
     */
    public static final int DANGEROUS_PERMISSION_REQUEST_CODE = 251;
    public static final int OVERLAY_PERMISSION_REQ_CODE = 252;

    public static boolean isAllPermissionsAvailable() {
        // Short-circuit evaluation stops at the first permission that is not granted, so the
        // result is true only when all six are granted.
        return isLocationPermissionAvailable() && isReadStoragePermissionAvailable() &&
                isWriteStoragePermissionAvailable() && isPhoneStatePermissionAvailable() &&
                isCameraPermissionAvailable() && isRecordAudioPermissionAvailable();
    }

    public static boolean isLocationPermissionAvailable() {
        // Any result other than PERMISSION_GRANTED, such as a denial, yields false.
        return ContextCompat.checkSelfPermission(FotoInApplication.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isReadStoragePermissionAvailable() {
        return ContextCompat.checkSelfPermission(FotoInApplication.getAppContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isWriteStoragePermissionAvailable() {
        return ContextCompat.checkSelfPermission(FotoInApplication.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isPhoneStatePermissionAvailable() {
        return ContextCompat.checkSelfPermission(FotoInApplication.getAppContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isCameraPermissionAvailable() {
        return ContextCompat.checkSelfPermission(FotoInApplication.getAppContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isRecordAudioPermissionAvailable() {
        return ContextCompat.checkSelfPermission(FotoInApplication.getAppContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }
}
