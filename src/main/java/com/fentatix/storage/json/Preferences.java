/*
 * Keeps app-wide settings, sign-in data and first-run flags as static accessors over the key-value
 * store inherited from AbstractJsonStorage. Each getter and setter pair reads and writes one
 * string key, and the getter returns a fixed default when the key is absent. Box auth data and
 * cloud-provider tokens are turned into JSON text with Gson before saving and parsed back on read.
 * logoutDevice erases the company id and other device-bound entries here and asks the related
 * storage classes to drop their data. Version, environment, auth, reauthentication and showcase
 * entries are left in place.
 */
package com.fentatix.storage.json;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.auth.CloudProviderToken;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxAuthData;
import com.fentatix.common.DeviceID;
import com.fentatix.common.domain.Environment;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.storage.json.application_settings.ApplicationSettingsStorage;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.fentatix.storage.json.filter.FilterDataStorage;
import com.fentatix.storage.json.limits.LimitsStorage;
import com.fentatix.storage.json.projects_settings.ProjectSettingsStorage;
import com.fentatix.storage.json.temp_tags.TemporaryTagStorage;
import com.fentatix.storage.json.toast_message.ToastMessageStorage;
import com.google.gson.Gson;

/**
 * Used to store Keys, Secrets and other configuration data.
 */
public class Preferences extends AbstractJsonStorage {
    /**
     * Private, so the email auth value is reached only through the three accessors below.
     */
    private static final String PREF_EMAIL_AUTH = "com.fentatix.util.Preferences.email.auth";

    /**
     * Holds the Gson JSON text of a token's runtime class, written by setOAuthToken and read
     * either raw or parsed back into a class chosen by the caller.
     */
    public static final String PREF_OAUTH_TOKEN_TOKEN = "pref_oauth_token";
    /**
     * Used only as a prefix: each user's signature is kept under this text plus "_" and that
     * user's id.
     */
    public static final String USER_REPORT_SIGNATURE = "pref_report_user_signature";

    /**
     * The seven showcase keys are each written by setShowForAllShowcases and read with a default
     * of true.
     */
    public static final String PREF_TAGS_DIALOG_SHOWCASE = "pref_tags_dialog_showcase";
    public static final String PREF_CAPTURE_SCREEN_BUTTONS_SHOWCASE = "pref_capture_screen_buttons_showcase";
    public static final String PREF_INTRO_SHOWCASE = "pref_intro_showcase";
    public static final String PREF_PHOTO_EDITOR_SHOWCASE = "pref_photo_editor_showcase";
    public static final String PREF_REVIEW_AND_EDIT_BUTTON_SHOWCASE = "pref_review_and_edit_button_showcase";

    /**
     * Public, so other code can refer to the same key text. Renaming the text leaves values saved
     * under the old key unreadable through these getters.
     */
    public static final String PREF_PURGE_PHOTO_DAYS = "pref_purge_photo_days";
    private static final String PREF_UNASSIGNED_DATA_AVAILABLE = "com.fentatix.storage.json.pref_unassigned_data_available";
    private static final String PREF_PHOTO_GALLERY_SHOWCASE = "pref_photo_gallery_showcase";
    private static final String PREF_REPORT_GALLERY_SHOWCASE = "pref_report_gallery_showcase";

    private static final String PREF_CUSTOM_REPORT_ACTIVE_DATA = "com.fentatix.activity.GalleryActivity.custom_report_data_id";
    private static final String PREF_CUSTOM_REPORT_SELECTED_DRAWER_ITEM = "com.fentatix.report.custom.ui.CustomReportActivity.selected_drawer_item";

    /**
     * Holds BoxAuthData serialized by Gson. It is kept apart from the OAuth token key, and
     * logoutDevice does not clear it.
     */
    private static final String PREF_BOX_AUTH = "pref_box_auth";
    public static final String PREF_FILTER_BY_PROJECT_ACCESS = "pref_filter_by_project_access";
    public static final String PREF_CREATE_PROJECT_ON_DEVICE = "pref_create_project_on_device";

    /**
     * There are two separate version keys. This one is filled from DeviceID by setVersionCode,
     * while APP_VERSION_CODE takes a number the caller supplies; the two are never compared here.
     */
    private static final String PREF_VERSION_CODE = "version_code";
    private static final String PREF_COMPANY_ID = "company_id";
    private static final String PREF_LAST_UPDATED_KEY = "last_updated_ts";
    /**
     * Stores an Environment constant's name(). If the saved name stops matching any constant,
     * getEnvironment falls back to PRODUCTION.
     */
    private static final String PREF_ENVIRONMENT_CODE = "environment_code";
    private static final String APP_VERSION_CODE = "com.fentatix.app.version.code";
    private static final String PREF_ENABLE_PROJECT_PLANS = "pref_enable_project_plans";
    private static final String PREF_ENABLE_VIDEO = "pref_enable_video";
    public static final String PREF_SYNC_USE_MOBILE = "pref_sync_use_mobile";
    public static final String PREF_SYNC_VIDEO_USE_MOBILE = "pref_sync_video_use_mobile";
    public static final String PREF_REMEMBER_PLAN_SELECTION = "pref_remember_plan_selection";
    public static final String PREF_LOGOUT_AFTER_SYNC = "pref_logout_after_sync";
    private static final String CUSTOM_URL_ENVIRONMENT = "com.fentatix.gallery.activity.custom_url_environment";
    public static final String INITIAL_SYNC_COMPLETE = "pref_initial_sync_complete";
    private static final String PREF_DID_SKIP_REGISTRATION = "pref_id_skip_registration";
    private static final String PREF_CLOUD_STORAGE_REAUTH_REQUIRED = "pref_cloud_storage_reauth_required";
    private static final String PREF_FOTOIN_REAUTH_REQUIRED = "pref_fotoin_reauth_required";

    /**
     * The caller supplies the default that is returned when setAppVersionCode has not yet stored a
     * code.
     */
    public static int getAppVersionCode(final int defaultValue) {
        return getInteger(APP_VERSION_CODE, defaultValue);
    }

    public static void setAppVersionCode(int versionCode) {
        save(APP_VERSION_CODE, versionCode);
    }

    /**
     * Writes an empty string rather than erasing the key. getEmailAuth returns "" in both cases,
     * so callers cannot tell the two states apart.
     */
    public static void deleteEmailAuth() {
        setEmailAuth("");
    }

    public static String getEmailAuth() {
        return getString(PREF_EMAIL_AUTH, "");
    }

    public static void setEmailAuth(String emailAuth) {
        save(PREF_EMAIL_AUTH, emailAuth);
    }

    /**
     * Defaults to true, so syncing over mobile data counts as allowed until false is saved; the
     * video flag below works the same way.
     */
    public static boolean isSyncOnMobile() {
        return getBoolean(Preferences.PREF_SYNC_USE_MOBILE, true);
    }

    public static void setSyncOnMobile(boolean syncOnMobile) {
        save(Preferences.PREF_SYNC_USE_MOBILE, syncOnMobile);
    }

    public static boolean isSyncVideoOnMobile() {
        return getBoolean(Preferences.PREF_SYNC_VIDEO_USE_MOBILE, true);
    }

    public static void setSyncVideoOnMobile(boolean syncOnMobile) {
        save(Preferences.PREF_SYNC_VIDEO_USE_MOBILE, syncOnMobile);
    }

    /**
     * Defaults to true. logoutDevice erases the key, so after a logout this reads true again even
     * if false had been saved.
     */
    public static boolean isRememberPlanSelection() {
        return getBoolean(PREF_REMEMBER_PLAN_SELECTION, true);
    }

    public static void setRememberPlanSelection(boolean rememberPlan) {
        save(PREF_REMEMBER_PLAN_SELECTION, rememberPlan);
    }

    /**
     * These private erasers are called only from logoutDevice. Erasing the key instead of saving a
     * value lets each getter fall back to its own default.
     */
    private static void eraseRememberPlanSelection() {
        erase(PREF_REMEMBER_PLAN_SELECTION);
    }

    private static void eraseEnableProjectPlans() {
        erase(PREF_ENABLE_PROJECT_PLANS);
    }

    private static void eraseEnableVideo() {
        erase(PREF_ENABLE_VIDEO);
    }

    /**
     * Erases the company id and the project, filter, plan and sync-state keys here, then clears
     * data held by the other storage classes. Email auth, tokens, environment, version codes,
     * showcase flags and report signatures survive a logout. A new device-bound setting needs its
     * erase call added here, or it carries over to the next login.
     */
    public static void logoutDevice() {
        erase(PREF_COMPANY_ID);
        erasePurgePhotoDays();
        eraseCreateProjectOnDevice();
        eraseFilterByProjectAccess();
        eraseInitialSyncComplete();
        eraseRememberPlanSelection();
        eraseEnableProjectPlans();
        eraseEnableVideo();
        // Each storage class clears its own data through its own method, so this class does not
        // need to know their keys.
        DeviceRegistrationInfoStorage.removeDeviceRegistrationInfoStorageData();
        FilterDataStorage.removeFilterData();
        TemporaryTagStorage.clearRememberedPhotoTags();
        ProjectSettingsStorage.removeProjects();
        ProjectSettingsStorage.removePlanLocationList();
        LimitsStorage.removeLimits();
        ToastMessageStorage.erase();
        ApplicationSettingsStorage.removePictureSizesAndAspectRatios();
        ApplicationSettingsStorage.eraseApplicationSettings();
    }

    /**
     * Asks the package manager for versionName on every call. If the lookup throws
     * NameNotFoundException, the text N/A is returned instead.
     */
    public static String getAppVersion() {
        final PackageManager pm = FotoInApplication.getAppContext().getPackageManager();
        String version;
        try {
            final PackageInfo packageInfo = pm.getPackageInfo(FotoInApplication.getAppContext().getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (NameNotFoundException e) {
            version = "N/A";
        }

        return version;
    }

    /**
     * Joins "Android", the app_name string resource and the version name. For example, app name X
     * with version 2.1 gives "Android X 2.1", and a failed lookup gives "Android X N/A".
     */
    public static String getAppVersionLong() {
        String version = "Android " + S.get(R.string.app_name) + " " + getAppVersion();
        return version;
    }

    /**
     * Returns -1 when no company is stored, which is the state logoutDevice leaves behind.
     */
    public static long getCompanyId() {
        return getLong(PREF_COMPANY_ID, -1L);
    }

    public static void setCompanyId(final long companyId) {
        save(PREF_COMPANY_ID, companyId);
    }

    /**
     * Returns 0 when the key is absent.
     */
    public static long getLastUpdatedTime() {
        return getLong(PREF_LAST_UPDATED_KEY, 0L);
    }

    public static int getVersionCode() {
        return getInteger(PREF_VERSION_CODE, 0);
    }

    /**
     * Takes no argument: it saves whatever DeviceID.getVersionCode() reports at the moment of the
     * call.
     */
    public static void setVersionCode() {
        save(PREF_VERSION_CODE, DeviceID.getVersionCode());
    }

    public static Environment getEnvironment() {
        // If nothing is stored, the PRODUCTION name is used as the default and parsed like a saved
        // one.
        String environmentName = getString(PREF_ENVIRONMENT_CODE, Environment.PRODUCTION.name());
        Environment environment;

        try {
            // valueOf throws when the stored name matches no constant. For example, a saved "OLD"
            // is logged as an error and PRODUCTION is returned.
            environment = Environment.valueOf(environmentName);
        } catch (Exception e) {
            L.log(AppPart.UNDEFINED, LogLevel.ERROR, Preferences.class, "getEnvironment()", e.getMessage());
            environment = Environment.PRODUCTION;
        }

        // This info line is written on every call, whether the value came from storage or from a
        // fallback.
        L.log(AppPart.UNDEFINED, LogLevel.INFO, Preferences.class, "getEnvironment()", "Returning " + environment.name() + " environment");

        return environment;
    }

    public static void setEnvironment(Environment environment) {
        save(PREF_ENVIRONMENT_CODE, environment.name());
    }

    /**
     * Returns 0 until a drawer position has been saved.
     */
    public static int getReportSelectedDrawerItem() {
        return getInteger(PREF_CUSTOM_REPORT_SELECTED_DRAWER_ITEM, 0);
    }

    public static void setReportSelectedDrawerItem(int selectedDrawerItem) {
        save(PREF_CUSTOM_REPORT_SELECTED_DRAWER_ITEM, selectedDrawerItem);
    }

    /**
     * Gson returns null for the empty default string, so this yields null when nothing is stored
     * or after eraseBoxAuth.
     */
    public static BoxAuthData getBoxAuth() {
        String rawAuth = getString(PREF_BOX_AUTH, "");
        Gson gson = new Gson();
        return gson.fromJson(rawAuth, BoxAuthData.class);
    }

    /**
     * The whole BoxAuthData is saved as one JSON string. A null argument is stored as Gson's
     * "null" text, which getBoxAuth reads back as null.
     */
    public static void setBoxAuth(BoxAuthData authData) {
        Gson gson = new Gson();
        String jsonString = gson.toJson(authData);
        save(PREF_BOX_AUTH, jsonString);
    }

    public static void eraseBoxAuth() {
        erase(PREF_BOX_AUTH);
    }

    /**
     * Sets the {@link CloudProviderToken} to the passed value
     */
    public static void setOAuthToken(CloudProviderToken token) {
        if (token != null) {
            Gson gson = new Gson();
            // Serialized using the token's runtime class, so the same class must later be passed
            // to getOAuthToken to restore its fields.
            String jsonTokenString = gson.toJson(token, token.getClass());
            save(PREF_OAUTH_TOKEN_TOKEN, jsonTokenString);
        } else {
            // A null token leaves any previously saved token unchanged; only a WTF log entry
            // records the call.
            L.log(AppPart.UNDEFINED, LogLevel.WTF, Preferences.class, "setOAuthToken()", "Token to save should not be null!");
        }
    }

    /**
     * Removes the saved {@link CloudProviderToken}
     */
    public static void removeOAuthToken() {
        // Once erased, getOAuthToken returns null and getOAuthTokenRaw returns "".
        erase(PREF_OAUTH_TOKEN_TOKEN);
    }

    /**
     * Provides the saved token, deserialized as the requested class
     *
     * @return {@link CloudProviderToken}
     */
    public static <T> CloudProviderToken getOAuthToken(Class<T> clazz) {
        Gson gson = new Gson();
        String jsonTokenString = getString(PREF_OAUTH_TOKEN_TOKEN, "");

        // clazz should be the concrete class that was saved. A class that is not a
        // CloudProviderToken makes this cast throw ClassCastException, and the empty default
        // parses to null.
        return (CloudProviderToken) gson.fromJson(jsonTokenString, clazz);
    }

    /**
     * Returns the stored JSON text unparsed, or "" when no token is saved.
     */
    public static String getOAuthTokenRaw() {
        return getString(PREF_OAUTH_TOKEN_TOKEN, "");
    }

    public static String getCustomUrlEnvironment() {
        // This default is returned only while nothing has been saved under CUSTOM_URL_ENVIRONMENT.
        final String defaultIP = "192.168.1.2";
        return getString(CUSTOM_URL_ENVIRONMENT, defaultIP);
    }

    public static void setCustomUrlEnvironment(String customUrlEnvironment) {
        save(CUSTOM_URL_ENVIRONMENT, customUrlEnvironment);
    }

    /**
     * Only ever stores true. To clear the flag, call eraseLogoutAfterSync rather than saving
     * false.
     */
    public static void setLogoutAfterSync() {
        save(PREF_LOGOUT_AFTER_SYNC, true);
    }

    public static boolean shouldLogoutAfterSync() {
        return getBoolean(PREF_LOGOUT_AFTER_SYNC, false);
    }

    public static void eraseLogoutAfterSync() {
        erase(PREF_LOGOUT_AFTER_SYNC);
    }

    /**
     * Like the logout flag, this is set only to true and cleared by erasing, so an absent key
     * reads as false.
     */
    public static void setUnassignedDataAvailable() {
        save(PREF_UNASSIGNED_DATA_AVAILABLE, true);
    }

    public static void eraseUnassignedDataAvailability() {
        erase(PREF_UNASSIGNED_DATA_AVAILABLE);
    }

    public static boolean isUnassignedDataAvailable() {
        return getBoolean(PREF_UNASSIGNED_DATA_AVAILABLE, false);
    }

    public static int getPurgePhotoDays() {
        // Returns 365 when the key is unset or after logoutDevice has erased it.
        return getInteger(PREF_PURGE_PHOTO_DAYS, 365);
    }

    public static void setPurgePhotoDays(int days) {
        save(PREF_PURGE_PHOTO_DAYS, days);
    }

    public static void erasePurgePhotoDays() {
        erase(PREF_PURGE_PHOTO_DAYS);
    }

    public static void setCreateProjectOnDevice(boolean createProjectOnDevice) {
        save(PREF_CREATE_PROJECT_ON_DEVICE, createProjectOnDevice);
    }

    public static boolean canCreateProjectOnDevice() {
        return getBoolean(PREF_CREATE_PROJECT_ON_DEVICE, false);
    }

    public static void eraseCreateProjectOnDevice() {
        erase(PREF_CREATE_PROJECT_ON_DEVICE);
    }

    public static void setFilterByProjectAccess(boolean filterByProjectAccess) {
        save(PREF_FILTER_BY_PROJECT_ACCESS, filterByProjectAccess);
    }

    public static boolean getFilterByProjectAccess() {
        return getBoolean(PREF_FILTER_BY_PROJECT_ACCESS, false);
    }

    public static void eraseFilterByProjectAccess() {
        erase(PREF_FILTER_BY_PROJECT_ACCESS);
    }

    public static void setUserReportSignature(final String userId, final String signature) {
        // Builds a per-user key: user id "42" saves under "pref_report_user_signature_42". The
        // getter and eraser build the same text, so all three must stay in step.
        save(USER_REPORT_SIGNATURE + "_" + userId, signature);
    }

    public static String getUserReportSignature(final String userId) {
        // Unlike most getters here, the default is null, so a user with no signature yields null
        // rather than an empty string.
        return getString(USER_REPORT_SIGNATURE + "_" + userId, null);
    }

    public static void eraseUserReportSignature(final String userId) {
        erase(USER_REPORT_SIGNATURE + "_" + userId);
    }

    public static boolean isInitialSyncComplete() {
        // Reads false until setInitialSyncComplete runs. logoutDevice erases the key, so this
        // reads false again after a logout.
        return getBoolean(INITIAL_SYNC_COMPLETE, false);
    }

    public static void setInitialSyncComplete() {
        save(INITIAL_SYNC_COMPLETE, true);
    }

    public static boolean showCaptureScreenIntroShowcase() {
        // Each showcase getter defaults to true, so a showcase counts as not yet seen until its
        // setter stores false.
        return getBoolean(PREF_INTRO_SHOWCASE, true);
    }

    public static void setShowCaptureScreenIntroShowcase(boolean value) {
        save(PREF_INTRO_SHOWCASE, value);
    }

    public static boolean showCaptureScreenButtonsShowcase() {
        return getBoolean(PREF_CAPTURE_SCREEN_BUTTONS_SHOWCASE, true);
    }

    public static void setShowCaptureScreenButtonShowcase(boolean value) {
        save(PREF_CAPTURE_SCREEN_BUTTONS_SHOWCASE, value);
    }

    public static boolean showTagsDialogShowcase() {
        return getBoolean(PREF_TAGS_DIALOG_SHOWCASE, true);
    }

    public static void setShowTagsDialogShowcase(boolean value) {
        save(PREF_TAGS_DIALOG_SHOWCASE, value);
    }

    public static boolean showReviewAndEditShowcase() {
        return getBoolean(PREF_REVIEW_AND_EDIT_BUTTON_SHOWCASE, true);
    }

    public static void setShowReviewAndEditShowcase(boolean value) {
        save(PREF_REVIEW_AND_EDIT_BUTTON_SHOWCASE, value);
    }

    public static boolean showPhotoEditorShowcase() {
        return getBoolean(PREF_PHOTO_EDITOR_SHOWCASE, true);
    }

    public static void setShowPhotoEditorShowcase(boolean value) {
        save(PREF_PHOTO_EDITOR_SHOWCASE, value);
    }

    public static boolean showPhotoGalleryShowcase() {
        return getBoolean(PREF_PHOTO_GALLERY_SHOWCASE, true);
    }

    public static void setShowPhotoGalleryShowcase(boolean value) {
        save(PREF_PHOTO_GALLERY_SHOWCASE, value);
    }

    public static boolean showReportGalleryShowcase() {
        return getBoolean(PREF_REPORT_GALLERY_SHOWCASE, true);
    }

    public static void setShowReportGalleryShowcase(boolean value) {
        save(PREF_REPORT_GALLERY_SHOWCASE, value);
    }

    public static void setEnableProjectPlans(boolean enableProjectPlans) {
        // Both feature flags default to false, and logoutDevice erases them, so after a logout
        // they read false until set again.
        save(PREF_ENABLE_PROJECT_PLANS, enableProjectPlans);
    }

    public static boolean getEnableProjectPlans() {
        return getBoolean(PREF_ENABLE_PROJECT_PLANS, false);
    }

    public static void setEnableVideo(boolean enableVideo) {
        save(PREF_ENABLE_VIDEO, enableVideo);
    }

    public static boolean getEnableVideo() {
        return getBoolean(PREF_ENABLE_VIDEO, false);
    }

    public static boolean isFotoInReauthenticationRequired() {
        // The reauthentication flags default to false, and logoutDevice does not erase them, so a
        // saved true stays in place across a logout.
        return getBoolean(PREF_FOTOIN_REAUTH_REQUIRED, false);
    }

    public static void setFotoInReauthenticationRequired(boolean fotoInReauthenticationRequired) {
        save(PREF_FOTOIN_REAUTH_REQUIRED, fotoInReauthenticationRequired);
    }

    public static boolean isCloudStorageReauthenticationRequired() {
        return getBoolean(PREF_CLOUD_STORAGE_REAUTH_REQUIRED, false);
    }

    public static void setCloudStorageReauthenticationRequired(boolean reauthenticationRequired) {
        save(PREF_CLOUD_STORAGE_REAUTH_REQUIRED, reauthenticationRequired);
    }

    /**
     * Applies one value to seven showcase flags in one call.
     */
    public static void setShowForAllShowcases(boolean value) {
        // Each call saves on its own. A new showcase key must also be set here, or it will not
        // follow this bulk setting.
        setShowCaptureScreenIntroShowcase(value);
        setShowCaptureScreenButtonShowcase(value);
        setShowTagsDialogShowcase(value);
        setShowPhotoEditorShowcase(value);
        setShowReviewAndEditShowcase(value);
        setShowReportGalleryShowcase(value);
        setShowPhotoGalleryShowcase(value);
    }

    public static void eraseInitialSyncComplete() {
        // Also called by logoutDevice, after which isInitialSyncComplete reads false.
        erase(INITIAL_SYNC_COMPLETE);
    }
}
