/*
 * Turns a WebDAV HTTP response into a parsed response object, a file on disk, or an exception.
 * read classifies the status code through getResponseType, which also stores the type in
 * ResponseState. For a success response it either streams the body into the download request's
 * file with progress callbacks, or reads the whole body as text and deserializes it as XML or JSON
 * into the request's response class. 401 responses, and OKTA 302 redirects to the login URL,
 * increase a per-thread counter that decides which exception is thrown. A null response gives
 * null.
 */
package com.fentatix.cloudprovider.provider.webdav.client.http.mapper;

import com.belladati.httpclientandroidlib.Header;
import com.belladati.httpclientandroidlib.HttpResponse;
import com.fentatix.cloudprovider.client.request.CloudProviderDownloadRequest;
import com.fentatix.cloudprovider.client.request.CloudProviderRequest;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.client.response.reader.ResponseReader;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.common.ResponseState;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.cloudprovider.common.callback.TransferProgress;
import com.fentatix.cloudprovider.exception.CloudProviderRequestException;
import com.fentatix.cloudprovider.exception.rest.CloudProviderRequestSendException;
import com.fentatix.cloudprovider.exception.rest.CloudProviderResponseReadException;
import com.fentatix.cloudprovider.exception.unchecked.CloudProviderAuthFailureException;
import com.fentatix.cloudprovider.exception.unchecked.CloudProviderException;
import com.fentatix.cloudprovider.exception.unchecked.CloudProviderServerException;
import com.fentatix.cloudprovider.provider.webdav.client.request.sharepoint_metadata.SharePointGetFileIdRequest;
import com.fentatix.cloudprovider.provider.webdav.client.response.model.sharepoint_metadata.SharePointFileId;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Its only instance state is the logger, so instances can be created freely; the failure counter
 * is static and kept per thread.
 */
public class ResponseMapper {

    /**
     * Kept per thread, as the caller retries on the thread that failed, and shared by every
     * instance. It counts failed authentications since the last successful response.
     */
    private static final ThreadLocal<Integer> numberOfRefreshRetriesBeforeSuccess = new ThreadLocal<Integer>() {
        @Override
        protected Integer initialValue() {
            return 0;
        }
    };

    private final Logger log = LoggerFactory.getLogger(ResponseMapper.class);

    /**
     * Returns null for a null response, for a download request, for a success whose content type
     * is neither XML nor JSON, and for a 302 that is not an OKTA authentication redirect; every
     * other non-success case throws.
     */
    public CloudProviderResponse read(final HttpResponse response, final CloudProviderRequest cloudProviderRequest) {

        CloudProviderResponse cloudProviderResponse = null;

        if (response != null) {
            final int responseCode = getResponseCode(response);

            log.info("Received {} response for {} request", response, cloudProviderRequest);

            final ResponseReader.ResponseType responseType = getResponseType(response);
            if (ResponseReader.ResponseType.OK.equals(responseType)) {
                // Any success ends the current run of auth failures, so the next 401 starts
                // counting from one again.
                numberOfRefreshRetriesBeforeSuccess.set(0);

                if (cloudProviderRequest instanceof CloudProviderDownloadRequest) {
                    downloadFile(response, (CloudProviderDownloadRequest) cloudProviderRequest);
                } else if (cloudProviderRequest instanceof CloudProviderRequest) {
                    final ContentType responseContentType = cloudProviderRequest.getResponseContentType();
                    // A success with any other response content type falls through and the method
                    // returns null.
                    if (ContentType.XML.equals(responseContentType)) {
                        cloudProviderResponse = parseXMLResponse(response, cloudProviderRequest);
                    } else if (ContentType.JSON.equals(responseContentType)) {
                        cloudProviderResponse = parseJsonResponse(response, cloudProviderRequest);
                    }
                }
            } else if (ResponseReader.ResponseType.REDIRECT.equals(responseType)) {
                // A 302 on a non-OKTA storage, or one whose Location does not point at the login
                // URL, throws nothing and the method returns null.
                final WebDavStorageDataText.WebDavAuthType authType = cloudProviderRequest.getStorageDataText().getAuthType();
                if (WebDavStorageDataText.WebDavAuthType.OKTA.equals(authType) && isAuthenticationRedirectHeader(response, cloudProviderRequest)) {
                    // Starting from 0, failures one to four throw
                    // CloudProviderAuthFailureException; the fifth makes the count 5, resets it to
                    // 0 and throws CloudProviderRequestSendException.
                    numberOfRefreshRetriesBeforeSuccess.set(numberOfRefreshRetriesBeforeSuccess.get() + 1);
                    if (numberOfRefreshRetriesBeforeSuccess.get() < 5) {
                        throw new CloudProviderAuthFailureException("CloudProvider for OKTA UNATHORIZED! Server responded with: " + responseCode, null);
                    } else {
                        numberOfRefreshRetriesBeforeSuccess.set(0);
                        throw new CloudProviderRequestSendException("Refreshing OKTA token was not successful, skipping token refresh call!", null);
                    }
                }
            } else if (ResponseReader.ResponseType.UNAUTHORIZED.equals(responseType)) {
                // Uses the same counter as the OKTA redirect branch, so 401s and login redirects
                // on one thread add up toward the same limit of five.
                numberOfRefreshRetriesBeforeSuccess.set(numberOfRefreshRetriesBeforeSuccess.get() + 1);
                if (numberOfRefreshRetriesBeforeSuccess.get() < 5) {
                    throw new CloudProviderAuthFailureException("CloudProvider UNAUTHORIZED! Server responded with: " + responseCode, null);
                } else {
                    numberOfRefreshRetriesBeforeSuccess.set(0);
                    throw new CloudProviderRequestSendException("Refreshing token was not successful, skipping token refresh call!", null);
                }
            } else if (ResponseReader.ResponseType.SERVER_ERROR.equals(responseType)) {
                throw new CloudProviderServerException("Server responded with: " + responseCode, null);
            } else if (ResponseReader.ResponseType.NOT_FOUND.equals(responseType)) {
                throw new CloudProviderRequestException(404, "Server responded with: " + responseCode);
            } else {
                // Reached for REQUEST_ERROR, meaning 3xx codes other than 302 (such as 301 or 304)
                // and 4xx codes other than 401 and 404 (such as 400 or 403).
                throw new CloudProviderRequestSendException("Error getting response from server with code: " + responseCode, null);
            }
        }

        return cloudProviderResponse;
    }

    /**
     * A substring match: true only if the Location header exists, is non-empty and contains the
     * configured authentication redirect URL anywhere in its value.
     */
    private boolean isAuthenticationRedirectHeader(HttpResponse response, CloudProviderRequest cloudProviderRequest) {
        boolean isRedirectHeader = false;

        final Header firstHeader = response.getFirstHeader("Location");
        final String headerValue;
        // The assignment inside the condition runs only after the null check passes, so getValue
        // is never called on a missing header.
        if (firstHeader != null && !StringUtils.isEmpty(headerValue = firstHeader.getValue())) {
            isRedirectHeader = headerValue
                    .contains(cloudProviderRequest.getStorageDataText().getOktaConfiguration().getAuthenticationRedirectUrl());
        }

        return isRedirectHeader;
    }

    private void downloadFile(HttpResponse response, CloudProviderDownloadRequest downloadRequest) {
        if (response.getEntity() != null) {
            try {
                final Header contentLengthHeader = response.getFirstHeader("Content-Length");
                // Without a Content-Length header, -1 is passed to the progress listener as the
                // total size.
                final long totalSize = contentLengthHeader == null ? -1 : Long.parseLong(contentLengthHeader.getValue());
                final InputStream responseInputStream = response.getEntity().getContent();
                final FileOutputStream outputStream = openFileForWriting(downloadRequest);
                try {
                    // IOExceptions from the copy become an unchecked CloudProviderException here,
                    // so the outer catch only sees IOExceptions from getContent; the finally
                    // closes the file in either case.
                    copyDataToOutputStreamAndUpdateProgress(responseInputStream, outputStream, totalSize, downloadRequest.getProgressListener());
                } catch (final IOException e) {
                    throw new CloudProviderException("Can't copy data from input to output stream", e);
                } finally {
                    closeOutputStream(outputStream);
                }
            } catch (final IOException e) {
                throw new CloudProviderResponseReadException("Error downloading file from input stream!", e);
            }
        }
    }

    /**
     * With a 10000-byte body where each read fills the 4096-byte buffer, the listener gets
     * (0,10000), (4096,10000), (8192,10000), (10000,10000), then (10000,10000) once more after the
     * loop.
     */
    private void copyDataToOutputStreamAndUpdateProgress(final InputStream inputSteam,
                                                         final FileOutputStream outputStream,
                                                         final long contentLength,
                                                         final TransferProgress progressListener) throws IOException {
        if (null == inputSteam) {
            throw new IOException("InputStream is null!");
        }

        byte[] buffer = new byte[4096];
        int readSize;

        long totalSize = 0;
        readSize = inputSteam.read(buffer);

        if (progressListener != null) {
            progressListener.onProgress(0, contentLength);
        }

        // Stops when read returns -1 or 0, or when the thread is interrupted; an interrupt ends
        // the copy without an exception, leaving only the bytes written so far.
        while (readSize > 0 && threadNotInterrupted()) {
            outputStream.write(buffer, 0, readSize);
            totalSize += readSize;

            if (progressListener != null) {
                progressListener.onProgress(totalSize, contentLength);
            }

            readSize = inputSteam.read(buffer);
        }

        if (progressListener != null) {
            // propagate that the last update progress was actually full progress
            progressListener.onProgress(totalSize, contentLength);
        }
    }

    /**
     * FileOutputStream creates the target file or truncates an existing one before anything is
     * written.
     */
    private FileOutputStream openFileForWriting(final CloudProviderDownloadRequest downloadRequest) {
        try {
            final File targetFile = downloadRequest.getFile();
            return new FileOutputStream(targetFile);
        } catch (final FileNotFoundException e) {
            throw new CloudProviderException("Can't open output stream", e);
        }
    }

    /**
     * Called from the finally in downloadFile, so if close throws, its exception takes the place
     * of any exception already on its way out.
     */
    private void closeOutputStream(final FileOutputStream out) {
        try {
            out.close();
        } catch (final IOException e) {
            throw new CloudProviderException("Can't close output stream", e);
        }
    }

    private int getResponseCode(HttpResponse response) {
        return response.getStatusLine().getStatusCode();
    }

    /**
     * For example, 204 maps to OK, 302 to REDIRECT, 301 and 403 to REQUEST_ERROR, and 503 to
     * SERVER_ERROR; codes below 200 also count as OK.
     */
    private ResponseReader.ResponseType getResponseType(HttpResponse response) {
        final int responseCode = getResponseCode(response);
        ResponseReader.ResponseType responseType;
        if (responseCode < 300) {
            responseType = ResponseReader.ResponseType.OK;
        } else if (responseCode == 302) {
            responseType = ResponseReader.ResponseType.REDIRECT;
        } else if (responseCode == 401) {
            responseType = ResponseReader.ResponseType.UNAUTHORIZED;
        } else if (responseCode == 404) {
            responseType = ResponseReader.ResponseType.NOT_FOUND;
        } else if (responseCode < 500) {
            responseType = ResponseReader.ResponseType.REQUEST_ERROR;
        } else {
            responseType = ResponseReader.ResponseType.SERVER_ERROR;
        }

        // The classification is stored in ResponseState before the caller acts on it, including
        // for responses that end up throwing.
        ResponseState.setResponseType(responseType);

        return responseType;
    }

    /**
     * The whole body is read into a string first; SharePoint file-id requests use their own
     * parser, and every parse error is rethrown as CloudProviderResponseReadException.
     */
    private CloudProviderResponse parseXMLResponse(final HttpResponse response, final CloudProviderRequest cloudProviderRequest) {
        final String xml = getResponseStringFromInputStream(response);
        final Serializer serializer = new Persister();
        CloudProviderResponse cloudProviderResponse;
        try {
            final Class responseClass = cloudProviderRequest.getResponseClass();
            if (cloudProviderRequest instanceof SharePointGetFileIdRequest) {
                cloudProviderResponse = SharePointFileId.parse(xml);
            } else {
                // The false flag selects Simple XML's non-strict mode, so XML elements that the
                // response class does not map are ignored instead of failing the read.
                cloudProviderResponse = (CloudProviderResponse) serializer.read(responseClass, xml, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new CloudProviderResponseReadException("Error parsing OK response", e);
        }
        return cloudProviderResponse;
    }

    /**
     * Parse errors are not wrapped here, so Gson's own exceptions reach the caller, and an empty
     * body gives a null result.
     */
    private CloudProviderResponse parseJsonResponse(HttpResponse response, final CloudProviderRequest cloudProviderRequest) {
        final String json = getResponseStringFromInputStream(response);
        final Gson gson = new Gson();
        return gson.fromJson(json, cloudProviderRequest.getResponseClass());
    }

    /**
     * Catching Exception also turns a missing entity (a NullPointerException) into
     * CloudProviderResponseReadException, and wraps the read exceptions of
     * getStringFromInputStream a second time.
     */
    private String getResponseStringFromInputStream(HttpResponse response) {
        try {
            return getStringFromInputStream(response.getEntity().getContent());
        } catch (Exception e) {
            throw new CloudProviderResponseReadException("IOException while reading response string!", e);
        }
    }

    /**
     * The reader uses the platform default charset, and closing it also closes the entity's
     * content stream.
     */
    private String getStringFromInputStream(InputStream input) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;
        String line;

        try {
            bufferedReader = new BufferedReader(new InputStreamReader(input));
            while ((line = bufferedReader.readLine()) != null) {
                // readLine drops line terminators, so a body of "a\nb" comes back as "ab".
                stringBuilder.append(line);
            }
        } catch (final IOException e) {
            throw new CloudProviderResponseReadException("IOException while reading response - getStringFromInputStream()", e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    throw new CloudProviderResponseReadException("IOException while closing buffered reader - getStringFromInputStream()", e);
                }
            }
        }

        return stringBuilder.toString();
    }

    /**
     * isInterrupted only checks the flag and does not clear it, so the interrupt is still visible
     * to the caller afterwards.
     */
    private boolean threadNotInterrupted() {
        return !Thread.currentThread().isInterrupted();
    }

}
