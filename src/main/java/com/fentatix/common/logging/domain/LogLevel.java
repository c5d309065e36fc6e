package com.fentatix.common.logging.domain;

/**
 * Severity of a log entry, from the least (VERBOSE) to the most severe (WTF). Persisted and logged
 * by name(), so renaming a constant changes stored settings and new log rows.
 */
public enum LogLevel {

    VERBOSE(10),
    DEBUG(30),
    INFO(60),
    WARNING(90),
    ERROR(100),
    WTF(1000);

    private final int value;

    LogLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * A larger value means more severe: ERROR is higher or equal than WARNING, but not the reverse.
     */
    public boolean isHigherOrEqualThan(LogLevel logLevel) {
        return this.value >= logLevel.getValue();
    }
}
