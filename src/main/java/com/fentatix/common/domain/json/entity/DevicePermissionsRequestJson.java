/*
 * Plain request body with two string fields, each null until it is set.
 */
package com.fentatix.common.domain.json.entity;

/**
 * Request body for the device permissions and settings call.
 */
public class DevicePermissionsRequestJson {

    /**
     * The setters store values unchecked, so null or empty strings are passed on as they are.
     */
    private String appVersion;
    private String deviceId;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
