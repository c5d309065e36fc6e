/*
 * Formats a log record into one delimited text line and decides, per level, whether a record goes
 * to Logcat and whether it is stored in the app's own log. The build check here reports a
 * non-development build, so Logcat output is governed only by the ERROR threshold. Storage uses a
 * minimum level read from LoggingStorage on each call.
 */
package com.fentatix.common.logging.configuration;

import com.fentatix.common.DateHelpers;
import com.fentatix.common.logging.domain.LogData;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.storage.LoggingStorage;

import java.util.Date;

public final class LogConfiguration {

    //region Constants

    private static final String DELIMITER = "| ";

    //endregion

    //region Constructors

    private LogConfiguration() {
    }

    //endregion

    //region Public methods

    public static String constructMessage( final LogData logData ) {
        final StringBuilder stringBuilder = new StringBuilder();

        // Every field, the first included, is preceded by "| ", giving e.g. "| <ISO time>| ERROR|
        // <version>| SYNC| Thread-12| <class>| <method>| text".
        stringBuilder.append( DELIMITER );
        // The stored timestamp is epoch milliseconds, wrapped in a Date only to format it as ISO
        // 8601.
        stringBuilder.append( DateHelpers.toISO8601( new Date( logData.getTimestamp() ) ) );
        stringBuilder.append( DELIMITER );
        stringBuilder.append( logData.getLogLevel() );
        stringBuilder.append( DELIMITER );
        stringBuilder.append( logData.getAppVersion() );
        stringBuilder.append( DELIMITER );
        stringBuilder.append( logData.getAppPart() );
        stringBuilder.append( DELIMITER );
        stringBuilder.append( logData.getThread() );
        stringBuilder.append( DELIMITER );
        stringBuilder.append( logData.getClassName() );
        stringBuilder.append( DELIMITER );
        stringBuilder.append( logData.getMethodName() );
        stringBuilder.append( DELIMITER );
        stringBuilder.append( logData.getMessage() );

        return stringBuilder.toString();
    }

    public static boolean shouldShowInLogcat( final LogLevel logdata ) {
        // && binds tighter than ||, so this reads as (production level and production build) or
        // (development level and development build); since the development check returns false,
        // only levels at or above ERROR pass.
        return isProductionLogLevel( logdata ) && isThisProductionBuild() ||
                isDevelopmentLogLevel( logdata ) && isThisDevelopmentBuild();
    }

    public static boolean shouldShowInFotoInLog( final LogLevel logLevel ) {
        // The minimum is read on every call, so a change in LoggingStorage applies from the next
        // record on.
        return logLevel.isHigherOrEqualThan( LoggingStorage.getMinimumLogLevel() );

    }

    //endregion

    //region Helper methods

    private static boolean isThisDevelopmentBuild() {
        return false;
    }

    private static boolean isThisProductionBuild() {
        return !isThisDevelopmentBuild();
    }

    private static boolean isProductionLogLevel( final LogLevel logLevel ) {
        return logLevel.isHigherOrEqualThan( LogLevel.ERROR );
    }

    private static boolean isDevelopmentLogLevel( final LogLevel logLevel ) {
        return logLevel.isHigherOrEqualThan( LogLevel.VERBOSE );
    }

    //endregion
}
