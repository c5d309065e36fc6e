/*
 * Single entry point for server calls, delegating each request to a specialised client. Every
 * method builds a fresh delegate for the stored environment, so no delegate state survives between
 * calls. Credentials are fixed when the instance is built, either read from stored registration
 * info or passed in. Most calls hand over that authentication. The registration, verification,
 * password-reset and transformation calls, the logo download and the log upload do not.
 */
package com.fentatix.common.network.client;

import com.fentatix.cloudprovider.auth.OAuthToken;
import com.fentatix.common.domain.Environment;
import com.fentatix.common.domain.RegistrationResult;
import com.fentatix.common.domain.json.entity.DevicePermissionsAndSettingsJson;
import com.fentatix.common.domain.json.entity.UploadPhotoResponseModel;
import com.fentatix.common.domain.json.entity.logging.LoggingCredentialsJson;
import com.fentatix.common.domain.json.entity.path_creator.PathCreatorListJson;
import com.fentatix.common.domain.json.entity.report.ReportMetadataIdJson;
import com.fentatix.common.domain.json.entity.user_registration.UserRegistrationEmail;
import com.fentatix.common.domain.logging.LoggingCredentials;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.report_metadata.ReportPathMetadata;
import com.fentatix.common.domain.sync_report.SyncCheckInReportJson;
import com.fentatix.common.domain.sync_report.SyncSummaryReportJson;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.network.client.exception.FotoInClientException;
import com.fentatix.common.network.client.logging.LoggingCredentialsClient;
import com.fentatix.common.network.client.logging.LoggingNotificationClient;
import com.fentatix.common.network.client.logging.LoggingUploadClient;
import com.fentatix.common.network.client.logo.CompanyLogoClient;
import com.fentatix.common.network.client.path_creator.PathCreatorClient;
import com.fentatix.common.network.client.permissions.PermissionsAndSettingsClient;
import com.fentatix.common.network.client.registration.RegistrationClient;
import com.fentatix.common.network.client.registration.RegistrationCredentials;
import com.fentatix.common.network.client.registration.UserRegistrationCredentials;
import com.fentatix.common.network.client.report.ReportClient;
import com.fentatix.common.network.client.report.ReportMetadataClient;
import com.fentatix.common.network.client.response.RestResponse;
import com.fentatix.common.network.client.sync.PhotoClient;
import com.fentatix.common.network.client.sync.TokenClient;
import com.fentatix.common.network.client.sync_report.SyncCheckInReportClient;
import com.fentatix.common.network.client.sync_report.SyncSummaryReportClient;
import com.fentatix.common.network.client.user_transform.TransformationCredentials;
import com.fentatix.common.network.commons.auth.Authentication;
import com.fentatix.common.network.commons.auth.BasicHttpAuthentication;
import com.fentatix.report.custom.json.ReportJson;
import com.fentatix.report.custom.metadata.ReportMetadata;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

public class FotoInClient {

    /**
     * Set in each constructor and passed to every delegate that accepts authentication.
     */
    private Authentication authentication;
    /**
     * Handed to each delegate client it builds.
     */
    private final Environment environment;

    /**
     * Reads the stored email and password now and wraps them in basic HTTP authentication for the
     * authenticated calls.
     */
    public FotoInClient(Environment environment) {
        String userEmail = DeviceRegistrationInfoStorage.getUserEmail();
        String userPassword = DeviceRegistrationInfoStorage.getUserPassword();

        this.environment = environment;
        authentication = new BasicHttpAuthentication(userEmail, userPassword);
    }

    /**
     * Uses the given username and password instead of the stored registration values.
     */
    public FotoInClient(String username, String password, Environment environment) {
        this.environment = environment;
        authentication = new BasicHttpAuthentication(username, password);
    }

    /**
     * Fetches photo metadata from the given timestamp onward, passing the timestamp through
     * unchanged.
     */
    public List<PhotoMetadata> getPhotos(long fromTimestamp) throws FotoInClientException {
        return new PhotoClient(environment).getPhotos(fromTimestamp, authentication);
    }

    public <T> RestResponse<T> submitPhotoMetadata(PhotoMetadata photoMetadata)
            throws FotoInClientException {
        // An anonymous TypeToken subclass keeps the full generic type
        // RestResponse<UploadPhotoResponseModel>, which a class literal would erase; the method's
        // T is still unchecked and is inferred from the caller's assignment.
        Type restType = new TypeToken<RestResponse<UploadPhotoResponseModel>>() {}.getType();
        return new PhotoClient(environment).submitPhotoMetadata(photoMetadata, authentication, restType);
    }

    /**
     * Sends the token to the server under this client's authentication.
     */
    public void sendOAuthentictionToken(String token) throws FotoInClientException {
        new TokenClient(environment).sendOAuthentictionToken(token, authentication);
    }

    /**
     * Fetches an OAuthToken with the same authentication.
     */
    public OAuthToken getOAuthenticationToken() throws FotoInClientException {
        return new TokenClient(environment).getOAuthenticationToken(authentication);
    }

    /**
     * Device registration, unlike user registration below, sends this client's authentication.
     */
    public RegistrationResult registerDevice(RegistrationCredentials credentials) throws FotoInClientException {
        return new RegistrationClient(environment).registerDevice(credentials, authentication);
    }

    /**
     * The caller supplies the Type used to read the response payload; no authentication is passed
     * for this call.
     */
    public <T> RestResponse<T> registerUser(UserRegistrationCredentials credentials, Type type)
            throws FotoInClientException {
        return new RegistrationClient(environment).registerUser(credentials, type);
    }

    /**
     * Caller-chosen response Type; only the email identifies the user, with no authentication
     * passed.
     */
    public <T> RestResponse<T> resendUserVerificationEmail(String userEmail, Type type) throws FotoInClientException {
        return new RegistrationClient(environment).resendUserVerificationEmail(userEmail, type);
    }

    /**
     * Sends the reset request without authentication; the payload type comes from the caller.
     */
    public <T> RestResponse<T> resetUserPassword(UserRegistrationEmail userReset, Type type) throws FotoInClientException {
        return new RegistrationClient(environment).resetUserPassword(userReset, type);
    }

    /**
     * Like registerUser, it passes the caller's Type and no authentication.
     */
    public <T> RestResponse<T> transformToUser(TransformationCredentials credentials, Type type)
            throws FotoInClientException {
        return new RegistrationClient(environment).transformToUser(credentials, type);
    }

    /**
     * The email and caller's Type go to the delegate without authentication.
     */
    public <T> RestResponse<T> resendTransformationEmail(String email, Type type) throws FotoInClientException {
        return new RegistrationClient(environment).resendTransformationEmail(email, type);
    }

    /**
     * Queries status by email address only, with no authentication passed.
     */
    public <T> RestResponse<T> checkUserVerificationStatus(String emailAddress, Type type)
            throws FotoInClientException {
        return new RegistrationClient(environment).checkUserVerificationStatus(emailAddress, type);
    }

    /**
     * Downloads report JSON identified by the given parent id, authenticated.
     */
    public ReportJson downloadReportJson(String parentId) throws FotoInClientException {
        return new ReportClient(environment).downloadReportJson(parentId, authentication);
    }

    /**
     * Takes the device id as an argument instead of reading it from storage.
     */
    public DevicePermissionsAndSettingsJson getDevicePermissions(String deviceId)
            throws FotoInClientException {
        return new PermissionsAndSettingsClient(environment).getDevicePermissions(deviceId, authentication);
    }

    /**
     * Writes into the given temporary file and returns the delegate's boolean result; no
     * authentication is passed.
     */
    public boolean downloadCompanyLogo(String companyId, File tempFile) throws FotoInClientException {
        return new CompanyLogoClient(environment).downloadCompanyLogo(companyId, tempFile);
    }

    /**
     * Fetches the credentials that uploadLogFile later needs.
     */
    public LoggingCredentialsJson getLoggingCredentials(String deviceId) throws FotoInClientException {
        return new LoggingCredentialsClient(environment).getLoggingCredentials(deviceId, authentication);
    }

    public String uploadLogFile(LoggingCredentials credentials, File log) throws FotoInClientException {
        // The only delegate built without the environment; it authenticates with the given logging
        // credentials rather than this client's.
        return new LoggingUploadClient().uploadLogFile(credentials, log);
    }

    /**
     * Passes the log level and the list of object URIs through with this client's authentication.
     */
    public void sendLoggingNotification(LogLevel level, List<String> objectsUris) throws FotoInClientException {
        new LoggingNotificationClient(environment).sendNotification(authentication, level, objectsUris);
    }

    /**
     * Requests storage paths for photos and their thumbnails in one call for the whole list.
     */
    public PathCreatorListJson getPathsForPhotosAndThumbs(List<PhotoMetadata> photos)
            throws FotoInClientException {
        return new PathCreatorClient(environment).getPathsForPhotosAndThumbs(photos, authentication);
    }

    /**
     * List form for report path metadata.
     */
    public PathCreatorListJson getPathsForReports(List<ReportPathMetadata> reportMetadata)
            throws FotoInClientException {
        return new PathCreatorClient(environment).getPathsForReports(reportMetadata, authentication);
    }

    public PathCreatorListJson getPathsForSingleReport(PhotoMetadata singleReportMetadata)
            throws FotoInClientException {
        // Single-report variant; takes PhotoMetadata rather than ReportPathMetadata.
        return new PathCreatorClient(environment).getPathsForSingleReports(singleReportMetadata, authentication);
    }

    public <T> RestResponse<T> syncDraft(ReportMetadata metadata, Type type) throws FotoInClientException {
        // Syncs a draft with caller-chosen response Type.
        return new ReportMetadataClient(environment).syncDraft(metadata, type, authentication);
    }

    public <T> RestResponse<T> updateReportStatus(ReportMetadata metadata, String action, Type type)
            throws FotoInClientException {
        // The action string passes through unchanged to the delegate.
        return new ReportMetadataClient(environment).updateReportStatus(metadata, action, type, authentication);
    }

    public void renderReport(ReportMetadataIdJson reportMetadataIdJson) throws FotoInClientException {
        // Returns nothing; a failure can surface only as an exception.
        new ReportMetadataClient(environment).renderReport(reportMetadataIdJson, authentication);
    }

    public <T> RestResponse<T> getReportStatus(long reportMetadataId, Type type)
            throws FotoInClientException {
        // Reads status by numeric report metadata id.
        return new ReportMetadataClient(environment).getStatus(reportMetadataId, type, authentication);
    }

    public void sendSyncCheckInReport(SyncCheckInReportJson json) throws FotoInClientException {
        // Fire-and-forget send; failures surface only as FotoInClientException.
        new SyncCheckInReportClient(environment).sendSyncCheckInReport(json, authentication);
    }

    public void sendSyncSummaryReport(SyncSummaryReportJson json) throws FotoInClientException {
        // Same pattern as the check-in report.
        new SyncSummaryReportClient(environment).sendSyncSummaryReport(json, authentication);
    }
}
