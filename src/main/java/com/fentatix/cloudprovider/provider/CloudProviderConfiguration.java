/*
 * Shared numeric limits for cloud providers: timeouts in milliseconds, retry caps, and token
 * lifetimes in seconds. The private constructor keeps the class from being instantiated.
 */
package com.fentatix.cloudprovider.provider;

public class CloudProviderConfiguration {
    public static final int REQUEST_CONNECTION_TIMEOUT = 60000;
    public static final int RESPONSE_CONNECTION_TIMEOUT = 60000;
    public static final int INIT_TIMEOUT = 10000; // msec
    public static final int MAX_NUMBER_OF_QPS_RETRIES = 5;
    public static final int MAX_NUMBER_OF_TOKEN_REFRESH_RETRIES = 5;
    public static final int MAX_NUMBER_OF_BOX_RATE_LIMIT_RETRIES = 5;

    private static final double FIFTY_YEARS_IN_MILISECONDS = 1576800000000D;

    /**
     * 1576800000000 ms divided by 1000 gives 1,576,800,000 s, which equals 50 × 365 days × 86,400
     * s.
     */
    public static final double WEBDAV_TOKEN_EXPIRATION_TIME_IN_SEC = FIFTY_YEARS_IN_MILISECONDS / 1000;
    public static final double EGNYTE_TOKEN_EXPIRATION_TIME_IN_SEC = FIFTY_YEARS_IN_MILISECONDS / 1000;

    private CloudProviderConfiguration() {

    }
}
