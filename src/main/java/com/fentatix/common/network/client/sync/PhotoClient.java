/*
 * Fetches photo metadata changed since a given timestamp and uploads single photo metadata to the
 * server's "photo" resource, both as JSON over HttpConnection objects obtained from
 * AbstractFotoInClient. getPhotos also records the server's sync time on the device's company
 * record through the company service, so a fetch both reads remote data and writes local state.
 * submitPhotoMetadata picks PUT or POST from the metadata and deserializes the reply into a
 * caller-chosen RestResponse type. Each method disconnects its connection on every path and
 * reports failures as FotoInClientException.
 */
package com.fentatix.common.network.client.sync;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.domain.Environment;
import com.fentatix.common.domain.company.CompanyMetadata;
import com.fentatix.common.domain.json.entity.photo.PhotoJson;
import com.fentatix.common.domain.json.mapper.PhotoMetadataToJsonMapper;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.network.client.AbstractFotoInClient;
import com.fentatix.common.network.client.exception.FotoInClientException;
import com.fentatix.common.network.client.response.RestResponse;
import com.fentatix.common.network.commons.HttpConnection;
import com.fentatix.common.network.commons.HttpMethod;
import com.fentatix.common.network.commons.auth.Authentication;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PhotoClient extends AbstractFotoInClient {

  private static final String RESOURCE_PHOTO = "photo";
  private static final String HEADER_LOCATION = "Location";

  public static final int PHOTO_METADATA_ID_NOT_RETURNED = -1;

  public PhotoClient(Environment environment) {
    super(environment);
  }

  /**
   * Returns all the photo Metadata which has been changed after a certain time instant.
   *
   * @param lastSynchronized time instant
   * @param authentication of the agent
   * @return list of metadata for changed photos
   */
  public List<PhotoMetadata> getPhotos(long lastSynchronized, Authentication authentication)
          throws FotoInClientException {
    List<PhotoMetadata> result = null;
    InputStream stream = null;
    HttpConnection connection = null;
    // The timestamp is appended as a query parameter, e.g. lastSynchronized 1500 gives
    // "photo?ts=1500".
    String resource = String.format("%s?ts=%s", RESOURCE_PHOTO, lastSynchronized);

    // The connection is created outside the try, so a failure here propagates as is and the
    // finally block can always call disconnect on a non-null connection.
    connection = getConnection(resource, HttpMethod.GET, authentication);
    setConnectionClose(connection);

    try {

      stream = connection.getInputStream();

      // The company is looked up by the id stored in DeviceRegistrationInfoStorage, and its
      // last-updated time is set from the first value of the FotoIN-Synced-At response header
      // parsed as a long; a missing header or non-numeric value throws and ends up wrapped below.
      CompanyMetadata companyMetadata = FotoInApplication.getCompanyService().getCompany(
              DeviceRegistrationInfoStorage.getCompanyId());
      companyMetadata.setLastUpdatedTime(Long.parseLong(connection.getHeaderFields().get(
              "FotoIN-Synced-At").get(0)));
      // The company update is saved before the body is parsed, so it persists even if JSON parsing
      // fails afterwards.
      FotoInApplication.getCompanyService().updateCompany(companyMetadata);

      PhotoJson[] photosMetadata = getFromJSON(stream, PhotoJson[].class);

      // When getFromJSON yields null the method returns null rather than a list, while an empty
      // JSON array yields an empty list.
      if (photosMetadata != null) {
        result = new ArrayList<PhotoMetadata>();
        for (PhotoJson photoMetadataJson : photosMetadata) {
          result.add(PhotoMetadataToJsonMapper.fromJson(photoMetadataJson));
        }
      }
    } catch (Exception exception) {
      // Every exception type, including runtime ones from header parsing, is logged and rethrown
      // as FotoInClientException with the original as cause.
      L.log(AppPart.UNDEFINED, LogLevel.ERROR, PhotoClient.class, "getPhotos",
              "GET error: " + exception.getMessage());
      throw new FotoInClientException("Error getting photos", exception);
    } finally {
      if (stream != null) {
        // Close failures are swallowed so that disconnect still runs.
        try {
          stream.close();
        } catch (IOException io) {
        }
      }

      connection.disconnect();
    }

    return result;
  }

  /**
   * Submits photo metadata to the server, updating it if the photo already exists there.
   *
   * @param photoMetadata to be submitted to the server
   * @param authentication of the agent
   * @param type type of the expected response
   * @return response returned by the server
   */
  public <T> RestResponse<T> submitPhotoMetadata(PhotoMetadata photoMetadata,
                                                 Authentication authentication, Type type)
          throws FotoInClientException {

    HttpConnection connection;

    // Metadata for a photo already known to the server is updated with PUT on its id, e.g. id 42
    // gives "photo/42"; otherwise a new record is created with POST.
    if (photoMetadata.isOldPhoto()) {
      connection = getConnection(RESOURCE_PHOTO + "/" + photoMetadata.getFotoInId(), HttpMethod.PUT, authentication);
    } else {
      connection = getConnection(RESOURCE_PHOTO, HttpMethod.POST, authentication);
    }

    setContentTypeJson(connection);
    setConnectionClose(connection);

    try {
      // The domain object is mapped to PhotoJson and serialized before the body is written.
      connection.setRequestBody(toJSON(PhotoMetadataToJsonMapper.toJson(photoMetadata),
                                       PhotoJson.class));
    } catch (IOException io) {
      L.log(AppPart.UNDEFINED, LogLevel.ERROR, PhotoClient.class, "submitPhotoMetadata",
              "Submit photo metadata error: " + io.getMessage());
      // The explicit disconnect is needed because this path throws before reaching the try whose
      // finally disconnects.
      connection.disconnect();
      throw new FotoInClientException("Error submitting photo", io);
    }

    int responseCode;
    RestResponse<T> restResponse ;

    try {
      responseCode = connection.getResponseCode();

      // This exception is thrown inside the try, so the catch below logs it and wraps it a second
      // time.
      if ( !isResponseSuccessful(responseCode)) {
        throw new FotoInClientException("Error submitting photo: got error " + responseCode
                + " from server");
      }

      String jsonString = convertStreamToString(connection.getInputStream());

      Gson gson = new Gson();
      // The caller's Type supplies the concrete generic parameter T for Gson; the response code is
      // not part of the body, so it is set afterwards from the connection.
      restResponse = gson.fromJson(jsonString, type);
      restResponse.setResponseCode(responseCode);

    } catch (Exception exception) {
      L.log(AppPart.UNDEFINED, LogLevel.ERROR, PhotoClient.class, "submitPhotoMetadata",
              "Submit exception: " + exception.getMessage());
      throw new FotoInClientException("Error submitting photo", exception);
    } finally {
      connection.disconnect();
    }
    return restResponse;
  }

}
