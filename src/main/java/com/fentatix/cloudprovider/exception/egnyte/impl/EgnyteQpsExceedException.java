package com.fentatix.cloudprovider.exception.egnyte.impl;

import com.fentatix.cloudprovider.exception.egnyte.EgnyteExceedException;

/**
 * Represents Egnyte exception thrown when client exceeded it's QPS limit
 */
public class EgnyteQpsExceedException extends EgnyteExceedException {
    /**
     * Only the type differs from the daily variant; all fields come from the parent.
     */
    public EgnyteQpsExceedException(String message, Exception e, int numberOfRetries,
                                    int timeToWaitForNextRequest) {
        super(message, e, numberOfRetries, timeToWaitForNextRequest);
    }
}
