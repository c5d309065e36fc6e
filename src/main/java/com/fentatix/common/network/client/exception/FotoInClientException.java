/*
 * Client-side failure type built on RetrofitResponseException, made either from a message,
 * optionally with a cause, or from an HTTP status, reason and message.
 */
package com.fentatix.common.network.client.exception;

import com.fentatix.common.network.exception.RetrofitResponseException;

import retrofit2.Response;

public class FotoInClientException extends RetrofitResponseException {

    private static final long serialVersionUID = 1605862992642690554L;

    public FotoInClientException(String detailMessage) {
        super(detailMessage);
    }

    public FotoInClientException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }

    public FotoInClientException(int status, String statusReason, String message) {
        super(status, statusReason, message);
    }

    /**
     * Takes the status code and reason from the Retrofit response and the message from its body
     * through the inherited readResponseBody.
     */
    public static FotoInClientException fromResponse(Response<?> response) {
        String errrorMessage = readResponseBody(response);
        return new FotoInClientException(response.code(), response.message(), errrorMessage);
    }
}
