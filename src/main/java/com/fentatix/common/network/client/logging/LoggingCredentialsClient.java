/*
 * Fetches logging credentials with an authenticated GET on logs/credentials and parses the JSON
 * reply into LoggingCredentialsJson. The connection is prepared with base-class helpers for a JSON
 * content type and connection close before the status code is read.
 */
package com.fentatix.common.network.client.logging;

import com.fentatix.common.domain.Environment;
import com.fentatix.common.domain.json.entity.logging.LoggingCredentialsJson;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.network.client.AbstractFotoInClient;
import com.fentatix.common.network.client.exception.FotoInClientException;
import com.fentatix.common.network.client.permissions.PermissionsAndSettingsClient;
import com.fentatix.common.network.commons.HttpConnection;
import com.fentatix.common.network.commons.HttpMethod;
import com.fentatix.common.network.commons.auth.Authentication;

import java.io.IOException;
import java.io.InputStream;

public class LoggingCredentialsClient extends AbstractFotoInClient {

    private static final String RESOURCE_LOGGING_CREDENTIALS = "logs/credentials";

    // constructors

    public LoggingCredentialsClient(Environment environment) {
        super(environment);
    }


    // Public methods

    public LoggingCredentialsJson getLoggingCredentials(String appVersion, Authentication authentication) throws FotoInClientException {
        L.log(AppPart.SYNC, LogLevel.DEBUG, PermissionsAndSettingsClient.class, "getLoggingCredentials", "START: appVersion: '" + appVersion + "'");

        HttpConnection httpConnection = getConnection(RESOURCE_LOGGING_CREDENTIALS, HttpMethod.GET, authentication);
        setContentTypeJson(httpConnection);
        setConnectionClose(httpConnection);
        InputStream inputStream = null;
        try {
            // A code rejected by isResponseSuccessful throws before the body is read.
            int responseCode = httpConnection.getResponseCode();

            boolean responseSuccessful = isResponseSuccessful(responseCode);
            if (!responseSuccessful) {
                L.log(AppPart.SYNC, LogLevel.WARNING, LoggingCredentialsClient.class, "getLoggingCredentials", "Response " + responseCode + " returned from " + RESOURCE_LOGGING_CREDENTIALS);
                throw new FotoInClientException("Error getting logging credentials,  responseCode: " + responseCode);
            }

            inputStream = httpConnection.getInputStream();
            // The stream is parsed but left open here; the finally block closes it.
            return getFromJSON(inputStream, LoggingCredentialsJson.class);

        } catch (Exception e) {
            throw new FotoInClientException("Error getting logging credentials: " + e.getMessage());
        } finally {
            // Close errors are ignored so they cannot hide the result or the original failure, and
            // the connection is disconnected on every path.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignore) {
                }
            }
            httpConnection.disconnect();
        }
    }
}
