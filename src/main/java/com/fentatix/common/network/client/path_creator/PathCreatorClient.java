/*
 * Asks the server for storage paths for photos, for reports or for a single report, by posting a
 * JSON list to path/create/photo, /report or /spreport. Each public method builds its payload with
 * a mapper, serializes it with toJSON and passes it to executeRequest, which handles the whole
 * POST exchange. The two photo variants also add the stored device id. A successful response is
 * parsed into a PathCreatorListJson. Any other status returns null, and write, read or parse
 * errors become FotoInClientException.
 */
package com.fentatix.common.network.client.path_creator;

import com.fentatix.common.domain.Environment;
import com.fentatix.common.domain.json.entity.path_creator.PathCreatorListJson;
import com.fentatix.common.domain.json.entity.path_creator.ReportMetadataListJson;
import com.fentatix.common.domain.json.entity.photo.PhotoListJson;
import com.fentatix.common.domain.json.mapper.PathCreatorMapper;
import com.fentatix.common.domain.json.mapper.ReportMetadataMapper;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.report_metadata.ReportPathMetadata;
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
import java.util.ArrayList;
import java.util.List;

public class PathCreatorClient extends AbstractFotoInClient {

    // Resources
    private static final String RESOURCE_PATH = "path/create";

    public PathCreatorClient( Environment environment ) {
        super( environment );
    }

    /**
     * All photos go in one request. A null result means the server answered with a status
     * isResponseSuccessful rejects, so callers must check before use.
     */
    public PathCreatorListJson getPathsForPhotosAndThumbs( List<PhotoMetadata> photoMetadataList,
                                                           Authentication authentication ) throws FotoInClientException {

        L.log( AppPart.UNDEFINED, LogLevel.DEBUG, PathCreatorClient.class,
                "getPathsForPhotos()", "START" );

        String resourcePath = RESOURCE_PATH + "/photo";
        String deviceId = DeviceRegistrationInfoStorage.getDeviceId();
        PhotoListJson photoListJson = PathCreatorMapper.mapToPathCreatorJsonList( photoMetadataList );
        // The device id is set on the mapped list after mapping, so the mapper does not take it as
        // input.
        photoListJson.setDeviceId( deviceId );
        String payload = toJSON( photoListJson, PhotoListJson.class );
        PathCreatorListJson response = executeRequest( authentication, resourcePath, payload );

        L.log( AppPart.UNDEFINED, LogLevel.DEBUG, PathCreatorClient.class,
                "getPathsForPhotos()", "END" );

        return response;
    }

    /**
     * Unlike the two photo variants, this payload carries no device id, only the mapped report
     * metadata.
     */
    public PathCreatorListJson getPathsForReports( List<ReportPathMetadata> reportPathMetadataList,
                                                   Authentication authentication ) throws FotoInClientException {

        L.log( AppPart.UNDEFINED, LogLevel.DEBUG, PathCreatorClient.class,
                "getPathsForReports()", "START" );

        String resourcePath = RESOURCE_PATH + "/report";
        ReportMetadataListJson reportMetadataListJson = ReportMetadataMapper.map( reportPathMetadataList );
        String payload = toJSON( reportMetadataListJson, ReportMetadataListJson.class );
        PathCreatorListJson response = executeRequest( authentication, resourcePath, payload );

        L.log( AppPart.UNDEFINED, LogLevel.DEBUG, PathCreatorClient.class,
                "getPathsForReports()", "END" );

        return response;
    }

    public PathCreatorListJson getPathsForSingleReports( PhotoMetadata photoMetadata,
                                                         Authentication authentication ) throws FotoInClientException {

        L.log( AppPart.UNDEFINED, LogLevel.DEBUG, PathCreatorClient.class,
                "getPathsForSingleReports()", "START" );

        String resourcePath = RESOURCE_PATH + "/spreport";
        String deviceId = DeviceRegistrationInfoStorage.getDeviceId();
        // The single metadata is wrapped in a one-element list so the same list mapper and
        // PhotoListJson shape can serve the /spreport endpoint.
        List<PhotoMetadata> metadataList = new ArrayList<>();
        metadataList.add( photoMetadata );
        PhotoListJson photoListJson = PathCreatorMapper.mapToPathCreatorJsonList( metadataList );
        photoListJson.setDeviceId( deviceId );
        String payload = toJSON( photoListJson, PhotoListJson.class );
        PathCreatorListJson response = executeRequest( authentication, resourcePath, payload );

        L.log( AppPart.UNDEFINED, LogLevel.DEBUG, PathCreatorClient.class,
                "getPathsForSingleReports()", "END" );

        return response;
    }

    /**
     * Shared POST path. It gets a connection from the inherited getConnection and applies the JSON
     * content type and connection-close settings. It then writes the body and reads the status,
     * parsing the body only when the status is successful.
     */
    private PathCreatorListJson executeRequest( Authentication authentication,
                                                String resourcePath,
                                                String payload ) throws FotoInClientException {
        HttpConnection connection = getConnection( resourcePath, HttpMethod.POST, authentication );
        setContentTypeJson( connection );
        setConnectionClose( connection );
        PathCreatorListJson response = null;
        InputStream is = null;
        try {
            // Writing the body can fail before any response exists, so that failure disconnects
            // and throws here, apart from the read phase below.
            connection.setRequestBody( payload );
        } catch ( IOException e ) {
            connection.disconnect();
            throw new FotoInClientException( "Error sending metadata for path creation request: " + e.getMessage() );

        }
        try {
            // Example: a 501 is only logged as a warning, like every other non-success status, so
            // response stays null.
            int responseCode = connection.getResponseCode();
            if ( isResponseSuccessful( responseCode ) ) {
                is = connection.getInputStream();
                response = getFromJSON( is, PathCreatorListJson.class );
            } else
            if ( responseCode == HttpURLConnection.HTTP_NOT_IMPLEMENTED ) {
                L.log( AppPart.UNDEFINED, LogLevel.WARNING, PathCreatorClient.class,
                        "executeRequest()",
                        "Response " + responseCode + " returned from " + resourcePath);
            } else {
                L.log( AppPart.UNDEFINED, LogLevel.WARNING, PathCreatorClient.class,
                        "executeRequest()",
                        "Response " + responseCode + " returned from " + resourcePath );
            }
        } catch ( Exception e ) {
            // Failures while reading the status or parsing are rethrown with only their message,
            // and the finally block still runs first.
            throw new FotoInClientException( "Error getting paths from path creator " + e.getMessage() );
        } finally {
            // Closing the stream quietly and always disconnecting releases the connection on
            // success, on a non-success status and on error alike.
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
}
