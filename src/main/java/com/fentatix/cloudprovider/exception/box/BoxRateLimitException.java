package com.fentatix.cloudprovider.exception.box;

import com.fentatix.cloudprovider.exception.unchecked.CloudProviderException;

/**
 * Exception that is used when a client made more
 * API calls than it is allowed to do in the given period.
 *
 */
public class BoxRateLimitException extends CloudProviderException {

    private static final long serialVersionUID = -5574443696708084700L;

    private final int numberOfRetries;

    private final int timeToWaitForNextRequest;

    public BoxRateLimitException(
            String message,
            Exception e,
            int numberOfRetries,
            int timeToWaitForNextRequest) {
        super(message, e);
        this.numberOfRetries = numberOfRetries;
        this.timeToWaitForNextRequest = timeToWaitForNextRequest;
    }

    public int getNumberOfRetries() {
        return numberOfRetries;
    }

    public int getTimeToWaitForNextRequest() {
        return timeToWaitForNextRequest;
    }
}
