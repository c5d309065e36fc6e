/*
 * Keeps the device's registration state as separate stored entries: credentials, company and user
 * identity, access and refresh tokens, the chosen cloud provider and that provider's storage data.
 * Plain values go through save and typed getters that each take a default. Storage data objects
 * are wrapped in Savable instances for SaveJsonDataTask and read back with getObject.
 * setDeviceRegistrationInfo spreads a RegistrationResult across these entries, and
 * getDeviceRegistrationInfo rebuilds one from them, choosing the storage data entry by the stored
 * provider string.
 */
package com.fentatix.storage.json.device_info;

import com.fentatix.cloudprovider.common.CloudProvider;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.domain.FotoInAuthenticationProviderType;
import com.fentatix.common.domain.RegistrationResult;
import com.fentatix.common.domain.json.entity.cloud_provider_metadata.CloudProviderMetadataConfigJson;
import com.fentatix.common.domain.json.entity.ms_graph_storage_data_text.MsGraphStorageDataTextJson;
import com.fentatix.common.domain.json.entity.s3_storage_data_text.S3StorageDataTextJson;
import com.fentatix.common.domain.json.entity.webdav_storage_data_text.WebDavStorageDataTextJson;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.storage.json.AbstractJsonStorage;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.Savable;

import java.util.Date;

import javax.annotation.Nullable;

public class DeviceRegistrationInfoStorage extends AbstractJsonStorage {

    private static final String DEVICE_ID = "pref_device_id";
    private static final String DEVICE_PASSWORD = "pref_device_password";
    private static final String DEVICE_NAME_DEFINED_BY_COMPANY = "pref_device_reg_name";
    private static final String USE_COMPANY_TOKEN = "use_company_token";
    private static final String CLOUD_USERNAME = "cloud_username";
    private static final String CLOUD_PROVIDER = "cloud_provider";
    private static final String COMPANY_KEY = "pref_company_key";
    private static final String COMPANY_ID = "reg_company_id";
    private static final String USER_EMAIL = "pref_user_email";
    private static final String USER_NAME = "pref_user_name";
    private static final String USER_PASSWORD = "pref_user_password";
    private static final String FOTOIN_ACCESS_TOKEN = "pref_fotoin_access_token";
    private static final String FOTOIN_ACCESS_TOKEN_EXPIRES = "pref_fotoin_access_token_expires";
    private static final String FOTOIN_REFRESH_TOKEN = "pref_fotoin_refresh_token";
    private static final String FOTOIN_AUTH_PROVIDER_TYPE = "pref_fotoin_auth_provider_type";
    private static final String STORAGE_DATA_TEXT_WEBDAV = "pref_storage_data_text";
    private static final String STORAGE_DATA_TEXT_S3 = "pref_storage_data_text_s3";
    private static final String STORAGE_DATA_TEXT_MS_GRAPH = "pref_storage_data_text_ms_graph";
    private static final String MS_GRAPH_TENANT_ID = "ms_graph_tenant_id";
    private static final String MS_GRAPH_ACCOUNT_ID = "ms_graph_account_id";
    private static final String CLOUD_PROVIDER_METADATA = "cloud_provider_metadata";
    private static final String IS_DEVICE_ACTIVE = "device_active";
    private static final String USER_REGISTRATION_STATUS = "user_registration_status";
    private static final String DEVICE_NAME_DEFINED_BY_USER = "pref_device_name";
    /**
     * Fallback name used by getDeviceName when there is no company-defined name and no non-empty
     * user-defined name.
     */
    private static final String DEVICE_NAME_DEFAULT = "Android device";

    /**
     * Statuses are stored by their explicit int code, not by name, so the codes must stay fixed.
     * getUserRegistrationStatus returns that raw int, and callers compare it against getType().
     */
    public enum UserRegistrationStatus {
        NONE(0),
        SKIPPED(1),
        USER_ACCOUNT_REGISTRATION_PENDING(2),
        REGISTERED_WITH_USER_ACCOUNT(3),
        COMPANY_ACCOUNT_REGISTRATION_PENDING(4),
        REGISTERED_WITH_COMPANY_ACCOUNT(5);

        private final int type;

        UserRegistrationStatus(int type){
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Erases 21 keys; USE_COMPANY_TOKEN, IS_DEVICE_ACTIVE and the user-defined device name are
     * kept. Because the authentication provider type and the email are erased, isDeviceRegistered
     * turns false, and isDeviceActive turns false with it, whatever flag is still stored.
     */
    public static void removeDeviceRegistrationInfoStorageData() {
        eraseAll(
            DEVICE_ID,
            DEVICE_PASSWORD,
            DEVICE_NAME_DEFINED_BY_COMPANY,
            CLOUD_USERNAME,
            CLOUD_PROVIDER,
            COMPANY_KEY,
            COMPANY_ID,
            USER_EMAIL,
            USER_NAME,
            USER_PASSWORD,
            STORAGE_DATA_TEXT_WEBDAV,
            STORAGE_DATA_TEXT_S3,
            STORAGE_DATA_TEXT_MS_GRAPH,
            CLOUD_PROVIDER_METADATA,
            USER_REGISTRATION_STATUS,
            FOTOIN_ACCESS_TOKEN,
            FOTOIN_ACCESS_TOKEN_EXPIRES,
            FOTOIN_REFRESH_TOKEN,
            FOTOIN_AUTH_PROVIDER_TYPE,
            MS_GRAPH_TENANT_ID,
            MS_GRAPH_ACCOUNT_ID
        );
    }

    /**
     * Tenant and account ids default to null rather than to an empty string, unlike most other
     * string entries here.
     */
    public static void setMsGraphTenantId(String value) {
        save(MS_GRAPH_TENANT_ID, value);
    }

    public static String getMsGraphTenantId() {
        return getString(MS_GRAPH_TENANT_ID, null);
    }

    public static void setMsGraphAccountId(String value) {
        save(MS_GRAPH_ACCOUNT_ID, value);
    }

    public static String getMsGraphAccountId() {
        return getString(MS_GRAPH_ACCOUNT_ID, null);
    }

    public static void setUserRegistrationStatus(UserRegistrationStatus status) {
        save(USER_REGISTRATION_STATUS, status.getType());
    }

    public static int getUserRegistrationStatus() {
        // With nothing stored this yields 0, the NONE code.
        return getInteger(USER_REGISTRATION_STATUS, UserRegistrationStatus.NONE.getType());
    }

    public static void setIsDeviceActive(Boolean isActive) {
        save(IS_DEVICE_ACTIVE, isActive);
    }

    public static String getDeviceId() {
        return getString(DEVICE_ID, "");
    }

    public static void setDeviceId(String value) {
        save(DEVICE_ID, value);
    }

    /**
     * Reads the entry directly from getPreferences() rather than through the getString helper,
     * with an empty string as the default.
     */
    public static String getDevicePassword() {
        return getPreferences().getString(DEVICE_PASSWORD,"");
    }

    public static void setDevicePassword(String value) {
        save(DEVICE_PASSWORD, value);
    }

    public static String getDeviceNameDefinedByCompany() {
        return getString(DEVICE_NAME_DEFINED_BY_COMPANY, "");
    }

    public static void setDeviceNameDefinedByCompany(String value) {
        save(DEVICE_NAME_DEFINED_BY_COMPANY, value);
    }

    public static String getCloudUsername() {
        return getString(CLOUD_USERNAME, "");
    }

    public static void setCloudUsername(String value) {
        save(CLOUD_USERNAME, value);
    }

    public static String getCloudProvider() {
        return getString(CLOUD_PROVIDER, "");
    }

    public static void setCloudProvider(String value) {
        save(CLOUD_PROVIDER, value);
    }

    public static String getCompanyKey() {
        return getString(COMPANY_KEY, "");
    }

    public static void setCompanyKey(String value) {
        save(COMPANY_KEY, value);
    }

    public static Long getCompanyId() {
        // -1 marks that no company id is stored; isNoCompanyUser tests for exactly this value.
        return getLong(COMPANY_ID, -1L);
    }

    public static void setCompanyId(Long companyId) {
        save(COMPANY_ID, companyId);
    }

    public static String getUserEmail() {
        return getString(USER_EMAIL, "");
    }

    public static void setUserEmail(String value) {
        save(USER_EMAIL, value);
    }

    public static String getUserName() {
        return getString(USER_NAME, "");
    }

    public static void setUserName(String value) {
        save(USER_NAME, value);
    }

    public static String getUserPassword() {
        return getString(USER_PASSWORD, "");
    }

    public static void setUserPassword(String value) {
        save(USER_PASSWORD, value);
    }

    public static @Nullable String getFotoInAccessToken() {
        return getString(FOTOIN_ACCESS_TOKEN, null);
    }

    public static void setFotoInAccessToken(String value) {
        save(FOTOIN_ACCESS_TOKEN, value);
    }

    public static Date getFotoInAccessTokenExpires() {
        // An absent entry reads as 0, so callers get Date(0), the epoch, which lies before the
        // current time in any comparison.
        return new Date(getLong(FOTOIN_ACCESS_TOKEN_EXPIRES, 0L));
    }

    public static void setFotoInAccessTokenExpires(Date date) {
        // A null date is stored as 0 milliseconds, so it reads back as the same epoch Date as an
        // absent entry.
        save(FOTOIN_ACCESS_TOKEN_EXPIRES, date == null ? 0L : date.getTime());
    }

    public static @Nullable String getFotoInRefreshToken() {
        return getString(FOTOIN_REFRESH_TOKEN, null);
    }

    public static void setFotoInRefreshToken(String value) {
        save(FOTOIN_REFRESH_TOKEN, value);
    }

    public static void setUseCompanyToken(boolean useCompanyToken) {
        save(USE_COMPANY_TOKEN, useCompanyToken);
    }

    public static FotoInAuthenticationProviderType getAuthenticationProviderType() {
        // A missing entry gives None without logging. A stored string that valueOf cannot match is
        // logged as an error and also gives None.
        String providerType = getString(FOTOIN_AUTH_PROVIDER_TYPE, null);

        if (null == providerType)
            return FotoInAuthenticationProviderType.None;

        try {
            return FotoInAuthenticationProviderType.valueOf(providerType);
        } catch (Exception e) {
            L.log(AppPart.UNDEFINED, LogLevel.ERROR, Preferences.class,
                    "getAuthenticationProviderType()", e.getMessage());
            return FotoInAuthenticationProviderType.None;
        }
    }

    public static void setFotoinAuthProviderType(FotoInAuthenticationProviderType authProviderType) {
        save(FOTOIN_AUTH_PROVIDER_TYPE, authProviderType.toString());
    }

    public static boolean getUseCompanyToken() {
        return getBoolean(USE_COMPANY_TOKEN, true);
    }

    public static Boolean isDeviceActive() {
        // Returns false for any unregistered device before the flag is read, so a true value left
        // stored after erasing stays hidden until registration holds again.
        return !isDeviceRegistered() ? false : getBoolean(IS_DEVICE_ACTIVE, false);
    }

    public static String getStorageDataText() {
        // Returns the raw stored text of the same key that getWebDavStorageDataText parses into an
        // object, with an empty string when the entry is absent.
        return getString(STORAGE_DATA_TEXT_WEBDAV, "");
    }

    public static void setWebDavStorageDataText(final WebDavStorageDataTextJson pWebDavStorageDataTextJson) {
        // Each storage data setter wraps its object in a Savable carrying its own key, so the S3,
        // MS Graph and WebDAV data are kept under separate entries and can coexist.
        final Savable savable = new Savable() {

            @Override
            public Object getData() {
                return pWebDavStorageDataTextJson;
            }

            @Override
            public String getKey() {
                return STORAGE_DATA_TEXT_WEBDAV;
            }
        };
        new SaveJsonDataTask(savable).execute();
    }

    public static WebDavStorageDataTextJson getWebDavStorageDataText(){

        // A new empty WebDavStorageDataTextJson is built on each call and passed as the fallback,
        // so an absent entry yields an empty object rather than null.
        return getObject(STORAGE_DATA_TEXT_WEBDAV, WebDavStorageDataTextJson.class,
                new WebDavStorageDataTextJson());
    }

    public static void setS3StorageDataText(final S3StorageDataTextJson s3StorageDataTextJson) {
        final Savable savable = new Savable() {

            @Override
            public Object getData() {
                return s3StorageDataTextJson;
            }

            @Override
            public String getKey() {
                return STORAGE_DATA_TEXT_S3;
            }
        };
        new SaveJsonDataTask(savable).execute();
    }

    public static S3StorageDataTextJson getS3StorageDataText(){

        return getObject(STORAGE_DATA_TEXT_S3, S3StorageDataTextJson.class,
                new S3StorageDataTextJson());
    }

    public static MsGraphStorageDataTextJson getMsGraphStorageDataText(){

        return getObject(STORAGE_DATA_TEXT_MS_GRAPH, MsGraphStorageDataTextJson.class,
                new MsGraphStorageDataTextJson());
    }

    public static void setMsGraphStorageDataText(final MsGraphStorageDataTextJson msGraphStorageDataTextJson) {
        final Savable savable = new Savable() {

            @Override
            public Object getData() {
                return msGraphStorageDataTextJson;
            }

            @Override
            public String getKey() {
                return STORAGE_DATA_TEXT_MS_GRAPH;
            }
        };
        new SaveJsonDataTask(savable).execute();
    }

    public static void setCloudProviderMetadataConfig(final CloudProviderMetadataConfigJson cloudProviderMetadataJson) {
        final Savable savable = new Savable() {
            @Override
            public Object getData() {
                return cloudProviderMetadataJson;
            }

            @Override
            public String getKey() {
                return CLOUD_PROVIDER_METADATA;
            }
        };
        new SaveJsonDataTask(savable).execute();
    }

    public static CloudProviderMetadataConfigJson getCloudProviderMetadataConfig(){
        // Unlike the storage data getters, this one uses null as the fallback, so callers must
        // handle a missing metadata entry.
        return getObject(CLOUD_PROVIDER_METADATA, CloudProviderMetadataConfigJson.class,
                null);
    }

    public static void setDeviceRegistrationInfo(String deviceId, String devicePassword, String deviceName,
                                                 String companyKey, String userEmail, FotoInAuthenticationProviderType authenticationProviderType, RegistrationResult registrationResult) {
        final int registrationStatusType = getUserRegistrationStatus();
        if (registrationStatusType != UserRegistrationStatus.SKIPPED.getType() && registrationStatusType != UserRegistrationStatus.REGISTERED_WITH_USER_ACCOUNT.getType()) {
            UserRegistrationStatus.USER_ACCOUNT_REGISTRATION_PENDING.getType();
        }
        setDeviceId(deviceId);
        setDevicePassword(devicePassword);
        setDeviceNameDefinedByCompany(deviceName);
        setCompanyKey(companyKey);
        setUserEmail(userEmail);
        setFotoinAuthProviderType(authenticationProviderType);
        // Company id, storage username, provider and the company token flag come from the
        // RegistrationResult, while the other values come from the parameters.
        setCompanyId(registrationResult.getCompanyId());
        setCloudUsername(registrationResult.getStorageUsername());
        setCloudProvider(registrationResult.getStorageProvider());
        setUseCompanyToken(registrationResult.isUseCompanyToken());
        // The storage data entry is chosen by comparing the provider string with CloudProvider
        // names. WEBDAV and SHAREPOINT both store WebDav data, and any other provider writes no
        // storage data, leaving earlier entries untouched. Example: a result whose provider equals
        // CloudProvider.S3.toString() writes only the S3 entry.
        if (CloudProvider.S3.toString().equals(registrationResult.getStorageProvider())) {
            setS3StorageDataText(registrationResult.getStorageData(S3StorageDataTextJson.class));
        } else if (CloudProvider.MSGRAPH.toString().equals(registrationResult.getStorageProvider())) {
            setMsGraphStorageDataText(registrationResult.getStorageData(MsGraphStorageDataTextJson.class));
        } else if (CloudProvider.WEBDAV.toString().equals(registrationResult.getStorageProvider()) || CloudProvider.SHAREPOINT.toString().equals(registrationResult.getStorageProvider())) {
            setWebDavStorageDataText(registrationResult.getStorageData(WebDavStorageDataTextJson.class));
        }
    }

    /**
     * These expose the raw key strings so other code can address the same stored entries; within
     * this class the user-defined name key is written only by getDeviceName.
     */
    public static String getDeviceNameKey() {
        return DEVICE_NAME_DEFINED_BY_USER;
    }

    public static String getDevicePasswordKey() {
        return DEVICE_PASSWORD;
    }

    public static String getDeviceName() {
        // A company-defined name takes precedence, and the user-defined name is consulted only
        // when that one is empty.
        String deviceName = getDeviceNameDefinedByCompany();
        if (StringUtils.isEmpty(deviceName)) {
            deviceName = getPreferences().getString(DEVICE_NAME_DEFINED_BY_USER, DEVICE_NAME_DEFAULT);
            // Reached when the user-defined entry exists but holds an empty string, because an
            // absent entry already returns the default. The default is then written back and read
            // again. Example: company name "" and stored user name "" give "Android device", which
            // is now also stored.
            if (StringUtils.isEmpty(deviceName)) {
                getPreferences().edit().putString(DEVICE_NAME_DEFINED_BY_USER, DEVICE_NAME_DEFAULT).apply();
                deviceName = getPreferences().getString(DEVICE_NAME_DEFINED_BY_USER, DEVICE_NAME_DEFAULT);
            }
        }
        return deviceName;
    }

    public static boolean isDeviceRegistered() {
        // Registration needs both a known authentication provider type and a non-empty user email;
        // a stored type that fails to parse counts as None.
        return !getAuthenticationProviderType().equals(FotoInAuthenticationProviderType.None) && !StringUtils.isEmpty(getUserEmail());
    }

    public static RegistrationResult getDeviceRegistrationInfo() {
        // Rebuilds a result from stored entries; the device password, user name and device name
        // are not copied into it.
        RegistrationResult registrationResult = new RegistrationResult();
        registrationResult.setCompanyId(getCompanyId());
        registrationResult.setDeviceId(getDeviceId());
        registrationResult.setUserEmail(getUserEmail());
        registrationResult.setUserPassword(getUserPassword());
        registrationResult.setUseCompanyToken(getUseCompanyToken());
        registrationResult.setCompanyKey(getCompanyKey());
        registrationResult.setStorageProvider(getCloudProvider());
        registrationResult.setStorageUsername(getCloudUsername());
        // Provider selection mirrors setDeviceRegistrationInfo, except that every provider other
        // than S3 and MSGRAPH, including an empty string, reads the WebDav entry, which falls back
        // to an empty object.
        if (CloudProvider.S3.toString().equals(getCloudProvider())) {
            registrationResult.setStorageData(getS3StorageDataText());
        } else if (CloudProvider.MSGRAPH.toString().equals(getCloudProvider())) {
            registrationResult.setStorageData(getMsGraphStorageDataText());
        } else {
            registrationResult.setStorageData(getWebDavStorageDataText());
        }
        return registrationResult;
    }

    /**
     * Each status check compares the stored int against a single code, so a stored value outside
     * the enum's codes matches none of them.
     */
    public static boolean didSkipRegistration(){
        return getUserRegistrationStatus() == UserRegistrationStatus.SKIPPED.getType();
    }

    public static boolean isUserAccountRegistrationPending() {
        return getUserRegistrationStatus() == UserRegistrationStatus.USER_ACCOUNT_REGISTRATION_PENDING.getType();
    }

    public static boolean isCompanyAccountRegistrationPending() {
        return getUserRegistrationStatus() == UserRegistrationStatus.COMPANY_ACCOUNT_REGISTRATION_PENDING.getType();
    }

    public static boolean isNoCompanyUser() {
        // getCompanyId returns a Long; comparing it with the long literal unboxes it, so this is a
        // numeric test, not a reference comparison.
        return getCompanyId() == -1L;
    }

}
