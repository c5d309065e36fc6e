/*
 * Decides whether photo metadata belongs to this device by comparing stored device UUIDs with
 * DeviceID.getUniqueDeviceId(). One check uses the id of the last change; the other uses the
 * creating device, matched against the configured device group.
 */
package com.fentatix.common;

import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.storage.json.application_settings.ApplicationSettingsStorage;

import java.util.List;

public class PhotoOwnershipInfoProvider {

    public static boolean didAnotherDeviceUploadThisMetadata(PhotoMetadata photoMetadata) {
        // Plain negation, so metadata with no matching id at all counts as uploaded by another
        // device.
        return !isPhotoLastChangedOnMyDevice(photoMetadata);
    }

    public static boolean isPhotoLastChangedOnMyDevice(PhotoMetadata photoMetadata) {
        String deviceIdLastChange = photoMetadata.getDeviceModifiedUuid();
        // An empty modifier id falls back to the creating device's id.
        if (StringUtils.isEmpty(photoMetadata.getDeviceModifiedUuid())) {
            deviceIdLastChange = photoMetadata.getDeviceUuid();
        }
        // equals is called on the local id, which always starts with ac-, so a null stored id
        // yields false rather than throwing.
        return DeviceID.getUniqueDeviceId().equals(deviceIdLastChange);
    }

    public static boolean isPhotoFromMyDeviceGroup(PhotoMetadata photoMetadata) {
        return isPhotoFromMyDeviceGroup(photoMetadata.getDeviceUuid());
    }

    public static boolean isPhotoFromMyDeviceGroup(String deviceUuid) {
        boolean isCurrentDevice;
        final List<String> myDevices = ApplicationSettingsStorage.getApplicationSettings().getMyDevices();
        // With no configured group only this device matches; once the list has entries, this
        // device counts only if it is listed.
        if (myDevices.isEmpty()) {
            isCurrentDevice = DeviceID.getUniqueDeviceId().equals(deviceUuid);
        } else {
            isCurrentDevice = isOneOfMyDevices(deviceUuid, myDevices);
        }
        return isCurrentDevice;
    }

    private static boolean isOneOfMyDevices(String uuid, List<String> myDevices) {
        for (String myDevice : myDevices) {
            // Each entry is compared in turn with String equality, so a null uuid matches nothing.
            if (myDevice.equals(uuid)) {
                return true;
            }
        }
        return false;
    }
}
