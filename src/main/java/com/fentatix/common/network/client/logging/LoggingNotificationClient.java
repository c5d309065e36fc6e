/*
 * Tells the server, with an authenticated POST on logs/uploaded-file, which log files were
 * uploaded and at what log level, tagged with the stored device ID. The JSON body is set before
 * the response code is read, and no response body is read, so the method returns nothing on
 * success and throws FotoInClientException otherwise.
 */
package com.fentatix.common.network.client.logging;

import com.fentatix.common.domain.Environment;
import com.fentatix.common.domain.json.entity.logging.LoggingNotificationRequestJson;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.network.client.AbstractFotoInClient;
import com.fentatix.common.network.client.exception.FotoInClientException;
import com.fentatix.common.network.client.permissions.PermissionsAndSettingsClient;
import com.fentatix.common.network.commons.HttpConnection;
import com.fentatix.common.network.commons.HttpMethod;
import com.fentatix.common.network.commons.auth.Authentication;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;

import java.io.IOException;
import java.util.List;

public class LoggingNotificationClient extends AbstractFotoInClient {

    private static final String RESOURCE_LOGGING_NOTIFICATION = "logs/uploaded-file";

    // constructors

    public LoggingNotificationClient(Environment environment) {
        super(environment);
    }


    // Public methods

    public void sendNotification(Authentication authentication, LogLevel logLevel, List<String> unsentLogFiles) throws FotoInClientException {
        L.log(AppPart.UNDEFINED, LogLevel.DEBUG, PermissionsAndSettingsClient.class, "sendNotification", "START");

        HttpConnection httpConnection = getConnection(RESOURCE_LOGGING_NOTIFICATION, HttpMethod.POST, authentication);
        setContentTypeJson(httpConnection);
        setConnectionClose(httpConnection);
        // The device ID comes from registration storage at call time, not from the caller.
        String deviceId = DeviceRegistrationInfoStorage.getDeviceId();
        LoggingNotificationRequestJson loggingNotificationRequestJson = new LoggingNotificationRequestJson(logLevel, unsentLogFiles, deviceId);
        try {
            // If serialization fails the connection is disconnected here, because the finally
            // block below does not cover this step.
            httpConnection.setRequestBody(toJSON(loggingNotificationRequestJson, LoggingNotificationRequestJson.class));
        } catch (IOException e) {
            httpConnection.disconnect();
            throw new FotoInClientException("Error sending device permission request: " + e.getMessage());
        }

        try {
            int responseCode = httpConnection.getResponseCode();
            boolean responseSuccessful = isResponseSuccessful(responseCode);
            // A non-success response is logged and then thrown, so callers can tell it apart from success.
            if (!responseSuccessful) {
                L.log(AppPart.UNDEFINED, LogLevel.WARNING, LoggingCredentialsClient.class, "sendNotification", "Response " + responseCode + " returned from " + RESOURCE_LOGGING_NOTIFICATION);
                // Because this throw sits inside the try, the catch below rewraps it, so a 500
                // surfaces as 'Error sending logging notification: Response 500 returned from
                // logs/uploaded-file'.
                throw new FotoInClientException("Response " + responseCode + " returned from " + RESOURCE_LOGGING_NOTIFICATION);
            }
        } catch (Exception e) {
            // Failures while reading the response code and non-success responses are thrown.
            throw new FotoInClientException("Error sending logging notification: " + e.getMessage());
        } finally {

            // Disconnect runs after success and after every failure in the try, releasing the
            // connection either way.
            httpConnection.disconnect();
        }
    }
}
