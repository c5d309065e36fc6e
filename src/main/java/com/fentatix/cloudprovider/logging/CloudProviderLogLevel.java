/*
 * Ordered log severities, each carrying a numeric weight used for threshold comparisons.
 */
package com.fentatix.cloudprovider.logging;

public enum CloudProviderLogLevel {

    WTF(1000),
    ERROR(100),
    WARNING(90),
    INFO(60),
    DEBUG(30),
    VERBOSE(10);

    private int value;

    CloudProviderLogLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The comparison is inclusive: ERROR (100) against WARNING (90) gives true, and a level
     * compared with itself also gives true.
     */
    public boolean isHigherOrEqualThan(CloudProviderLogLevel cloudProviderLogLevel) {
        return this.value >= cloudProviderLogLevel.getValue();
    }
}
