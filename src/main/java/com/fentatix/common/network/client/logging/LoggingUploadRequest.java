/*
 * Builds the multipart form for a direct POST upload to an Amazon S3 bucket, using the bucket,
 * policy, scope and signature from LoggingCredentials. All values are fixed in the constructor,
 * and getRequestBody, getRequestTerminator and getContentLength rebuild their strings from them on
 * each call, so LoggingUploadClient gets the same preamble for sizing and for sending.
 */
package com.fentatix.common.network.client.logging;

import com.fentatix.common.DateHelpers;
import com.fentatix.common.DeviceID;
import com.fentatix.common.domain.logging.LoggingCredentials;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class LoggingUploadRequest {

    private static final String CONTENT_DISPOSITION_PREFIX = "Content-Disposition: form-data; name=";
    /**
     * Shared with LoggingUploadClient's Content-Type header; the two must stay identical.
     */
    public static final String BOUNDARY = "*****++++++************++++++++++++";
    public static final String TWO_HYPHENS = "--";
    public static final String END = "\r\n";
    private static final String Q = "\"";
    private static final String URI_PREFIX = "https://";
    private static final String URI_SUFIX = ".s3.amazonaws.com/";
    private static final String KEY_ACL = "acl";
    private static final String DEFAULT_ACL = "public-read";
    private static final String DEFAULT_ALGORITHM = "AWS4-HMAC-SHA256";
    private static final String KEY_FILE_PATH = "key";
    private static final String KEY_CONTENT_TYPE = "Content-Type";
    private static final String KEY_FILENAME = "filename";
    private static final String KEY_SCOPE = "X-Amz-Credential";
    private static final String KEY_DATE = "X-Amz-Date";
    private static final String KEY_ALGORITHM = "X-Amz-Algorithm";
    private static final String KEY_POLICY = "Policy";
    private static final String KEY_SIGNATURE = "X-Amz-Signature";
    private static final String KEY_CONTENT_LENGTH = "Content-Length";
    private static final String FORMAT_AMAZON = "yyyyMMdd'T'HHmmss'Z'";
    private static final String DEFAULT_CONTENT_TYPE = "text/plain";
    final File file;
    final String bucket;
    private final String policy;
    private final String scope;
    private final String signature;
    private final String algorithm;
    private final String acl;
    private final String contentType;
    private final String filename;
    private final String filePath;
    private final String date;
    /**
     * One formatter is shared by all instances; SimpleDateFormat is not thread-safe, which is why
     * the constructor locks it.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(FORMAT_AMAZON, Locale.US);

    public LoggingUploadRequest(LoggingCredentials credentials, File file) {
        this.file = file;
        bucket = credentials.getBucket();
        policy = credentials.getPolicy();
        scope = credentials.getScope();
        signature = credentials.getSignature();
        algorithm = DEFAULT_ALGORITHM;
        acl = DEFAULT_ACL;
        contentType = DEFAULT_CONTENT_TYPE;
        // The upload name is taken from the current time at construction, and the object key puts
        // it under the device ID, as '<deviceId>/date-<ISO time>.txt'.
        filename = "date-" + DateHelpers.toISO8601(new Date()) + ".txt";
        filePath = DeviceID.getUniqueDeviceId() + "/" + filename;

        synchronized (DATE_FORMAT) {
            DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The X-Amz-Date field comes from the credentials' timestamp in milliseconds,
            // formatted in UTC, not from the current time.
            date = DATE_FORMAT.format(new Date(credentials.getTimeStamp()));
        }
    }

    /**
     * For key 'Policy' and value 'p' this yields Content-Disposition: form-data; name="Policy", a
     * blank line, then p, with each line ended by CRLF.
     */
    private static String getContentDisposition(String key, String value) {
        return CONTENT_DISPOSITION_PREFIX + "\"" + key + "\"" + END + END + value + END;
    }

    public String getFilename() {
        return filename;
    }

    /**
     * Sums the preamble bytes, the file size and the terminator bytes; sendFile writes the file
     * bytes between the other two.
     */
    public long getContentLength(){
        String requestBodyString = getRequestBody();
        return requestBodyString.getBytes().length + getFile().length() + getRequestTerminator().getBytes().length;
    }
    
    public String getRequestBody() {
        final StringBuilder output = new StringBuilder();
        // The opening boundary is written here, so the first field uses the variant that adds no
        // boundary of its own.
        output.append(TWO_HYPHENS + BOUNDARY + END);
        setFirstContentDisposition(output, KEY_FILE_PATH, filePath);
        setNextContentDisposition(output, KEY_SCOPE, scope);
        setNextContentDisposition(output, KEY_POLICY, policy);
        setNextContentDisposition(output, KEY_DATE, date);
        setNextContentDisposition(output, KEY_ALGORITHM, algorithm);
        setNextContentDisposition(output, KEY_SIGNATURE, signature);
        setNextContentDisposition(output, KEY_CONTENT_TYPE, contentType);
        // The file part header comes last, ending with a blank line so the raw file bytes follow
        // it directly.
        setDataDescriptionPart(output, filename, contentType);

        return output.toString();
    }

    private void setNextContentDisposition(StringBuilder output, final String key, final String value) {
        output.append(TWO_HYPHENS + BOUNDARY + END);
        output.append(getContentDisposition(key, value));
    }

    private void setFirstContentDisposition(StringBuilder output, final String key, final String value) {
        output.append(getContentDisposition(key, value));
    }

    private void setDataDescriptionPart(StringBuilder output, String filename, String contentType) {
        output.append(TWO_HYPHENS + BOUNDARY + END);
        output.append("Content-Disposition: form-data; name=\"file\"; "
                + "type= \"file\"; filename=\"" + filename + "\"" + END +
                KEY_CONTENT_TYPE + ": " + contentType + END + END);
    }

    public String getUri() {
        return URI_PREFIX + bucket + URI_SUFIX;
    }

    public File getFile() {
        return file;
    }

    /**
     * The leading CRLF ends the file content, and the boundary with two trailing hyphens closes
     * the form.
     */
    public String getRequestTerminator() {
        return END + TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + END;
    }
}
