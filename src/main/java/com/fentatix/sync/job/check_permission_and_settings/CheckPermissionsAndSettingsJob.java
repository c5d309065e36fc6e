/*
 * Asks the REST API for this device's permissions and settings and applies them to local storage.
 * execute() turns each kind of client failure into a SyncException on the result and stops there.
 * A successful response is compared against sentinel values meaning disabled, outdated or empty;
 * each of these marks the device inactive. Any other response marks the device active, and the
 * applyFechedPermissionsAndSettings chain then writes device and user names, projects, limits,
 * application settings, log level, toast messages, device settings, access token, storage data and
 * cloud provider metadata into their stores. The result returned to the caller also carries
 * whether the company logo changed, the reports to download and the projects for geofencing.
 */
package com.fentatix.sync.job.check_permission_and_settings;

import android.content.Context;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.auth.OAuthToken;
import com.fentatix.cloudprovider.common.CloudProvider;
import com.fentatix.common.domain.json.entity.DevicePermissionsAndSettingsJson;
import com.fentatix.common.domain.json.entity.ProjectInfoJson;
import com.fentatix.common.domain.json.entity.ReportInfoJson;
import com.fentatix.common.domain.json.entity.cloud_provider_metadata.CloudProviderMetadataConfigJson;
import com.fentatix.common.domain.json.entity.ms_graph_storage_data_text.MsGraphStorageDataTextJson;
import com.fentatix.common.domain.json.entity.s3_storage_data_text.S3StorageDataTextJson;
import com.fentatix.common.domain.json.entity.webdav_storage_data_text.WebDavStorageDataTextJson;
import com.fentatix.common.domain.json.mapper.CloudProviderMetadataConfigMapper;
import com.fentatix.common.domain.json.mapper.LimitsMapper;
import com.fentatix.common.domain.json.mapper.ProjectInfoJsonMapper;
import com.fentatix.common.domain.json.mapper.StorageDataTextMapper;
import com.fentatix.common.domain.toast_messages.ToastMessages;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.logging.storage.LoggingStorage;
import com.fentatix.common.mapper.ApplicationSettingsMapper;
import com.fentatix.common.network.client.exception.FotoInAuthenticationException;
import com.fentatix.common.network.client.exception.FotoInClientException;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.application_settings.ApplicationSettingsStorage;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.fentatix.storage.json.limits.LimitsStorage;
import com.fentatix.storage.json.projects_settings.ProjectSettingsStorage;
import com.fentatix.storage.json.toast_message.ToastMessageStorage;
import com.fentatix.sync.SyncContext;
import com.fentatix.sync.exception.SyncException;
import com.fentatix.sync.interfaces.SyncProgressListener;
import com.fentatix.sync.job.abstract_sync.AbstractSyncJob;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

public class CheckPermissionsAndSettingsJob extends AbstractSyncJob {

    /**
     * Created once in the constructor and returned by every path of execute(), so failures and
     * fetched data accumulate on the same instance.
     */
    final CheckPermissionsAndSettingsJobResult jobResult;

    public CheckPermissionsAndSettingsJob(SyncContext syncContext,
            SyncProgressListener syncProgressListener) {
        super(syncContext, syncProgressListener);
        jobResult = new CheckPermissionsAndSettingsJobResult();
    }

    @Override
    protected String getProgressStatusMessage(Context context) {
        // Returns no status text. execute() never calls updateProgress(), so this value is not
        // used by this job.
        return null;
    }

    @Override
    public CheckPermissionsAndSettingsJobResult execute() {
        DevicePermissionsAndSettingsJson permissions;

        try {
            // Sends the installed app version so the server can answer with a response code or
            // sentinel for outdated versions.
            permissions = getRestClient().getPermissionsAndSettings(Preferences.getAppVersionLong());
        } catch (FotoInClientException e) {
            // HTTP 405 is treated as a disabled device and 406 as an outdated app. Any other
            // client error code becomes a generic REST API error.
            if (e.getResponseCode() == 405) {
                jobResult.addException(createSyncException(SyncException.FailureReason.DEVICE_DISABLED, e));
            } else if (e.getResponseCode() == 406) {
                jobResult.addException(createSyncException(SyncException.FailureReason.OLD_APP_VERSION,e));
            } else {
                jobResult.addException(createSyncException(SyncException.FailureReason.FOTOIN_REST_API_ERROR,e));
            }
            // Returns before anything is applied, so a failed fetch leaves every locally stored
            // setting and the device active flag as they were.
            return jobResult;
        } catch (IOException e) {
            jobResult.addException(createSyncException(SyncException.FailureReason.FOTOIN_REST_IO_ERROR,e));
            return jobResult;
        } catch (FotoInAuthenticationException e) {
            jobResult.addException(createSyncException(SyncException.FailureReason.FOTOIN_REST_API_AUTHENTICATION,e));
            return jobResult;
        }

        // Reached only when the call returned a response. Sentinel responses can still add an
        // exception here.
        applyFechedPermissionsAndSettings(permissions);
        return jobResult;
    }

    private void applyFechedPermissionsAndSettings(DevicePermissionsAndSettingsJson permissions) {
        // The response is compared with the sentinel objects through equals, so each branch
        // depends on how DevicePermissionsAndSettingsJson defines equality.
        if (DevicePermissionsAndSettingsJson.DISABLED_DEVICE.equals(permissions)) {
            disableDevice();
            jobResult.addException(createSyncException(SyncException.FailureReason.DEVICE_DISABLED));
        } else if (DevicePermissionsAndSettingsJson.DEVICE_WITH_OLD_VERSION.equals(permissions)) {
            disableDevice();
            jobResult.addException(createSyncException(SyncException.FailureReason.OLD_APP_VERSION));
        } else if (DevicePermissionsAndSettingsJson.EMPTY.equals(permissions)) {
            // An empty response also deactivates the device, but it is reported as an unexpected
            // error rather than a specific reason.
            disableDevice();
            jobResult.addException(createSyncException(SyncException.FailureReason.UNEXPECTED_ERROR));
        } else {
            // The device is marked active before anything else is saved, so the flag is set even
            // if a later save step throws.
            enableDevice();
            saveNewDeviceName(permissions);
            saveUserName(permissions);
            saveProjectInfo(permissions);
            saveLimits(permissions);

            // The logo counts as changed only when the new value differs from the stored URL,
            // ignoring case, and is not blank. For example, switching from "a.png" to "b.png"
            // counts, while switching from "a.png" to "  " does not.
            boolean isCompanyLogoChanged = checkIfLogoUrlHasChanged(permissions) && !isLogoSetBackToDefault(permissions);
            jobResult.setCompanyLogoChanged(isCompanyLogoChanged);

            // The lists are passed to the result as they are, so a null list from the response is
            // stored as null.
            List<ReportInfoJson> reports = permissions.getReports();
            jobResult.setReportsForDownload(reports);

            List<ProjectInfoJson> geofenceProjects = permissions.getProjectsInfo();
            jobResult.setGeofenceProjects(geofenceProjects);

            saveApplicationSettings(permissions);
            saveLoggingLevel(permissions);
            saveToastMessages(permissions);
            saveDeviceSettings(permissions);
            updateAccessToken(permissions);
            updateStorageData(permissions);
            saveCanCreateProjectOnDevice(permissions);
            saveFilterPhotosByProjectAccess(permissions);
            updateCloudProviderMetadata(permissions);
        }
    }

    private void updateCloudProviderMetadata(DevicePermissionsAndSettingsJson permissions) {
        CloudProviderMetadataConfigJson cloudProviderMetadata = permissions.getCloudProviderMetadata();
        FotoInApplication.getCloudProviderContainer().updateCloudProviderMetadataConfig(
                CloudProviderMetadataConfigMapper.map(cloudProviderMetadata));
    }

    /**
     * Only turns showcase views off. A false flag leaves the stored preference unchanged instead
     * of turning them back on.
     */
    private void setSkipShowcaseViewsPreferences(boolean skip) {
        if (skip) {
            Preferences.setShowForAllShowcases(false);
        }
    }

    private void setEnableProjectPlans(boolean enable){
        Preferences.setEnableProjectPlans(enable);
    }
    private void setEnableVideo(boolean enable){
        Preferences.setEnableVideo(enable);
    }

    private void updateStorageData(DevicePermissionsAndSettingsJson permissions) {
        // Chooses the JSON shape of the storage data by the cloud provider stored at registration.
        // For any provider other than S3, WebDAV or MS Graph, the storage data text is not
        // updated.
        if (CloudProvider.S3.toString().equals(DeviceRegistrationInfoStorage.getCloudProvider())) {
            S3StorageDataTextJson storageDataTextJson =
                    new Gson().fromJson(permissions.getStorageData(), S3StorageDataTextJson.class);
            FotoInApplication.getCloudProviderContainer().updateStorageDataText(
                    StorageDataTextMapper.map(storageDataTextJson));
        } else if (CloudProvider.WEBDAV.toString().equals(
                DeviceRegistrationInfoStorage.getCloudProvider())) {
            WebDavStorageDataTextJson storageDataTextJson =
                    new Gson().fromJson(permissions.getStorageData(), WebDavStorageDataTextJson.class);
            FotoInApplication.getCloudProviderContainer().updateStorageDataText(
                    StorageDataTextMapper.map(storageDataTextJson));
        } else if (CloudProvider.MSGRAPH.toString().equals(
                DeviceRegistrationInfoStorage.getCloudProvider())) {
            MsGraphStorageDataTextJson storageDataTextJson =
                    new Gson().fromJson(permissions.getStorageData(), MsGraphStorageDataTextJson.class);
            FotoInApplication.getCloudProviderContainer().updateStorageDataText(
                    StorageDataTextMapper.map(storageDataTextJson));
        }
    }

    private void saveFilterPhotosByProjectAccess(DevicePermissionsAndSettingsJson permissions) {
        Preferences.setFilterByProjectAccess(permissions.isFilterByProjectAccess());
    }

    private void saveCanCreateProjectOnDevice(DevicePermissionsAndSettingsJson permissions) {
        Preferences.setCreateProjectOnDevice(permissions.isAllowProjectCreation());
    }

    private void saveDeviceSettings(final DevicePermissionsAndSettingsJson permissions) {
        // Without device settings in the response, the purge days, showcase, project plan and
        // video preferences all keep their previous values.
        if(permissions.getDeviceSettings() != null) {
            // Only a positive retention period is stored, so zero or a negative value keeps the
            // previous purge setting.
            if (permissions.getDeviceSettings().getPhotoImageFileRetentionPeriod() > 0) {
                Preferences.setPurgePhotoDays(permissions.getDeviceSettings().getPhotoImageFileRetentionPeriod());
            }
            setSkipShowcaseViewsPreferences(permissions.getDeviceSettings().isSkipShowcaseViews());
            setEnableProjectPlans(permissions.getDeviceSettings().isEnableProjectPlans());
            setEnableVideo(permissions.getDeviceSettings().isEnableVideo());
        }
    }

    private void updateAccessToken(DevicePermissionsAndSettingsJson permissions) {
        // The token from the response is applied only when the device is registered to use the
        // company token; otherwise the current token is left as is.
        if (DeviceRegistrationInfoStorage.getUseCompanyToken()) {
            // A null or empty token leaves the current container token untouched.
            if (permissions.getAccessToken() == null || permissions.getAccessToken().isEmpty()) {
                L.log(AppPart.SYNC, LogLevel.INFO, CheckPermissionsAndSettingsJob.class,
                        "updateAccessToken()",
                        "Token is null or empty, not updating from device/me");
                return;
            }
            // The expiry timestamp is derived from the expires-in value in the response and stored
            // with the token, so isValid can check it.
            double timestampExpires = OAuthToken.countTimestampOfExpiration(permissions.getAccessTokenExpiresIn());
            OAuthToken oAuthToken = new OAuthToken(
                    permissions.getAccessToken(),
                    permissions.getAccessTokenExpiresIn(),
                    timestampExpires);
            // A token that is already invalid, for example already expired, is logged and dropped
            // instead of replacing the current one.
            if (oAuthToken.isValid()) {
                FotoInApplication.getCloudProviderContainer().updateAccessToken(oAuthToken);
                L.log(AppPart.SYNC, LogLevel.INFO, CheckPermissionsAndSettingsJob.class,
                        "updateAccessToken()",
                        "Token has changed and updated from device/me");
            } else {
                L.log(AppPart.SYNC, LogLevel.INFO, CheckPermissionsAndSettingsJob.class,
                        "updateAccessToken()",
                        "Token has expired, not updating from device/me");
            }
        } else {
            L.log(AppPart.SYNC, LogLevel.INFO, CheckPermissionsAndSettingsJob.class,
                    "updateAccessToken()",
                    "UseCompanyToken flag is false, not updating from device/me");
        }
    }

    private void saveLoggingLevel(DevicePermissionsAndSettingsJson permissions) {
        String loggingLevelName = permissions.getLoggingLevel();
        try {
            // LogLevel.valueOf throws for an unknown name or null. That exception is caught below
            // and logged at ERROR, and the previous minimum level stays in effect.
            LoggingStorage.setMinimumLogLevel(LogLevel.valueOf(loggingLevelName));
            L.log(AppPart.SYNC, LogLevel.INFO, CheckPermissionsAndSettingsJob.class,
                    "saveLoggingLevel", "loggingLevelName: " + "'" + loggingLevelName + "'");
        } catch (Exception e) {
            L.log(AppPart.SYNC, LogLevel.ERROR, CheckPermissionsAndSettingsJob.class,
                    "saveLoggingLevel", "loggingLevelName: " + "'" + loggingLevelName + "'" + e.getMessage());
        }

    }

    private boolean isLogoSetBackToDefault(DevicePermissionsAndSettingsJson permissions) {
        // A blank logo value, including one made only of whitespace, means the logo was reset, and
        // a reset does not count as a change.
        return permissions.getLogo().trim().isEmpty();
    }

    private boolean checkIfLogoUrlHasChanged(DevicePermissionsAndSettingsJson permissions) {
        // Compares without regard to case, so "Logo.PNG" and "logo.png" count as the same URL.
        return !permissions.getLogo().equalsIgnoreCase(
                ApplicationSettingsStorage.getApplicationSettings().getLogoUrl());
    }

    private void saveApplicationSettings(final DevicePermissionsAndSettingsJson permissions) {
        ApplicationSettingsStorage.setApplicationSettings(ApplicationSettingsMapper.map(permissions));
    }

    private void saveToastMessages(final DevicePermissionsAndSettingsJson permissions) {
        String toastMessagesJsonString = permissions.getToastMessages();
        // The toast messages arrive as a JSON string inside the response and are parsed with a
        // fresh Gson instance before being stored.
        ToastMessages toastMessages = new Gson().fromJson(toastMessagesJsonString, ToastMessages.class);
        ToastMessageStorage.setToastMessages(toastMessages);
    }

    private void saveProjectInfo(final DevicePermissionsAndSettingsJson permissions) {
        // The company projects are replaced as a whole with the mapped list from the response.
        ProjectSettingsStorage.setRemoteCompanyProjects(ProjectInfoJsonMapper.map(permissions.getProjectsInfo()));
    }

    private void saveNewDeviceName(final DevicePermissionsAndSettingsJson permissions) {
        DeviceRegistrationInfoStorage.setDeviceNameDefinedByCompany(permissions.getDeviceName());
    }

    private void saveUserName(final DevicePermissionsAndSettingsJson permissions) {
        DeviceRegistrationInfoStorage.setUserName(permissions.getUserName());
    }

    private void saveLimits(final DevicePermissionsAndSettingsJson permissions) {
        LimitsStorage.setLimits(LimitsMapper.map(permissions));
    }

    private void enableDevice() {
        // This active flag is the only local state changed on both the success and sentinel paths
        // of applyFechedPermissionsAndSettings.
        DeviceRegistrationInfoStorage.setIsDeviceActive(true);
    }

    private void disableDevice() {
        DeviceRegistrationInfoStorage.setIsDeviceActive(false);
    }
}
