/*
 * Fetches the server's permissions and settings for this device by sending a PUT to device/me. The
 * JSON body carries the app version and the stored device id. A successful response is parsed into
 * a DevicePermissionsAndSettingsJson. Statuses 405 and 406 map to the DISABLED_DEVICE and
 * DEVICE_WITH_OLD_VERSION constants and any other status maps to EMPTY. So only write, read or
 * parse failures throw FotoInClientException.
 */
package com.fentatix.common.network.client.permissions;

import com.fentatix.common.domain.Environment;
import com.fentatix.common.domain.json.entity.DevicePermissionsAndSettingsJson;
import com.fentatix.common.domain.json.entity.DevicePermissionsRequestJson;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.network.client.AbstractFotoInClient;
import com.fentatix.common.network.client.exception.FotoInClientException;
import com.fentatix.common.network.commons.HttpConnection;
import com.fentatix.common.network.commons.HttpMethod;
import com.fentatix.common.network.commons.auth.Authentication;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class PermissionsAndSettingsClient extends AbstractFotoInClient {

    // Resources
    private static final String RESOURCE_DEVICE = "device";

    public PermissionsAndSettingsClient( Environment environment ) {
        super( environment );
    }

    /**
     * Every non-success status becomes a marker constant, so callers tell the outcomes apart by
     * comparing the result with DISABLED_DEVICE, DEVICE_WITH_OLD_VERSION or EMPTY.
     */
    public DevicePermissionsAndSettingsJson getDevicePermissions( String appVersion,
                                                                  Authentication authentication ) throws FotoInClientException {
        L.log( AppPart.UNDEFINED, LogLevel.DEBUG, PermissionsAndSettingsClient.class, "getDevicePermissions",
                "START: appVersion: '" + appVersion + "'" );

        String resourcePath = RESOURCE_DEVICE + "/me";
        HttpConnection connection = getConnection( resourcePath, HttpMethod.PUT, authentication );
        setContentTypeJson( connection );
        setConnectionClose( connection );

        String deviceId = DeviceRegistrationInfoStorage.getDeviceId();
        DevicePermissionsRequestJson devicePermissionsRequestJson = new DevicePermissionsRequestJson();
        devicePermissionsRequestJson.setAppVersion( appVersion );
        devicePermissionsRequestJson.setDeviceId( deviceId );

        InputStream is = null;
        try {
            // If serializing or writing the body fails, the connection is dropped here and the
            // exception is raised before any status is read.
            connection.setRequestBody( toJSON( devicePermissionsRequestJson, DevicePermissionsRequestJson.class ) );
        } catch ( IOException e ) {
            connection.disconnect();
            throw new FotoInClientException( "Error sending device permission request: " + e.getMessage() );
        }
        DevicePermissionsAndSettingsJson response;
        try {
            int responseCode = connection.getResponseCode();
            if ( isResponseSuccessful( responseCode ) ) {
                is = connection.getInputStream();
                response = mapDevicePermissionAndSettings( is );
            } else if ( responseCode == HttpURLConnection.HTTP_BAD_METHOD ) {
                // Example: a 405 status is logged and yields DISABLED_DEVICE; the next branch
                // turns a 406 into DEVICE_WITH_OLD_VERSION.
                L.log( AppPart.UNDEFINED, LogLevel.WARNING, PermissionsAndSettingsClient.class, "getDevicePermissions",
                        "Response " + responseCode + " returned from " + resourcePath );
                response = DevicePermissionsAndSettingsJson.DISABLED_DEVICE;
            } else if ( responseCode == HttpURLConnection.HTTP_NOT_ACCEPTABLE ) {
                L.log( AppPart.UNDEFINED, LogLevel.WARNING, PermissionsAndSettingsClient.class, "getDevicePermissions",
                        "Response " + responseCode + " returned from " + resourcePath );
                response = DevicePermissionsAndSettingsJson.DEVICE_WITH_OLD_VERSION;
            } else {
                // Any other status, such as 500, is logged as a warning and returns EMPTY instead
                // of throwing.
                L.log( AppPart.UNDEFINED, LogLevel.WARNING, PermissionsAndSettingsClient.class, "getDevicePermissions",
                        "Response " + responseCode + " returned from " + resourcePath );
                response = DevicePermissionsAndSettingsJson.EMPTY;
            }
        } catch ( Exception e ) {
            // Only the message of the original exception is kept in the rethrown one.
            throw new FotoInClientException( "Error getting device permissions: " + e.getMessage() );
        } finally {
            // The stream is closed quietly and the connection is always disconnected, whether
            // parsing succeeded, a constant was chosen or an error occurred.
            if ( is != null ) {
                try {
                    is.close();
                } catch ( IOException e ) {
                }
            }
            connection.disconnect();
        }

        return response;
    }

    /**
     * Casts the result of the inherited getFromJson. It is called inside the try of
     * getDevicePermissions, so any exception here, including a failed cast, comes back as
     * FotoInClientException.
     */
    private DevicePermissionsAndSettingsJson mapDevicePermissionAndSettings( InputStream inputStream ) {
        return ( DevicePermissionsAndSettingsJson ) getFromJson( inputStream, DevicePermissionsAndSettingsJson.class );
    }
}
