/*
 * Data holder for a registration outcome, shaped for Gson. Plain fields carry provider, device,
 * token, company and user details, and storage data is kept as a JsonElement so it can be
 * serialized without knowing its type. getStorageData parses that element into the caller's type
 * on first use and caches the result in a transient field that Gson skips; setStorageData fills
 * both at once. equals and hashCode cover every serialized field and leave the cache out.
 */
package com.fentatix.common.domain;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class RegistrationResult {

    /**
     * Holds only the field defaults: null strings, companyId -1, useCompanyToken true and zero
     * expiry.
     */
    public static final RegistrationResult EMPTY = new RegistrationResult();

    private String storageProvider;
    private String storageUsername;
    private String deviceId;
    private String accessToken;
    private String companyKey;
    private String userEmail;
    private FotoInAuthenticationProviderType authenticationProviderType;
    private String userPassword;
    private double accessTokenExpiresIn;
    /**
     * Starts at -1. Gson keeps this value for JSON lacking the field, because the implicit no-arg
     * constructor runs the initializers.
     */
    private long companyId = -1;
    private boolean useCompanyToken = true;
    /**
     * Raw JSON form, serialized as is; its concrete type is chosen only when getStorageData is
     * called.
     */
    private JsonElement storageData;
    /**
     * Transient, so Gson neither writes nor reads it; it caches the parsed or last set storage
     * object.
     */
    private transient Object typedStorageData;

    public String getStorageProvider() {
        return storageProvider;
    }

    public void setStorageProvider(String storageProvider) {
        this.storageProvider = storageProvider;
    }

    public String getStorageUsername() {
        return storageUsername;
    }

    public void setStorageUsername(String storageUsername) {
        this.storageUsername = storageUsername;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getCompanyKey() {
        return companyKey;
    }

    public void setCompanyKey(String companyKey) {
        this.companyKey = companyKey;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public FotoInAuthenticationProviderType getAuthenticationProviderType() {
        return authenticationProviderType;
    }

    public void setAuthenticationProviderType(FotoInAuthenticationProviderType authenticationProviderType) {
        this.authenticationProviderType = authenticationProviderType;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public double getAccessTokenExpiresIn() {
        return accessTokenExpiresIn;
    }

    public void setAccessTokenExpiresIn(double accessTokenExpiresIn) {
        this.accessTokenExpiresIn = accessTokenExpiresIn;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public boolean isUseCompanyToken() {
        return useCompanyToken;
    }

    public void setUseCompanyToken(boolean useCompanyToken) {
        this.useCompanyToken = useCompanyToken;
    }

    /**
     * Parses once, then returns the cache on later calls whatever type they pass. The cast is
     * unchecked, so a wrong T fails with ClassCastException where the result is assigned. With no
     * storage data, fromJson gives null, the cache stays empty and parsing repeats on each call.
     */
    public <T extends Object> T getStorageData(Type type) {
        if (typedStorageData == null) {
            typedStorageData = new Gson().fromJson(storageData, type);
        }
        return (T) typedStorageData;
    }

    /**
     * Keeps the object and its JSON tree in step. A null argument becomes a JsonNull tree, which
     * getStorageData parses back to null.
     */
    public void setStorageData(Object storageData) {
        this.typedStorageData = storageData;
        this.storageData = new Gson().toJsonTree(storageData);
    }

    @Override
    public String toString() {
        // Lists the scalar fields only; authenticationProviderType and storage data are left out.
        return "RegistrationResult{" +
                "storageProvider='" + storageProvider + '\'' +
                ", storageUsername='" + storageUsername + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", companyKey='" + companyKey + '\'' +
                ", userEmail='" + userEmail + '\'' +
                ", userPassword='" + userPassword + '\'' +
                ", accessTokenExpiresIn=" + accessTokenExpiresIn +
                ", companyId=" + companyId +
                ", useCompanyToken=" + useCompanyToken +
                '}';
    }

    /**
     * Double.compare counts NaN as equal to NaN and 0.0 as unequal to -0.0, matching the
     * doubleToLongBits bits used in hashCode. The transient cache is ignored because it derives
     * from storageData.
     */
    @SuppressWarnings("NumericCastThatLosesPrecision")
    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RegistrationResult)) {
            return false;
        }
        final RegistrationResult that = (RegistrationResult) other;
        if (Double.compare(that.accessTokenExpiresIn, accessTokenExpiresIn) != 0) {
            return false;
        }
        if (companyId != that.companyId) {
            return false;
        }
        if (useCompanyToken != that.useCompanyToken) {
            return false;
        }
        if (storageProvider != null ? !storageProvider.equals(that.storageProvider) : that.storageProvider != null) {
            return false;
        }
        if (storageUsername != null ? !storageUsername.equals(that.storageUsername) : that.storageUsername != null) {
            return false;
        }
        if (deviceId != null ? !deviceId.equals(that.deviceId) : that.deviceId != null) {
            return false;
        }
        if (accessToken != null ? !accessToken.equals(that.accessToken) : that.accessToken != null) {
            return false;
        }
        if (companyKey != null ? !companyKey.equals(that.companyKey) : that.companyKey != null) {
            return false;
        }
        if (userEmail != null ? !userEmail.equals(that.userEmail) : that.userEmail != null) {
            return false;
        }
        if (authenticationProviderType != null ? !authenticationProviderType.equals(that.authenticationProviderType) : that.authenticationProviderType != null) {
            return false;
        }
        if (userPassword != null ? !userPassword.equals(that.userPassword) : that.userPassword != null) {
            return false;
        }
        return storageData != null ? storageData.equals(that.storageData) : that.storageData == null;

    }

    @SuppressWarnings("NumericCastThatLosesPrecision")
    @Override
    public int hashCode() {
        int result;
        long temp;
        result = storageProvider != null ? storageProvider.hashCode() : 0;
        result = 31 * result + (storageUsername != null ? storageUsername.hashCode() : 0);
        result = 31 * result + (deviceId != null ? deviceId.hashCode() : 0);
        result = 31 * result + (accessToken != null ? accessToken.hashCode() : 0);
        result = 31 * result + (companyKey != null ? companyKey.hashCode() : 0);
        result = 31 * result + (userEmail != null ? userEmail.hashCode() : 0);
        result = 31 * result + (authenticationProviderType != null ? authenticationProviderType.hashCode() : 0);
        result = 31 * result + (userPassword != null ? userPassword.hashCode() : 0);
        // The double's raw bits are folded to int by xoring their high and low halves, so values
        // equal under Double.compare hash alike.
        temp = Double.doubleToLongBits(accessTokenExpiresIn);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        // Example: companyId -1 gives 0xFFFFFFFFFFFFFFFF ^ 0x00000000FFFFFFFF =
        // 0xFFFFFFFF00000000, whose low 32 bits are 0, so the default id adds nothing at this
        // step.
        result = 31 * result + (int) (companyId ^ (companyId >>> 32));
        result = 31 * result + (useCompanyToken ? 1 : 0);
        result = 31 * result + (storageData != null ? storageData.hashCode() : 0);
        return result;
    }
}
