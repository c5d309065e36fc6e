package com.fentatix.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.fentatix.app.caching.Caching;
import com.fentatix.app.interfaces.OnVisibilityChangeListener;
import com.fentatix.app.migration.MigrationOfApplicationSettings;
import com.fentatix.app.migration.MigrationOfCredentialsForWebDavUsers;
import com.fentatix.app.migration.MigrationOfOAuthToken;
import com.fentatix.app.migration.MigrationOfProjecSettingsStorage;
import com.fentatix.app.migration.MigrationOfTags;
import com.fentatix.app.migration.MigrationOfWebDavAuthData;
import com.fentatix.app.migration.ShareFileAndEgnyteUserLogOut;
import com.fentatix.cloudprovider.CloudProviderAdapter;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.domain.FotoInAuthenticationProviderType;
import com.fentatix.common.image.ImageCache;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.logging.service.LoggingService;
import com.fentatix.common.logout.LogoutExecutor;
import com.fentatix.common.toast.T;
import com.fentatix.photo_editor.dialog.project_editor.ProjectPickerRules;
import com.fentatix.photo_editor.service.metadata_creation.coordinator.PhotoMetadataCreationCoordinator;
import com.fentatix.report.custom.basic_report_data.BasicReportCreator;
import com.fentatix.report.custom.service.config.ReportConfigService;
import com.fentatix.report.custom.service.data.ReportDataService;
import com.fentatix.service.AnnotationService;
import com.fentatix.service.CloudProviderPathIdService;
import com.fentatix.service.CompanyService;
import com.fentatix.service.CustomTagService;
import com.fentatix.service.PlanLocationService;
import com.fentatix.service.ServiceContainer;
import com.fentatix.service.SyncDataService;
import com.fentatix.service.address.AddressService;
import com.fentatix.service.location.GeofenceService;
import com.fentatix.service.location.LocationService;
import com.fentatix.service.photo.PhotoService;
import com.fentatix.storage.cloud.CloudProviderContainer;
import com.fentatix.storage.database.FotoInDatabase;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.application_settings.ApplicationSettingsStorage;
import com.fentatix.storage.json.camera.CameraPreferencesStorage;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.fentatix.storage.json.filter.FilterDataStorage;
import com.fentatix.storage.json.projects_settings.ProjectSettingsStorage;
import com.fentatix.storage.json.temp_tags.TemporaryTagStorage;
import com.fentatix.storage.json.user_transfer.UserTransferStorage;
import com.fentatix.sync.AlarmManagerUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The Application subclass holds process-wide services as static fields and tracks foreground and
 * background state. It registers itself for activity lifecycle callbacks. Only onActivityResumed
 * does any work.
 */
public class FotoInApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = FotoInApplication.class.getSimpleName();

    private static Context appContext;
    private static ServiceContainer serviceContainer;
    private static LocationService locationService;
    private static AddressService addressService;
    private static GeofenceService geofenceService;
    private static CloudProviderContainer cloudProviderContainer;
    private static ImageCache imageCache;

    private static AtomicBoolean isAppInBackground = new AtomicBoolean(true);
    private static AtomicLong backgroundTimestamp = new AtomicLong(0L);
    private static AtomicLong foregroundTimestamp = new AtomicLong(0L);

    /**
     * Listeners are held weakly, so registering one does not keep it alive. Entries whose referent
     * is collected are skipped when notifying, but they are never removed from the list.
     */
    private static List<WeakReference<OnVisibilityChangeListener>> onVisibilityChangeListeners = new ArrayList<>();

    // Fraction used to size the image cache
    private static final float CACHE_SIZE_PERCENT = 0.25f;

    /**
     * All static fields are assigned in onCreate(). Before that, the plain getters return null,
     * and the getters that delegate to serviceContainer or cloudProviderContainer throw
     * NullPointerException.
     */
    public static Context getAppContext() {
        return appContext;
    }

    public static Resources getAppResources() {
        return appContext.getResources();
    }

    public static LocationService getLocationService() {
        return locationService;
    }

    public static AddressService getAddressService() {
        return addressService;
    }

    public static GeofenceService getGeofenceService() { return geofenceService; }

    public static LoggingService getLogService() {
        return serviceContainer.getLogService();
    }

    public static ReportConfigService getReportConfigService() {
        return serviceContainer.getReportConfigService();
    }

    public static ReportDataService getReportDataService() {
        return serviceContainer.getReportDataService();
    }

    public static AnnotationService getAnnotationService() {
        return serviceContainer.getAnnotationService();
    }

    public static PlanLocationService getPlanLocationService() {
        return serviceContainer.getPlanLocationService();
    }

    public static CustomTagService getCustomTagService() {
        return serviceContainer.getCustomTagService();
    }

    public static CompanyService getCompanyService() {
        return serviceContainer.getCompanyService();
    }

    public static SyncDataService getSyncDataService() {
        return serviceContainer.getSyncDataService();
    }

    public static PhotoService getPhotoService() {
        return serviceContainer.getPhotoService();
    }

    public static CloudProviderPathIdService getPathIdService() {
        return serviceContainer.getCloudProviderPathIdService();
    }

    public static PhotoMetadataCreationCoordinator getPhotoMetadataCreationCoordinator() {
        return serviceContainer.getPhotoMetadataCreationCoordinator();
    }

    public static CloudProviderContainer getCloudProviderContainer() {
        return cloudProviderContainer;
    }

    public static CloudProviderAdapter getCloudProvider() {
        return cloudProviderContainer.getCloudProvider();
    }

    public static void removeCloudProvider() {
        cloudProviderContainer.removeCloudProvider();
    }

    public static ImageCache getImageCache() {
        return imageCache;
    }

    public static void appInBackground(){
        Date now = new Date();
        isAppInBackground.set(true);
        backgroundTimestamp.set(now.getTime());

        // Listeners are notified after the flag and timestamp are set, so timeInBackground()
        // called from a callback already reflects the new state.
        for (WeakReference<OnVisibilityChangeListener> listenerWeakReference: onVisibilityChangeListeners) {
            OnVisibilityChangeListener listener = listenerWeakReference.get();
            if (listener != null) {
                listener.appInBackground();
            }
        }
    }

    public static void appInForeground(){
        Date now = new Date();
        isAppInBackground.set(false);
        foregroundTimestamp.set(now.getTime());

        for (WeakReference<OnVisibilityChangeListener> listenerWeakReference: onVisibilityChangeListeners) {
            OnVisibilityChangeListener listener = listenerWeakReference.get();
            if (listener != null) {
                listener.appInForeground();
            }
        }
    }

    public static long timeInBackground() {


        // Returns milliseconds since the last appInBackground() call, or 0 while in the
        // foreground. Before the first background event, the flag starts true and the timestamp
        // starts at 0. In that case this returns the full epoch time, for example about 1.7e12 ms,
        // so the first resume after process start always exceeds any threshold.
        return isAppInBackground() ? new Date().getTime() - backgroundTimestamp.get() : 0L;
    }

    public static long timeInForeground() {

        return isAppInForeground() ? new Date().getTime() - foregroundTimestamp.get() : 0L;
    }

    public static boolean isAppInBackground(){
        return isAppInBackground.get();
    }

    public static boolean isAppInForeground(){
        return !isAppInBackground();
    }

    /**
     * Each call adds a new entry, even for a listener that is already registered. That listener is
     * then notified once per registration.
     */
    public static void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
        onVisibilityChangeListeners.add(new WeakReference<>(listener));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        // This must be set before onAppVersionUpdate() below, because getCurrentAppVersionCode()
        // reads the package info through getAppContext().
        appContext = getApplicationContext();

        serviceContainer = new ServiceContainer(FotoInDatabase.getDb());
        onAppVersionUpdate();
        cloudProviderContainer = new CloudProviderContainer();
        cloudProviderContainer.getCloudProvider();
        BasicReportCreator.create();
        Caching.cacheReports();
        locationService = new LocationService();
        addressService = new AddressService();
        geofenceService = new GeofenceService();
        int cacheSize = ImageCache.getCacheSize(CACHE_SIZE_PERCENT);
        imageCache = new ImageCache(cacheSize);
        T.init();
        ProjectPickerRules.clearUserDefault();
        AlarmManagerUtil.setUpPeriodicSync(appContext);

        L.log(AppPart.UNDEFINED, LogLevel.INFO, FotoInApplication.class, "onCreate()",
                "APP started at " + new Date().toString() + " on " + Preferences.getEnvironment().name() + "environment");
    }

    // Version codes of earlier app releases

    private static final int V_2_5_0 = 22;
    private static final int V_2_5_1 = 23;
    private static final int V_2_5_2 = 24;
    private static final int V_2_5_3 = 25;
    private static final int V_2_5_4 = 26;
    private static final int V_2_5_5 = 27;
    private static final int V_2_7_0 = 31;
    private static final int V_2_8_0 = 32;
    private static final int V_2_9_0 = 33;
    private static final int V_2_10_0 = 34;
    private static final int V_2_11_0 = 35;
    private static final int V_2_13_0 = 36;
    private static final int V_2_13_1 = 37;
    private static final int V_3_0_0 = 38;
    private static final int V_3_1_0 = 39;
    private static final int V_3_1_1 = 40;
    private static final int V_3_1_2 = 41;
    private static final int V_3_2_0 = 42;
    private static final int V_3_2_1 = 43;
    private static final int V_3_2_2 = 44;

    private static final int V_3_3_0 = 46;
    private static final int V_3_4_0 = 47;
    private static final int V_3_4_1 = 48;
    private static final int V_3_4_2 = 49;
    private static final int V_3_4_3 = 50;
    private static final int V_3_5_0 = 51;
    private static final int V_3_5_1 = 52;
    private static final int V_3_6_0 = 53;
    private static final int V_3_6_1 = 54;
    private static final int V_3_7_0 = 55;
    private static final int V_3_8_0 = 56;
    private static final int V_3_8_1 = 57;
    private static final int V_3_8_2 = 58;
    private static final int V_3_8_3 = 59;
    private static final int V_3_8_4 = 60;
    private static final int V_3_8_5 = 61;
    private static final int V_3_8_6 = 62;
    private static final int V_3_8_7 = 63;
    private static final int V_3_8_8 = 68;
    private static final int V_3_8_9 = 69;
    private static final int V_3_8_10 = 70;
    private static final int V_3_8_11 = 71;
    private static final int V_3_8_12 = 72;
    private static final int V_3_9_0 = 73;
    private static final int V_3_9_1 = 74;
    private static final int V_3_9_2 = 75;
    private static final int V_3_9_3 = 76;
    private static final int V_3_9_4 = 77;
    private static final int V_3_9_5 = 79;
    private static final int V_3_9_6 = 80;
    private static final int V_3_10_0 = 81;
    private static final int V_3_10_1 = 83;
    private static final int V_3_10_2 = 84;
    private static final int V_3_11_0 = 85;
    private static final int V_3_11_1 = 86;
    private static final int V_3_11_3 = 87;


    private static final int NEW_APP_OR_NO_INFO = 0;

    public void onAppVersionUpdate() {
        // The stored code defaults to NEW_APP_OR_NO_INFO when none has been saved, which selects
        // the fresh-install branch of the switch.
        int currentVersion = getCurrentAppVersionCode();
        int appVersionCodeBeforeUpdate = Preferences.getAppVersionCode(NEW_APP_OR_NO_INFO);

        // Any mismatch counts as an update, including a current code lower than the stored one.
        boolean isAppVersionUpdated = appVersionCodeBeforeUpdate != currentVersion;

        L.log(
                AppPart.UNDEFINED,
                LogLevel.DEBUG,
                FotoInApplication.class,
                "onAppVersionUpdate()",
                "START: currentAppVersionCode: " + currentVersion + ",  appVersionCodeBeforeUpdate: " + appVersionCodeBeforeUpdate
                        + ", isAppVersionUpdated: " + isAppVersionUpdated
        );

        if (isAppVersionUpdated) { // app version has been updated
            // do things like migrations
            L.log(AppPart.UNDEFINED, LogLevel.DEBUG, FotoInApplication.class, "onAppVersionUpdate()",
                    "executing updates from version: " + appVersionCodeBeforeUpdate);
            // Every case after NEW_APP_OR_NO_INFO falls through on purpose. An upgrade from an
            // older stored code runs its own steps and then every later step in release order,
            // ending with the V_3_11_0 check. A stored code with no case label (for example 45, 64
            // to 67, 78, 82, or anything newer than V_3_11_0) runs no steps, but the new code is
            // still saved below.
            switch (appVersionCodeBeforeUpdate) {
                // A fresh install, or a missing stored code, only runs the logout step and breaks.
                // None of the older migrations apply to it.
                case NEW_APP_OR_NO_INFO:
                    ShareFileAndEgnyteUserLogOut.execute();
                    break;
                case V_2_5_0:
                    MigrationOfCredentialsForWebDavUsers.execute();
                case V_2_5_1:
                case V_2_5_2:
                case V_2_5_3:
                case V_2_5_4:
                case V_2_5_5:
                case V_2_7_0:
                    FilterDataStorage.removeLastSelectedPhoto();
                    MigrationOfOAuthToken.execute();
                case V_2_8_0:
                case V_2_9_0:
                case V_2_10_0:
                    CameraPreferencesStorage.erase();
                case V_2_11_0:
                case V_2_13_0:
                case V_2_13_1:
                    // This only sets the user transfer flag when the device is registered.
                    if (!StringUtils.isEmpty(DeviceRegistrationInfoStorage.getDevicePassword())) {
                        UserTransferStorage.setShowUserTransfer();
                    }
                case V_3_0_0:
                case V_3_1_0:
                case V_3_1_1:
                case V_3_1_2:
                    MigrationOfTags.execute();
                    ProjectSettingsStorage.removeProjects();
                case V_3_2_0:
                case V_3_2_1:
                case V_3_2_2:
                case V_3_3_0:
                case V_3_4_0:
                case V_3_4_1:
                case V_3_4_2:
                case V_3_4_3:
                    MigrationOfApplicationSettings.execute();
                    // For a user with a stored email and a company id of -1 (see isLocalUser),
                    // projects are created on the device.
                    if (isLocalUser()) {
                        Preferences.setCreateProjectOnDevice(true);
                    }
                case V_3_5_0:
                case V_3_5_1:
                case V_3_6_0:
                case V_3_6_1:
                case V_3_7_0:
                case V_3_8_0:
                case V_3_8_1:
                case V_3_8_2:
                case V_3_8_3:
                case V_3_8_4:
                case V_3_8_5:
                case V_3_8_6:
                case V_3_8_7:
                    MigrationOfProjecSettingsStorage.execute();
                case V_3_8_8:
                    ApplicationSettingsStorage.removePictureSizesAndAspectRatios();
                case V_3_8_9:
                    MigrationOfWebDavAuthData.execute();
                    Preferences.setShowForAllShowcases(true);
                case V_3_8_10:
                case V_3_8_11:
                case V_3_8_12:
                case V_3_9_0:
                case V_3_9_1:
                case V_3_9_2:
                case V_3_9_3:
                case V_3_9_4:
                case V_3_9_5:
                case V_3_9_6:
                    Preferences.setShowForAllShowcases(false);
                case V_3_10_0:
                case V_3_10_1:
                case V_3_10_2:
                case V_3_11_0:
                    // This runs only for a device with no authentication provider type that is
                    // registered with either a company or a user account. Other registration
                    // statuses keep the None type.
                    if (DeviceRegistrationInfoStorage.getAuthenticationProviderType() == FotoInAuthenticationProviderType.None &&
                            (DeviceRegistrationInfoStorage.getUserRegistrationStatus() == DeviceRegistrationInfoStorage.UserRegistrationStatus.REGISTERED_WITH_COMPANY_ACCOUNT.getType() ||
                                    DeviceRegistrationInfoStorage.getUserRegistrationStatus() == DeviceRegistrationInfoStorage.UserRegistrationStatus.REGISTERED_WITH_USER_ACCOUNT.getType())) {
                        // User must already have logged in, so set the default login type
                        DeviceRegistrationInfoStorage.setFotoinAuthProviderType(FotoInAuthenticationProviderType.UserNameAndPassword);
                    }
            }
            // save new app version
            Preferences.setAppVersionCode(currentVersion);
        }
        L.log(AppPart.UNDEFINED, LogLevel.DEBUG, FotoInApplication.class, "onAppVersionUpdate()",
                "END onAppVersionUpdate()");
    }

    /**
     * This is true only when a non-empty email is stored and the company id equals -1L. Either
     * condition alone gives false.
     */
    public static boolean isLocalUser() {
        return !StringUtils.isEmpty(DeviceRegistrationInfoStorage.getUserEmail()) &&
                DeviceRegistrationInfoStorage.getCompanyId() == -1L;
    }

    /**
     * get the current version code of the app (stored in AndroidManifest.xml)
     *
     * @return versionCode of app
     */
    public static int getCurrentAppVersionCode() {
        // If the package lookup fails, this returns 0, the same value as NEW_APP_OR_NO_INFO.
        int appVersionCode = 0;
        try {
            PackageManager pm = getAppContext().getPackageManager();
            PackageInfo piApp = pm.getPackageInfo(getAppContext().getPackageName(), 0);
            appVersionCode = piApp.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return appVersionCode;
    }

    public static String getAppVersionName() {
        // "Unknown" is returned only when the package lookup throws. Otherwise the manifest's
        // versionName is returned as is.
        String appVersionName = "Unknown";
        try {
            PackageManager pm = getAppContext().getPackageManager();
            PackageInfo piApp = pm.getPackageInfo(getAppContext().getPackageName(), 0);
            appVersionName = piApp.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appVersionName;
    }

    public static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // This avoids repeating the manufacturer when the model already begins with it.
        // Manufacturer "Acme" with model "Acme X1" gives "Acme X1", and with model "X1" it gives
        // "Acme X1". The match is case-sensitive, so "acme X1" gives "Acme acme X1".
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Forget remembered photo tags and plan selection after 30 minutes in background
        if (timeInBackground() > 1800000L) {
            TemporaryTagStorage.clearRememberedPhotoTags();
            ProjectSettingsStorage.removePlanLocationList();
            Preferences.setRememberPlanSelection(false);
        }
        appInForeground();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN is delivered when all of the app's UI is no longer visible. It is
        // the only place here that marks the app as backgrounded. Foreground is marked again from
        // onActivityResumed().
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            appInBackground();
        }
    }
}
