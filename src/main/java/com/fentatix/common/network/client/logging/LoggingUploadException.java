/*
 * Upload failure that is a FotoInClientException, so callers catching that type also catch upload
 * errors.
 */
package com.fentatix.common.network.client.logging;

import com.fentatix.common.network.client.exception.FotoInClientException;

public class LoggingUploadException extends FotoInClientException {

    private static final long serialVersionUID = 8418975774008146708L;

    public LoggingUploadException(String message) {
        super(message);
    }
}
