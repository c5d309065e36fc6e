/*
 * Reads and writes logging state as key/value entries through the inherited JSON storage helpers.
 * Three values are kept: the minimum log level, the highest level registered, and the time the
 * last log was sent. Each getter supplies a fallback value, and each stored level is turned back
 * into a LogLevel by its constant name.
 */
package com.fentatix.common.logging.storage;

import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.storage.json.AbstractJsonStorage;

public class LoggingStorage extends AbstractJsonStorage {
    private static final String LOGGING_LEVEL_KEY = "com.fentatix.storage.json.logging.LoggingStorage.LOGGING_LEVEL_KEY";
    private static final String HIGHEST_LOGGING_LEVEL_KEY = "com.fentatix.storage.json.logging.LoggingStorage.HIGHEST_LOGGING_LEVEL_KEY";
    private static final String TIME_LAST_LOG_WAS_SENT = "com.fentatix.storage.json.logging.LoggingStorage.TIME_LAST_LOG_WAS_SENT";
    
    /**
     * INFO is the fallback for the minimum level. A stored string that is not a LogLevel constant
     * name makes LogLevel.valueOf throw IllegalArgumentException.
     */
    private static final String DEFAULT_LOGGING_LEVEL = LogLevel.INFO.name();
    /**
     * VERBOSE serves both as the reset value and as the fallback for the highest registered level.
     */
    private static final String LOWEST_LOGGING_LEVEL = LogLevel.VERBOSE.name();
    
    public static LogLevel getMinimumLogLevel() {
        return LogLevel.valueOf(getString(LOGGING_LEVEL_KEY, DEFAULT_LOGGING_LEVEL));
    }
    
    public static void setMinimumLogLevel(LogLevel logLevel) {
        save(LOGGING_LEVEL_KEY, logLevel.name());
    }
    
    public static void clearHighestLogLevelRegistered() {
        save(HIGHEST_LOGGING_LEVEL_KEY, LOWEST_LOGGING_LEVEL);
    }
    
    public static LogLevel getHighestLogLevelRegistered() {
        return LogLevel.valueOf(getString(HIGHEST_LOGGING_LEVEL_KEY, LOWEST_LOGGING_LEVEL));
    }
    
    public static void setHighestLogLevelRegistered(LogLevel logLevel) {
        save(HIGHEST_LOGGING_LEVEL_KEY, logLevel.name());
    }
    
    public static long getTimeLastLogWasSent() {
        // 0L is passed as the fallback timestamp.
        return getLong(TIME_LAST_LOG_WAS_SENT, 0L);
    }
    
    public static void setTimeLastLogWasSent(long timestamp) {
        save(TIME_LAST_LOG_WAS_SENT, timestamp);
    }
}
