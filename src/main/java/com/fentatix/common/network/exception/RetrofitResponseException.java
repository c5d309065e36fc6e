/*
 * Exception that carries the HTTP status code, status message and a readable copy of the error
 * body from a Retrofit response. fromResponse reads the body and builds the three-argument form,
 * whose message reads like "HTTP 404: Not Found [text]". The message-only constructors set the
 * code to 0 and the body to null.
 */
package com.fentatix.common.network.exception;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import retrofit2.Response;

public class RetrofitResponseException extends Exception {
    private final int code;
    /**
     * Holds only the raw status message. getMessage() is not overridden, so it still returns the
     * composed text passed to super.
     */
    private final String message;
    private final String body;

    public RetrofitResponseException(String message) {
        super(message);
        this.code = 0;
        this.message = message;
        this.body = null;
    }

    public RetrofitResponseException(String message, Throwable cause) {
        super(message, cause);
        this.code = 0;
        this.message = message;
        this.body = null;
    }

    public RetrofitResponseException(int code, String message, String body) {
        super("HTTP " + code + ": " + message + " [" + body + "]");
        this.code = code;
        this.message = message;
        this.body = body;
    }

    protected static String readResponseBody(Response<?> response) {
        final List<String> contentType = response.headers().values("Content-Type");
        // List.contains matches only a value exactly equal to application/json. A value with
        // parameters, such as a charset suffix, is read as plain text.
        final boolean isJson = contentType.contains("application/json");
        final int BODY_TEXT_LIMIT = 200;

        // The error body can only be read once, so this consumes it.
        BufferedReader reader = new BufferedReader(new InputStreamReader(response.errorBody().byteStream()));
        if (isJson){
            // JSON is parsed and re-serialized compactly, with no length limit applied.
            JsonElement json = new JsonParser().parse(reader);
            return new GsonBuilder().create().toJson(json);
        } else {
            StringBuilder text = new StringBuilder();
            // Lines are joined without separators, and a read failure ends the loop the same way
            // the end of the stream does.
            for (String line; (line = readLine(reader)) != null; ) {
                text.append(line);
                if (text.length() > BODY_TEXT_LIMIT) break;
            }
            // Once the text passes 200 characters it is cut to the first 200 plus "...". For
            // example, a 250-character body yields a 203-character string.
            return  (text.length()>BODY_TEXT_LIMIT) ? (text.substring(0, BODY_TEXT_LIMIT)+"...") :  text.toString();
        }
    }

    /**
     * Turns an IOException into null so the loop above can treat it as the end of input.
     */
    private static String readLine(BufferedReader reader) {
        try {
           return reader.readLine();
        } catch (IOException e) {
            return null;
        }
    }
    public static RetrofitResponseException fromResponse(Response<?> response) {
        String body = readResponseBody(response);
        return new RetrofitResponseException(response.code(), response.message(), body);
    }

    public int getResponseCode() {
        return code;
    }

    public String getResponseBody() {
        return body;
    }
}
