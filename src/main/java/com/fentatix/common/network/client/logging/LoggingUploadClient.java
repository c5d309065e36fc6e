/*
 * Uploads one log file as a multipart/form-data POST straight to the storage URI that
 * LoggingUploadRequest derives from the credentials. uploadLogFile opens a connection sized to the
 * request's exact byte length, streams the form preamble, the file bytes and the closing boundary,
 * then maps the status code to a ResponseType and throws LoggingUploadException for anything but
 * OK. Once a connection has been opened it is disconnected afterwards, whether the upload
 * succeeded or not.
 */
package com.fentatix.common.network.client.logging;

import android.os.Build;

import com.fentatix.common.domain.logging.LoggingCredentials;
import com.fentatix.common.network.commons.HttpMethod;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoggingUploadClient {

    public static final int ONE_SECOND = 1000;
    public static final int ONE_MINUTE = 60 * ONE_SECOND;
    private static final String ENCODING = "UTF-8";
    /**
     * Both timeouts are one minute, 60000 ms, built from ONE_MINUTE = 60 * 1000.
     */
    private static final int CONNECT_TIMEOUT = 1 * ONE_MINUTE;
    private static final int READ_TIMEOUT = 1 * ONE_MINUTE;
    final Gson gson = new Gson();
    /**
     * The boundary here must match the one LoggingUploadRequest writes into the body, or the
     * server cannot split the parts.
     */
    private static final String CONTENT_TYPE = "multipart/form-data;boundary=" + LoggingUploadRequest.BOUNDARY + "; charset: " + ENCODING;

    /**
     * Buckets for status codes; getResponseType does the mapping.
     */
    public enum ResponseType {
        OK,
        REQUEST_ERROR,
        SERVER_ERROR,
        UNAUTHORIZED
    }

    public LoggingUploadClient() {
    }

    public String uploadLogFile(LoggingCredentials credentials, File file) throws LoggingUploadException {
        LoggingUploadRequest fileUploadRequest = new LoggingUploadRequest(credentials, file);

        HttpURLConnection connection = null;
        try {
            // The content length is computed from the same request before anything is written,
            // since the connection is opened with that exact length.
            connection = openConnection(fileUploadRequest.getUri(), fileUploadRequest.getContentLength());
            sendFile(connection, fileUploadRequest);
            readResponseFromInputStream(connection);
            // Returns the generated upload name from the request, not the local file's name.
            return fileUploadRequest.getFilename();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    protected static HttpURLConnection openConnection(String uri, long contentLength)
            throws LoggingUploadException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setUseCaches(false);

            // From API 19 the body is streamed with a fixed length using the long overload; older
            // versions get an explicit Content-Length header instead.
            if (Build.VERSION.SDK_INT >= 19) {
                connection.setFixedLengthStreamingMode(contentLength);
            } else {
                connection.setRequestProperty("Content-Length", String.valueOf(contentLength));
            }

            connection.setRequestMethod(HttpMethod.POST.name());
            // Output must be enabled before getOutputStream is called in sendFile.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", CONTENT_TYPE);
            connection.setRequestProperty("Accept-Charset", ENCODING);
            connection.setRequestProperty("Content-Encoding", "multipart/form-data");
            connection.setRequestProperty("Enclosure-Type", "multipart/form-data");
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);

            return connection;
        } catch (Exception e) {
            throw new LoggingUploadException("Error opening a connection " + e.getMessage());
        }
    }

    private static void sendFile(HttpURLConnection connection, LoggingUploadRequest request) throws LoggingUploadException {
        DataOutputStream dos;
        try {
            // The preamble goes first, encoded as UTF-8.
            dos = new DataOutputStream(connection.getOutputStream());
            dos.write(request.getRequestBody().getBytes(ENCODING));
        } catch (IOException e) {
            throw new LoggingUploadException("Error sending request data " + e.getMessage());
        }

        FileInputStream fileInputStream;
        try {
            fileInputStream = new FileInputStream(request.getFile());
        } catch (FileNotFoundException e) {
            throw new LoggingUploadException("FileNotFoundException on log file " + e.getMessage());
        }

        byte[] buffer = new byte[1024];
        int length;
        try {
            // Copies the file in 1024-byte chunks; a 2500-byte file takes writes of 1024, 1024 and
            // 452 bytes.
            while ((length = fileInputStream.read(buffer)) != -1)
                dos.write(buffer, 0, length);
            // The terminator follows the last file bytes so the body matches the length set in
            // openConnection.
            dos.write(request.getRequestTerminator().getBytes(ENCODING));
            fileInputStream.close();
            dos.flush();
            dos.close();
        } catch (IOException e) {
            throw new LoggingUploadException("Error sending file " + e.getMessage());
        } finally {
            try {
                // This second close after the one in the try is harmless and covers the path where
                // a write failed.
                fileInputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Returns normally only for OK; each other type throws, and only a request error reads the
     * error body into the message.
     */
    private static void readResponseFromInputStream(HttpURLConnection connection) throws LoggingUploadException {
        int responseCode = getResponseCode(connection);
        ResponseType responseType = getResponseType(responseCode);

        if (ResponseType.OK.equals(responseType)) {
            return;
        }

        if (ResponseType.UNAUTHORIZED.equals(responseType)) {
            throw new LoggingUploadException(ResponseType.UNAUTHORIZED.name() + ", responseCode: " + responseCode);
        }

        if (ResponseType.REQUEST_ERROR.equals(responseType)) {
            String errorResponse = readErrorResponse(connection);
            throw new LoggingUploadException(ResponseType.REQUEST_ERROR.name() + ", responseCode: " + responseCode + ", errorResponse: " + errorResponse);
        }

        if (ResponseType.SERVER_ERROR.equals(responseType)) {
            throw new LoggingUploadException(ResponseType.SERVER_ERROR.name() + ", responseCode: " + responseCode);
        }
    }

    /**
     * Any failure while reading the error stream, checked or not, becomes a
     * LoggingUploadException.
     */
    private static String readErrorResponse(HttpURLConnection connection) throws LoggingUploadException {
        try {
            return getStringFromInputStream(connection.getErrorStream());
        } catch (Exception e) {
            throw new LoggingUploadException("IOException while reading response - getBufferedReader" + e.getMessage());
        }
    }

    /**
     * Lines are joined without separators, so 'a\nb' becomes 'ab'; read errors are printed and
     * whatever was read so far is returned.
     */
    private static String getStringFromInputStream(InputStream ips) {

        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        String line;
        try {

            // The reader uses the platform default charset.
            br = new BufferedReader(new InputStreamReader(ips));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();
    }

    private static int getResponseCode(HttpURLConnection connection) throws LoggingUploadException {
        try {
            return connection.getResponseCode();
        } catch (Exception e) {
            throw new LoggingUploadException("IOException while reading response code! " + e.getMessage());
        }
    }

    /**
     * Checks run in order: 204 gives OK, 302 and 404 give REQUEST_ERROR, 401 gives UNAUTHORIZED,
     * and 500 or 503 give SERVER_ERROR.
     */
    private static ResponseType getResponseType(int responseCode) {
        if (responseCode < 300) {
            return ResponseType.OK;
        }
        if (responseCode < 500 && responseCode != 401) {
            return ResponseType.REQUEST_ERROR;
        }
        if (responseCode == 401) {
            return ResponseType.UNAUTHORIZED;
        }
        return ResponseType.SERVER_ERROR;
    }
}
