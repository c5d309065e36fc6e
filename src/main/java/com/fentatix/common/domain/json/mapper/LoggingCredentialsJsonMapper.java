/*
 * Turns the JSON logging credentials into the domain LoggingCredentials by passing policy, scope,
 * signature, timestamp and bucket to its constructor in that order.
 */
package com.fentatix.common.domain.json.mapper;

import com.fentatix.common.domain.json.entity.logging.LoggingCredentialsJson;
import com.fentatix.common.domain.logging.LoggingCredentials;

public class LoggingCredentialsJsonMapper {
    /**
     * The private constructor keeps this static-only helper from being instantiated.
     */
    private LoggingCredentialsJsonMapper() {

    }

    /**
     * There is no null check, so a null argument throws NullPointerException.
     */
    public static LoggingCredentials map(LoggingCredentialsJson loggingCredentials) {

        return new LoggingCredentials(loggingCredentials.getPolicy(),
                                      loggingCredentials.getScope(),
                                      loggingCredentials.getSignature(),
                                      loggingCredentials.getTimeStamp(),
                                      loggingCredentials.getBucket());
    }
}
