package com.fentatix.cloudprovider.exception;

import com.fentatix.cloudprovider.exception.unchecked.CloudProviderException;

/**
 * A request the server answered with an error status that the caller may handle, such as 404 for
 * a missing path. It is passed on unchanged by the executors.
 */
public class CloudProviderRequestException extends CloudProviderException {

    private static final long serialVersionUID = 1L;

    private final int statusCode;

    public CloudProviderRequestException(int statusCode, String message) {
        super(message, null);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

}
