/*
 * Holds the data gathered for registering a device or user, filled either by setters or by with*
 * methods that return this so calls chain. RegistrationClient.registerDevice reads device id,
 * name, user password and app version from it to build the request, and copies email, password and
 * device id onto the result. The ms* fields, idToken, userName, companyName and
 * authenticationProviderType are stored here but not read by the client methods shown.
 */
package com.fentatix.common.network.client.registration;

import com.fentatix.common.domain.FotoInAuthenticationProviderType;

import java.util.Date;

import javax.annotation.Nullable;

public class RegistrationCredentials {

    private String userEmail;
    private String userPassword;
    private String userName;
    private String companyName;
    private String msAccessToken;
    /**
     * The Date is stored and returned by reference, so changing it outside also changes the value
     * held here.
     */
    private Date msAccessTokenExpiresOn;
    private String msAccountId;
    private String msTenantId;
    private FotoInAuthenticationProviderType authenticationProviderType;
    private String idToken;
    private String deviceId;
    private String deviceName;
    private String appVersion;

    public String getCompanyName() {
        return companyName;
    }

    public final String getUserEmail() {
        return userEmail;
    }

    public Date getMsAccessTokenExpiresOn() {
        return msAccessTokenExpiresOn;
    }

    public final void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    /**
     * Same effect as setUserEmail but returns this, e.g. new
     * RegistrationCredentials().withUserEmail(e).withDeviceId(d).withAppVersion(v).
     */
    public final RegistrationCredentials withUserEmail(String value) {
        this.userEmail = value;
        return this;
    }

    public final String getUserPassword() {
        return userPassword;
    }

    public final void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public final RegistrationCredentials withUserName(String value) {
        this.userName = value;
        return this;
    }

    public final RegistrationCredentials withCompanyName(String value) {
        this.companyName = value;
        return this;
    }

    public final RegistrationCredentials withMsAccessToken(String value) {
        this.msAccessToken = value;
        return this;
    }

    /**
     * Sets msAccessTokenExpiresOn; this method and withAccountId and withTenantId below are named
     * without the ms prefix their fields carry.
     */
    public final RegistrationCredentials withAccessTokenExpiresOn(Date value) {
        this.msAccessTokenExpiresOn = value;
        return this;
    }

    /**
     * Sets msAccountId.
     */
    public final RegistrationCredentials withAccountId(String value) {
        this.msAccountId = value;
        return this;
    }

    /**
     * Sets msTenantId.
     */
    public final RegistrationCredentials withTenantId(String value) {
        this.msTenantId = value;
        return this;
    }

    public final RegistrationCredentials withUserPassword(String value) {
        this.userPassword = value;
        return this;
    }

    public FotoInAuthenticationProviderType getAuthenticationProviderType() {
        return authenticationProviderType;
    }

    public void setAuthenticationProviderType(FotoInAuthenticationProviderType authenticationProviderType) {
        this.authenticationProviderType = authenticationProviderType;
    }

    public final RegistrationCredentials withAuthenticationProviderType(FotoInAuthenticationProviderType value) {
        this.authenticationProviderType = value;
        return this;
    }

    public String getIdToken() {
        return idToken;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public final RegistrationCredentials withIdToken(String value) {
        this.idToken = value;
        return this;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final RegistrationCredentials withDeviceId(String value) {
        this.deviceId = value;
        return this;
    }

    public final String getDeviceName() {
        return deviceName;
    }

    public final void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public final RegistrationCredentials withDeviceName(String value) {
        this.deviceName = value;
        return this;
    }

    public final String getAppVersion() {
        return appVersion;
    }

    public final void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public final RegistrationCredentials withAppVersion(String value) {
        this.appVersion = value;
        return this;
    }

    public String getMsAccessToken() {
        return msAccessToken;
    }

    public void setMsAccessToken(String msAccessToken) {
        this.msAccessToken = msAccessToken;
    }

    public String getMsAccountId() {
        return msAccountId;
    }

    public void setMsAccountId(String msAccountId) {
        this.msAccountId = msAccountId;
    }

    public String getMsTenantId() {
        return msTenantId;
    }

    public void setMsTenantId(String msTenantId) {
        this.msTenantId = msTenantId;
    }

    /**
     * Only userName is marked nullable, yet every field starts as null until set.
     */
    @Nullable
    public String getUserName() {
        return userName;
    }

    public void setUserName(@Nullable String userName) {
        this.userName = userName;
    }

}
