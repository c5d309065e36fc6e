/*
 * Base for Egnyte limit errors that carries a retry count and a wait time along with the message
 * and cause. The storage exception factory maps any instance to RATE_LIMIT_EXCEEDED.
 */
package com.fentatix.cloudprovider.exception.egnyte;

import com.fentatix.cloudprovider.exception.unchecked.CloudProviderException;

/**
 * Generalizes the exception thrown when a client exceeds its QPS or another type of limit.
 */
public class EgnyteExceedException extends CloudProviderException {

    private static final long serialVersionUID = 5042225015812007916L;

    private final int numberOfRetries;

    /**
     * Its units are not set here; the thrower decides them.
     */
    private final int timeToWaitForNextRequest;


    public EgnyteExceedException(String message, Exception e, int numberOfRetries, int timeToWaitForNextRequest) {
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
