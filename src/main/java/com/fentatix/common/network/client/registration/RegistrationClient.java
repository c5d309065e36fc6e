/*
 * Sends the device and user registration requests to the server at the inherited base URL
 * fotoInServerUrl and turns the JSON replies into result objects with Gson. Each public method
 * follows the same sequence: build the URL from the base and a resource path, open an
 * HttpConnection, add headers, mark the request as JSON with connection close, optionally write a
 * JSON body, read the response code, read a stream, and parse it. Every call opens its own
 * connection and Gson instance and disconnects in a finally block, so calls share no connection
 * state. Failures during the exchange are logged and then rethrown as FotoInClientException.
 */
package com.fentatix.common.network.client.registration;

import com.fentatix.common.domain.Environment;
import com.fentatix.common.domain.RegistrationResult;
import com.fentatix.common.domain.json.entity.DeviceJson;
import com.fentatix.common.domain.json.entity.user_registration.UserRegistrationEmail;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.network.client.AbstractFotoInClient;
import com.fentatix.common.network.client.exception.FotoInClientException;
import com.fentatix.common.network.client.response.RestResponse;
import com.fentatix.common.network.client.user_transform.TransformationCredentials;
import com.fentatix.common.network.commons.HttpConnection;
import com.fentatix.common.network.commons.HttpMethod;
import com.fentatix.common.network.commons.auth.Authentication;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;

public class RegistrationClient extends AbstractFotoInClient {

    /**
     * Resource paths are appended to the base URL after a "/"; the ones containing %1$s are filled
     * by String.format with the method's id or email argument, inserted as given.
     */
    private final static String RESOURCE_DEVICE = "device";
    private final static String RESOURCE_REGISTER_USER = "user/invite-viewer";
    private final static String RESOURCE_RESEND_USER_VERIFICATION_EMAIL = "user/resend-verification/%1$s";
    private final static String RESOURCE_RESET_PASSOWRD = "forgotPassword";
    private final static String RESOURCE_TRANSFORM_USER = "device/transform";
    private final static String RESOURCE_RESEND_TRANSFORM_VERIFICATION_EMAIL = "device-transformation/resend-email/%1$s";
    private final static String RESOURCE_VERIFICATION_STATUS = "device-transformation/status/%1$s";

    public RegistrationClient(Environment environment) {
        super(environment);
    }

    /**
     * POSTs the device data with the caller's Authentication plus device-id and app-version
     * headers taken from the credentials. A success code yields the parsed RegistrationResult,
     * another code yields null without reading the body, and an exception while sending, reading
     * or parsing becomes FotoInClientException.
     */
    public RegistrationResult registerDevice(RegistrationCredentials credentials, Authentication authentication) throws FotoInClientException {
        HttpMethod method = HttpMethod.POST;
        HttpConnection connection;
        try {
            URL url = new URL(fotoInServerUrl + "/" + RESOURCE_DEVICE);
            connection = new HttpConnection(url, method, authentication);
            connection.addRequestProperty("User-Agent", getUserAgentInfo());
            connection.addRequestProperty("FotoIN-Device-Id", credentials.getDeviceId());
            connection.addRequestProperty("FotoIN-App-Version", credentials.getAppVersion());
        } catch (Exception e) {
            throw new FotoInClientException("Error creating a connection for device", e);
        }

        setContentTypeJson(connection);
        setConnectionClose(connection);

        // Only id, name, password and app version go into the body; email and the other credential
        // fields are not sent.
        DeviceJson device = new DeviceJson();
        device.setDeviceId(credentials.getDeviceId());
        device.setDeviceName(credentials.getDeviceName());
        device.setUserPassword(credentials.getUserPassword());
        device.setAppVersion(credentials.getAppVersion());

        InputStream streamIn = null;
        try {
            connection.setRequestBody(toJSON(device, DeviceJson.class));

            int responseCode = getResponseCode(connection);
            boolean responseSuccessful = isResponseSuccessful(responseCode);
            // isResponseSuccessful decides both the log level and whether the body is read below.
            LogLevel logLevel = responseSuccessful ? LogLevel.INFO : LogLevel.ERROR;
            L.log(AppPart.UNDEFINED, logLevel, RegistrationClientK.class, "registerDevice()",
                    "Submit register device response code: " + responseCode);

            if (responseSuccessful) {
                streamIn = connection.getInputStream();
                String json = convertStreamToString(streamIn);
                RegistrationResult result = mapRegistrationResult(json);

                // Email, password and device id are overwritten with the caller's values, so the
                // result carries the login data together with what the server returned.
                result.setUserEmail(credentials.getUserEmail());
                result.setUserPassword(credentials.getUserPassword());
                result.setDeviceId(credentials.getDeviceId());

                return result;
            }

            // Callers must check for null; a rejected registration does not throw.
            return null;
        } catch (Exception e) {
            L.log(AppPart.UNDEFINED, LogLevel.ERROR, RegistrationClientK.class, "registerDevice()",
                    "Submit register device exception: " + e.getMessage());
            throw new FotoInClientException("Error registering device!", e);
        } finally {
            // Runs on success, on the null return and on failure; close errors are ignored, and
            // disconnect always follows.
            if (streamIn != null) try {
                streamIn.close();
            } catch (IOException ignored) {
            }
            connection.disconnect();
        }
    }

    /**
     * Fields of the JSON are matched to RegistrationResult fields by name; an empty string gives
     * null.
     */
    private RegistrationResult mapRegistrationResult(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, RegistrationResult.class);
    }

    /**
     * POSTs the credentials as JSON with no Authentication and no device headers. responseType
     * must describe a RestResponse type, because Gson's result is assigned to RestResponse<T> and
     * then stamped with the HTTP code.
     */
    public <T> RestResponse<T> registerUser(UserRegistrationCredentials credentials, Type responseType) throws FotoInClientException {
        HttpMethod method = HttpMethod.POST;
        HttpConnection connection;

        try {
            URL url = new URL(fotoInServerUrl + "/" + RESOURCE_REGISTER_USER);
            connection = new HttpConnection(url, method);
            connection.addRequestProperty("User-Agent", getUserAgentInfo());
        } catch (Exception e) {
            throw new FotoInClientException("Error creating a connection for " + RESOURCE_REGISTER_USER, e);
        }

        setContentTypeJson(connection);
        setConnectionClose(connection);

        // Starts at 0 so the error log shows 0 when the failure happens before a code was read.
        int responseCode = 0;

        InputStream streamIn = null;

        try {
            connection.setRequestBody(toJSON(credentials, UserRegistrationCredentials.class));
            responseCode = getResponseCode(connection);
            // Only an exact 400 reads the error stream, so the server's error reply is parsed into
            // the same RestResponse; every other code reads the normal input stream.
            streamIn = 400 == responseCode ? connection.getErrorStream() : connection.getInputStream();

            String json = convertStreamToString(streamIn);
            Gson gson = new Gson();

            RestResponse<T> response = gson.fromJson(json, responseType);
            // The caller tells a 400 reply from success by this code, since both parse into the
            // same type.
            response.setResponseCode(responseCode);

            return response;
        } catch (Exception e) {
            L.log(AppPart.UNDEFINED, LogLevel.ERROR, RegistrationClientK.class, "registerUser()",
                    "Submit register user error (response code: " + responseCode + "): " + e.getMessage());
            throw new FotoInClientException("Error registering user!", e);
        } finally {
            if (streamIn != null) try {
                streamIn.close();
            } catch (IOException ignored) {
            }
            connection.disconnect();
        }
    }

    /**
     * PUTs with no body to a path holding the email. Unlike registerUser, the parsed object is
     * returned without its response code set, and no User-Agent header is added.
     */
    public <T> RestResponse<T> resendUserVerificationEmail(String email, Type responseType) throws FotoInClientException {
        String relativeUrl = String.format(RESOURCE_RESEND_USER_VERIFICATION_EMAIL, email);
        HttpMethod method = HttpMethod.PUT;
        HttpConnection connection;
        try {
            URL url = new URL(fotoInServerUrl + "/" + relativeUrl);
            connection = new HttpConnection(url, method);
        } catch (Exception e) {
            throw new FotoInClientException("Error creating a connection for " + relativeUrl, e);
        }

        setContentTypeJson(connection);
        setConnectionClose(connection);

        int responseCode = 0;

        InputStream streamIn = null;
        try {
            responseCode = getResponseCode(connection);
            streamIn = connection.getInputStream();
            String json = convertStreamToString(streamIn);
            Gson gson = new Gson();

            return gson.fromJson(json, responseType);
        } catch (Exception e) {
            L.log(AppPart.UNDEFINED, LogLevel.ERROR, RegistrationClientK.class, "resendUserVerificationEmail()",
                    "Resend user verification email error (response code: " + responseCode + "): " + e.getMessage());
            throw new FotoInClientException("Error resending user registration email!", e);
        } finally {
            if (streamIn != null) try {
                streamIn.close();
            } catch (IOException ignored) {
            }
            connection.disconnect();
        }
    }

    /**
     * POSTs the email object as JSON and stamps the HTTP code on the parsed RestResponse; an empty
     * body gives a null response, and setResponseCode on it lands in the catch.
     */
    public <T> RestResponse<T> resetUserPassword(UserRegistrationEmail object, Type responseType) throws FotoInClientException {
        HttpMethod method = HttpMethod.POST;
        HttpConnection connection;

        try {
            URL url = new URL(fotoInServerUrl + "/" + RESOURCE_RESET_PASSOWRD);
            connection = new HttpConnection(url, method);
        } catch (Exception e) {
            throw new FotoInClientException("Error creating a connection for " + RESOURCE_RESET_PASSOWRD, e);
        }

        setContentTypeJson(connection);
        setConnectionClose(connection);

        int responseCode = 0;

        InputStream streamIn = null;
        try {
            connection.setRequestBody(toJSON(object, UserRegistrationEmail.class));
            responseCode = getResponseCode(connection);
            streamIn = connection.getInputStream();
            String json = convertStreamToString(streamIn);
            Gson gson = new Gson();

            RestResponse<T> response = gson.fromJson(json, responseType);
            response.setResponseCode(responseCode);

            return response;
        } catch (Exception e) {
            L.log(AppPart.UNDEFINED, LogLevel.ERROR, RegistrationClientK.class, "resetUserPassword()",
                    "Reset user password error (response code: " + responseCode + "): " + e.getMessage());
            // Only the message of the caught exception is carried over; it is not attached as the
            // cause.
            throw new FotoInClientException("Error resetting user password: " + e.getMessage());
        } finally {
            if (streamIn != null) try {
                streamIn.close();
            } catch (IOException ignored) {
            }
            connection.disconnect();
        }
    }

    /**
     * Unlike the other methods, reading and parsing are split: the body is first read into a
     * string, and if writing or reading fails, the error stream is read instead. Parsing happens
     * after the finally block has closed the stream and disconnected, and its failures are wrapped
     * separately.
     */
    public <T> RestResponse<T> transformToUser(TransformationCredentials credentials, Type responseType) throws FotoInClientException {
        HttpMethod method = HttpMethod.POST;
        HttpConnection connection;
        try {
            URL url = new URL(fotoInServerUrl + "/" + RESOURCE_TRANSFORM_USER);
            connection = new HttpConnection(url, method);
            connection.addRequestProperty("FotoIN-Device-Id", credentials.getDeviceId());
            connection.addRequestProperty("FotoIN-App-Version", Preferences.getAppVersion());
        } catch (Exception e) {
            throw new FotoInClientException("Error creating a connection for " + RESOURCE_TRANSFORM_USER, e);
        }

        setContentTypeJson(connection);
        setConnectionClose(connection);

        int responseCode = 0;
        InputStream streamIn = null;
        // Each path through the try and catch either assigns json or throws, which lets the parse
        // below use it.
        String json;

        try {
            connection.setRequestBody(toJSON(credentials, TransformationCredentials.class));
            responseCode = getResponseCode(connection);
            streamIn = connection.getInputStream();

            json = convertStreamToString(streamIn);
        } catch (Exception e) {
            L.log(AppPart.UNDEFINED, LogLevel.ERROR, RegistrationClientK.class, "transformToUser()",
                    "Transform to user error (response code: " + responseCode + "): " + e.getMessage());
            // On failure the server's error body is parsed instead
            try {
                // Reassigning streamIn means the finally block closes the error stream rather than
                // the first one.
                streamIn = connection.getErrorStream();
                json = convertStreamToString(streamIn);
            } catch (Exception e2) {
                throw new FotoInClientException("Error transforming user: " + e2.getMessage());
            }
        } finally {
            // Runs before parsing, so the connection is already gone when Gson reads the saved
            // string.
            if (streamIn != null) try {
                streamIn.close();
            } catch (IOException ignored) {
            }
            connection.disconnect();
        }

        // A malformed body surfaces as FotoInClientException rather than Gson's unchecked
        // exception.
        Gson gson = new Gson();

        RestResponse<T> response;
        try {
            response = gson.fromJson(json, responseType);
        } catch (RuntimeException e) {
            throw new FotoInClientException("Error transforming user: " + e.getMessage(), e);
        }
        // An empty body makes Gson return null, which is reported as FotoInClientException.
        if (response == null) {
            throw new FotoInClientException("Error transforming user: empty response body");
        }
        // If the failure came before getResponseCode returned, the code stays 0 even though an
        // error body was parsed.
        response.setResponseCode(responseCode);

        return response;
    }

    /**
     * POSTs with no body; the app version and device id headers come from stored preferences and
     * device info, not from the arguments. The parsed object is returned without a response code.
     */
    public <T> RestResponse<T> resendTransformationEmail(String transformId, Type responseType) throws FotoInClientException {
        String relativeUrl = String.format(RESOURCE_RESEND_TRANSFORM_VERIFICATION_EMAIL, transformId);
        HttpMethod method = HttpMethod.POST;
        HttpConnection connection;
        try {
            URL url = new URL(fotoInServerUrl + "/" + relativeUrl);
            connection = new HttpConnection(url, method);
            connection.addRequestProperty("FotoIN-App-Version", Preferences.getAppVersion());
            connection.addRequestProperty("FotoIN-Device-Id", DeviceRegistrationInfoStorage.getDeviceId());
        } catch (Exception e) {
            throw new FotoInClientException("Error creating a connection for " + relativeUrl, e);
        }

        setContentTypeJson(connection);
        setConnectionClose(connection);

        int responseCode = 0;

        InputStream streamIn = null;
        try {
            responseCode = getResponseCode(connection);
            streamIn = connection.getInputStream();
            String json = convertStreamToString(streamIn);
            Gson gson = new Gson();

            return gson.fromJson(json, responseType);
        } catch (Exception e) {
            L.log(AppPart.UNDEFINED, LogLevel.ERROR, RegistrationClientK.class, "resendTransformationEmail()",
                    "Resend transformation email error (response code: " + responseCode + "): " + e.getMessage());
            throw new FotoInClientException("Error resending transformation email!", e);
        } finally {
            if (streamIn != null) try {
                streamIn.close();
            } catch (IOException ignored) {
            }
            connection.disconnect();
        }
    }

    /**
     * GETs the status for the given transformation id with the same stored headers as
     * resendTransformationEmail, returning Gson's result directly, which is null for an empty
     * body.
     */
    public <T> RestResponse<T> checkUserVerificationStatus(String transformationId, Type responseType) throws FotoInClientException {
        String relativeUrl = String.format(RESOURCE_VERIFICATION_STATUS, transformationId);
        HttpMethod method = HttpMethod.GET;
        HttpConnection connection;
        try {
            URL url = new URL(fotoInServerUrl + "/" + relativeUrl);
            connection = new HttpConnection(url, method);
            connection.addRequestProperty("FotoIN-App-Version", Preferences.getAppVersion());
            connection.addRequestProperty("FotoIN-Device-Id", DeviceRegistrationInfoStorage.getDeviceId());
        } catch (Exception e) {
            throw new FotoInClientException("Error creating a connection for " + relativeUrl, e);
        }

        setContentTypeJson(connection);
        setConnectionClose(connection);

        int responseCode = 0;

        InputStream streamIn = null;
        try {
            responseCode = getResponseCode(connection);
            streamIn = connection.getInputStream();
            String json = convertStreamToString(streamIn);
            Gson gson = new Gson();

            return gson.fromJson(json, responseType);
        } catch (Exception e) {
            L.log(AppPart.UNDEFINED, LogLevel.ERROR, RegistrationClientK.class, "checkUserVerificationStatus()",
                    "User verification status error (response code: " + responseCode + "): " + e.getMessage());
            throw new FotoInClientException("Error checking user verification status!", e);
        } finally {
            if (streamIn != null) try {
                streamIn.close();
            } catch (IOException ignored) {
            }
            connection.disconnect();
        }
    }

}
