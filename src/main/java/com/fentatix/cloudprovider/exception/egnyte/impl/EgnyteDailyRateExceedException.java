package com.fentatix.cloudprovider.exception.egnyte.impl;

import com.fentatix.cloudprovider.exception.egnyte.EgnyteExceedException;

/**
 *Represents Egnyte exception thrown when client exceeded it's DQS limit
 */
public class EgnyteDailyRateExceedException extends EgnyteExceedException {

    /**
     * Adds no state; catching this type tells a daily limit apart from a per-second one.
     */
    public EgnyteDailyRateExceedException(String message, Exception e, int numberOfRetries,
                                          int timeToWaitForNextRequest) {
        super(message, e, numberOfRetries, timeToWaitForNextRequest);
    }
}
