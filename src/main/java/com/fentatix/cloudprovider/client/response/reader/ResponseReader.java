/*
 * Turns the reply on an HttpURLConnection into a typed cloud response object, or into an exception
 * chosen by its status code. It also counts consecutive failures per thread, so that repeated 401,
 * Box 429 and Egnyte QPS errors are eventually converted into a CloudProviderRequestSendException.
 * read is the entry point: it calls readResponseFromInputStream, which classifies the code through
 * getResponseType and then either parses the body through readOkResponse or throws a matching
 * exception. read updates the calling thread's counters by outcome and rethrows, so the caller
 * decides whether to retry.
 */
package com.fentatix.cloudprovider.client.response.reader;

import com.fentatix.cloudprovider.client.request.CloudProviderRequest;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.common.ResponseState;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.cloudprovider.exception.CloudProviderRequestException;
import com.fentatix.cloudprovider.exception.box.BoxRateLimitException;
import com.fentatix.cloudprovider.exception.egnyte.EgnyteExceedException;
import com.fentatix.cloudprovider.exception.egnyte.impl.EgnyteDailyRateExceedException;
import com.fentatix.cloudprovider.exception.egnyte.impl.EgnyteQpsExceedException;
import com.fentatix.cloudprovider.exception.rest.CloudProviderRequestSendException;
import com.fentatix.cloudprovider.exception.rest.CloudProviderResponseReadException;
import com.fentatix.cloudprovider.exception.unchecked.CloudProviderAuthFailureException;
import com.fentatix.cloudprovider.exception.unchecked.CloudProviderServerException;
import com.fentatix.cloudprovider.provider.box.client.request.BoxDownloadRequest;
import com.fentatix.cloudprovider.provider.box.client.request.BoxRequest;
import com.fentatix.cloudprovider.provider.box.client.request.BoxUploadRequest;
import com.fentatix.cloudprovider.provider.egnyte.client.request.EgnyteDownloadRequest;
import com.fentatix.cloudprovider.provider.egnyte.client.request.EgnyteRequest;
import com.fentatix.cloudprovider.provider.egnyte.client.request.EgnyteUploadRequest;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import org.simpleframework.xml.core.Persister;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class that handles responses from servers, using HttpURLConnection.
 */
public class ResponseReader {
    
    private static final Logger log = LoggerFactory.getLogger(ResponseReader.class);
    
    /**
     * Limit shared by the three counters. For 401 and Box 429 the fifth consecutive failure is
     * converted into CloudProviderRequestSendException; for Egnyte QPS the sixth is, because that
     * counter is checked before it is incremented.
     */
    private static final int MAX_RETRY_COUNT = 5;

    /**
     * These counters are kept per thread, as the caller retries on the thread that failed. Each one
     * counts consecutive failures of a single kind, and any other outcome resets it to zero.
     */
    private static final class RetryCounters {
        /**
         * Consecutive 401 responses, raised as CloudProviderAuthFailureException.
         */
        private int numberOfRefreshRetriesBeforeSuccess = 0;
        
        /**
         * Consecutive Egnyte QPS rejections; also passed to the rethrown exception as its retry
         * number.
         */
        private int numberOfQPSRetriesBeforeSuccess = 0;
        
        /**
         * Consecutive Box 429 responses; also passed to the rethrown exception as its retry
         * number.
         */
        private int numberOfBoxRateLimitRetriesBeforeSuccess = 0;
    }

    /**
     * Each thread lazily gets its own RetryCounters on first get(), so no locking is needed around
     * the counter updates in read.
     */
    private static final ThreadLocal<RetryCounters> retryCounters = new ThreadLocal<RetryCounters>() {
        @Override
        protected RetryCounters initialValue() {
            return new RetryCounters();
        }
    };

    /**
     * Result is the parsed response, or null where readOkResponse parses nothing. An exception
     * thrown inside one catch clause below is not caught by the sibling clauses, so the converted
     * exceptions leave this method directly.
     */
    public static CloudProviderResponse read(HttpURLConnection connection, CloudProviderRequest request) {
        RetryCounters counters = retryCounters.get();
        try {
            CloudProviderResponse response = readResponseFromInputStream(connection, request);
            
            // A successful read ends every failure streak.
            counters.numberOfRefreshRetriesBeforeSuccess = 0;
            counters.numberOfQPSRetriesBeforeSuccess = 0;
            counters.numberOfBoxRateLimitRetriesBeforeSuccess = 0;
            
            return response;
        } catch (CloudProviderAuthFailureException cpafe) {
            // Example: the first four consecutive 401s leave the count at 1 to 4 and rethrow
            // unchanged; the fifth reaches 5, resets it and throws the send exception instead.
            counters.numberOfRefreshRetriesBeforeSuccess++;
            counters.numberOfQPSRetriesBeforeSuccess = 0;
            counters.numberOfBoxRateLimitRetriesBeforeSuccess = 0;
            
            if (counters.numberOfRefreshRetriesBeforeSuccess < MAX_RETRY_COUNT) {
                throw cpafe;
            }
            
            counters.numberOfRefreshRetriesBeforeSuccess = 0;
            // Wrapping in a send exception tells the caller to stop refreshing; the counter was
            // reset first so a later call starts a fresh streak.
            throw new CloudProviderRequestSendException("Error refreshing token, tried " + MAX_RETRY_COUNT + " times and we still receive http 401 error", cpafe);
        } catch (CloudProviderRequestSendException cprse) {
            // Request errors, including the ones created for 4xx codes in
            // readResponseFromInputStream, are not retried, so all streaks restart.
            counters.numberOfRefreshRetriesBeforeSuccess = 0;
            counters.numberOfQPSRetriesBeforeSuccess = 0;
            counters.numberOfBoxRateLimitRetriesBeforeSuccess = 0;
            
            throw cprse;
        } catch (BoxRateLimitException brle) {
            counters.numberOfRefreshRetriesBeforeSuccess = 0;
            counters.numberOfQPSRetriesBeforeSuccess = 0;
            counters.numberOfBoxRateLimitRetriesBeforeSuccess++;
            
            if (counters.numberOfBoxRateLimitRetriesBeforeSuccess < MAX_RETRY_COUNT) {
                // Rebuilt so the exception carries the current retry number, while keeping the
                // server's wait time.
                throw new BoxRateLimitException(brle.getMessage(), null, counters.numberOfBoxRateLimitRetriesBeforeSuccess, brle.getTimeToWaitForNextRequest());
            }
            
            counters.numberOfBoxRateLimitRetriesBeforeSuccess = 0;
            throw new CloudProviderRequestSendException("Box rate limit exception! " + MAX_RETRY_COUNT + "!", brle);
        } catch (EgnyteExceedException eee) {
            counters.numberOfRefreshRetriesBeforeSuccess = 0;
            counters.numberOfBoxRateLimitRetriesBeforeSuccess = 0;
            
            // Example: QPS failures with the count at 0 to 4 raise it to 1 to 5 and rethrow; the
            // next one finds 5, falls through, resets and throws the send exception.
            if ((eee instanceof EgnyteQpsExceedException) && counters.numberOfQPSRetriesBeforeSuccess < MAX_RETRY_COUNT) {
                counters.numberOfQPSRetriesBeforeSuccess++;
                
                throw new EgnyteQpsExceedException(eee.getMessage(), null, counters.numberOfQPSRetriesBeforeSuccess, eee.getTimeToWaitForNextRequest());
            } else if (eee instanceof EgnyteDailyRateExceedException) {
                // A daily limit is not retried; this path leaves the QPS counter unchanged.
                throw new CloudProviderRequestSendException("Egnyte daily rate limit exceeded exception!", eee);
            }
            
            counters.numberOfQPSRetriesBeforeSuccess = 0;
            throw new CloudProviderRequestSendException("Egnyte rate limit error after retrying " + MAX_RETRY_COUNT + "!", eee);
        } catch (Exception e) {
            // Any other failure, for example a parse error or a 404, ends all streaks before being
            // rethrown.
            counters.numberOfRefreshRetriesBeforeSuccess = 0;
            counters.numberOfQPSRetriesBeforeSuccess = 0;
            counters.numberOfBoxRateLimitRetriesBeforeSuccess = 0;
            
            throw e;
        }
    }
    
    /**
     * Reads the status code, classifies it and then either parses the body or throws; returns null
     * only when readOkResponse does.
     */
    private static CloudProviderResponse readResponseFromInputStream(HttpURLConnection connection, CloudProviderRequest request) {
        CloudProviderResponse response = null;
        
        int responseCode = getResponseCode(connection);
        // Logs the code before classification, so failed responses are logged too.
        log.info("Received {} response for {} request", responseCode, request);
        
        ResponseType responseType = getResponseType(responseCode, request, connection);
        if (ResponseType.OK.equals(responseType)) {
            response = readOkResponse(connection, request);
        } else {
            if (ResponseType.UNAUTHORIZED.equals(responseType)) { 
                // Caught in read, which counts it toward the refresh limit.
                throw new CloudProviderAuthFailureException("CloudProvider UNATHORIZED! Server responded with: " + responseCode, null);
            } else if (ResponseType.NOT_FOUND.equals(responseType)) {
                throw new CloudProviderRequestException(HttpURLConnection.HTTP_NOT_FOUND, "Server responded with: " + responseCode);
            } else if (ResponseType.REQUEST_ERROR.equals(responseType)) {
                // Reads the body from the error stream, because a failed request's content is not
                // available on the input stream.
                String errorMessage = readErrorResponse(connection);
                throw new CloudProviderRequestSendException("Error getting response from server with code: " + responseCode + " and error message: " + errorMessage, null);
            } else if (ResponseType.SERVER_ERROR.equals(responseType)) {
                String errorMessage = readErrorResponse(connection);
                throw new CloudProviderServerException("Server responded with: " + responseCode + " and error message: " + errorMessage, null);
            } else if (ResponseType.EGNYTE_QPS_EXCEED.equals(responseType)) {
                // getHeaderFieldInt falls back to 5 when Retry-After is missing or not an integer;
                // the value is passed on as the wait time in seconds.
                int retryAfter = connection.getHeaderFieldInt("Retry-After", 5); // seconds
                // Retry number 0 here; read replaces the exception with one carrying the real
                // count.
                throw new EgnyteQpsExceedException("Egnyte QPS exceed exception with code: " + responseCode, null, 0, retryAfter);
            } else if (ResponseType.EGNYTE_DAILY_RATE_EXCEED.equals(responseType)) {
                int retryAfter = connection.getHeaderFieldInt("Retry-After", 5); // seconds
                throw new EgnyteDailyRateExceedException("Egnyte daily rate exceed exception with code: " + responseCode, null, 0, retryAfter);
            } else if (ResponseType.BOX_RATE_LIMIT_EXCEPTION.equals(responseType)) {
                int retryAfter = connection.getHeaderFieldInt("Retry-After", 5); // seconds
                throw new BoxRateLimitException("Egnyte QPS exceed exception with code: " + responseCode, null, 0, retryAfter);
            }
        }
        
        return response;
    }

    /**
     * Both the response class and the content type come from the request; if either is null
     * nothing is read and null is returned without closing the connection here.
     */
    private static CloudProviderResponse readOkResponse(HttpURLConnection connection, CloudProviderRequest request) {
        CloudProviderResponse response = null;

        Class<? extends CloudProviderResponse> responseClass = request.getResponseClass();
        ContentType responseContentType = request.getResponseContentType();

        if ((responseClass != null) && (responseContentType != null)) {
            try {
                // Any content type other than XML and RAW is parsed as JSON.
                if (ContentType.XML.equals(responseContentType)) {
                    response = parseXMLResponse(connection, responseClass);
                } else if (ContentType.RAW.equals(responseContentType)) {
                    // Only checks the body; its result is not assigned, so this path returns null.
                    parseRawResponse(connection, responseClass);
                } else {
                    response = parseJSONResponse(connection, responseClass);
                }
            } catch (Exception e) {
                // Parse failures of every kind are wrapped in one read exception, which read then
                // rethrows after resetting the counters.
                throw new CloudProviderResponseReadException("Error parsing OK response", e);
            } finally {
                // Runs after parsing succeeds or fails; an IOException here replaces any exception
                // already in flight.
                try {
                    InputStream inputStream = connection.getInputStream();
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    connection.disconnect();
                } catch (IOException io) {
                    throw new CloudProviderResponseReadException("IOException while trying to close connection", io);
                }   
            }
        }

        return response;
    }

    /**
     * Succeeds only when the whole body, after line breaks are removed, is exactly "OK"; any other
     * text, including an empty body, throws.
     */
    private static void parseRawResponse(HttpURLConnection connection, Class<? extends CloudProviderResponse> responseClass) throws Exception {
        String responseString = getResponseStringFromInputStream(connection);
        if (!responseString.equals("OK")) {
            throw new CloudProviderResponseReadException("IOException while reading response string!", null);
        }
    }

    /**
     * Gson maps the text onto the request's response class; a new Gson is built for each call.
     */
    private static CloudProviderResponse parseJSONResponse(HttpURLConnection connection, Class<? extends CloudProviderResponse> responseClass) throws Exception {
        String responseString = getResponseStringFromInputStream(connection);

        Gson gson = new Gson();
        return gson.fromJson(responseString, responseClass);
    }

    private static CloudProviderResponse parseXMLResponse(HttpURLConnection connection, Class<? extends CloudProviderResponse> responseClass) throws Exception {
        String responseString = getResponseStringFromInputStream(connection);

        Persister persister = new Persister();
        // The false argument makes the Simple XML read non-strict, so XML elements and attributes
        // that the class does not map are skipped instead of causing an error.
        return persister.read(responseClass, responseString, false);
    }

    /**
     * Maps a status code to a category and stores it in ResponseState before returning, so it is
     * recorded even when the caller then throws. Example: 403 on an Egnyte request with header
     * ERR_403_DEVELOPER_OVER_QPS gives EGNYTE_QPS_EXCEED; 403 on any other request gives
     * REQUEST_ERROR.
     */
    private static ResponseType getResponseType(int responseCode, CloudProviderRequest request, HttpURLConnection connection) {
        ResponseType responseType;
        // Every code below 300 counts as success, so any 2xx is parsed as a normal body.
        if (responseCode < 300) {
            responseType = ResponseType.OK;
        } else if ((responseCode == HttpURLConnection.HTTP_FORBIDDEN) && isEgnyteRequest(request)) {
            String xMasheryErrorHeader = connection.getHeaderField("X-Mashery-Error-Code");
            
            // Without the error header an Egnyte 403 is a plain request error; header values are
            // compared ignoring case.
            if (!StringUtils.isEmpty(xMasheryErrorHeader)) {
                if (xMasheryErrorHeader.equalsIgnoreCase("ERR_403_DEVELOPER_OVER_QPS")) {
                    responseType = ResponseType.EGNYTE_QPS_EXCEED;
                } else if (xMasheryErrorHeader.equalsIgnoreCase("ERR_403_DEVELOPER_OVER_RATE")) {
                    responseType = ResponseType.EGNYTE_DAILY_RATE_EXCEED;
                } else if (xMasheryErrorHeader.equalsIgnoreCase("ERR_403_DEVELOPER_INACTIVE")) {
                    responseType = ResponseType.REQUEST_ERROR;
                } else {
                    responseType = ResponseType.REQUEST_ERROR;
                }
            } else {
                responseType = ResponseType.REQUEST_ERROR;
            }
        } else if ((responseCode == 429) && isBoxRequest(request)) { // Box only with HttpStatusCode.TooManyRequests == 429
            responseType = ResponseType.BOX_RATE_LIMIT_EXCEPTION;
        } else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
            responseType = ResponseType.NOT_FOUND;
        } else if ((responseCode >= 500) || (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED)) {
            if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                responseType = ResponseType.UNAUTHORIZED;
            } else {
                responseType = ResponseType.SERVER_ERROR;
            }
        } else {
            responseType = ResponseType.REQUEST_ERROR;
        }
        
        // set in state
        ResponseState.setResponseType(responseType);
        
        return responseType;
    }

    
    /**
     * Matches the three Egnyte request types; used only to decide how a 403 is read.
     */
    private static boolean isEgnyteRequest(CloudProviderRequest request) {
        return ((request instanceof EgnyteRequest) 
                    || (request instanceof EgnyteUploadRequest)
                    || (request instanceof EgnyteDownloadRequest));
    }

    /**
     * Matches the three Box request types; used only to decide how a 429 is read.
     */
    private static boolean isBoxRequest(CloudProviderRequest request) {
        return ((request instanceof BoxRequest)
                    || (request instanceof BoxUploadRequest)
                    || (request instanceof BoxDownloadRequest));
    }

    private static int getResponseCode(HttpURLConnection connection) {
        int responseCode = -1;

        try {
            // This call is where HttpURLConnection sends the request if it has not been sent yet,
            // so connection failures surface here and are wrapped as a read exception.
            responseCode = connection.getResponseCode();
        } catch (Exception e) {
            throw new CloudProviderResponseReadException("IOException while reading response code!", e);
        }

        return responseCode;
    }

    private static String getResponseStringFromInputStream(HttpURLConnection connection) {
        String response = null;
        
        try {
            response = getStringFromInputStream(connection.getInputStream());
        } catch (Exception e) {
            throw new CloudProviderResponseReadException("IOException while reading response string!", e);
        }
        
        return response;
    }

    /**
     * Joins the lines read with no separators, so "a\nb" becomes "ab"; decodes with the platform
     * default charset and closes the stream by closing the reader.
     */
    private static String getStringFromInputStream(InputStream inputStream) {
        BufferedReader buffReader = null;
        StringBuilder strBuilder = new StringBuilder();

        try {
            buffReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = buffReader.readLine()) != null) {
                strBuilder.append(line);
            }
        } catch (IOException io) {
            throw new CloudProviderResponseReadException("IOException while reading response - getStringFromInputStream()", io);
        } finally {
            if (buffReader != null) {
                try {
                    buffReader.close();
                } catch (IOException io) {
                    throw new CloudProviderResponseReadException("IOException while closing buffered reader - getStringFromInputStream()", io);
                }
            }
        }

        return strBuilder.toString();
    }

    /**
     * Returns the body of a failed response as text for use in exception messages.
     */
    private static String readErrorResponse(HttpURLConnection connection) {
        return getStringReaderForErrorStream(connection);
    }

    private static String getStringReaderForErrorStream(HttpURLConnection connection) {
        String errorString = null;
        try {
            // Any exception here, including one from a null error stream, is printed and yields
            // null, which then appears as "null" in the message built by the caller.
            errorString = getStringFromInputStream(connection.getErrorStream());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errorString;
    }
    
    /**
     * Categories that getResponseType assigns to status codes, which readResponseFromInputStream
     * turns into parsing or a specific exception.
     */
    public enum ResponseType {
        OK, 
        NOT_FOUND,
        REQUEST_ERROR,
        SERVER_ERROR,
        UNAUTHORIZED,
        EGNYTE_QPS_EXCEED, 
        EGNYTE_DAILY_RATE_EXCEED,
        BOX_RATE_LIMIT_EXCEPTION,
        REDIRECT;
    }
}
