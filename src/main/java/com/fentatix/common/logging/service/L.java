/*
 * Serves as the static entry point for app logging. Each log call builds a LogData stamped with
 * the app version, current time and thread id, then routes it to Logcat and to the stored log,
 * each gated separately by LogConfiguration. Before storing, it updates the highest recorded level
 * in LoggingStorage when the new level is above it. It also maps cloud-provider levels onto the
 * app's levels.
 */
package com.fentatix.common.logging.service;

import android.util.Log;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.logging.CloudProviderLogLevel;
import com.fentatix.common.logging.configuration.LogConfiguration;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogData;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.storage.LoggingStorage;
import com.fentatix.storage.json.Preferences;

import java.util.Date;

public final class L {

    /**
     * Joined with the thread id, e.g. id 12 gives "Thread-12".
     */
    private static final String THREAD_MESSAGE_PREFIX = "Thread-";

    private L() {
    }

    public static void log( final AppPart appPart,
                            final LogLevel logLevel,
                            final Class clazz,
                            final String methodName,
                            final String message ) {

        // Uses the fully qualified name from getName(); a null clazz throws NullPointerException
        // here, before anything is logged.
        final LogData logData = constructLogData( appPart, logLevel, clazz.getName(), methodName, message );
        // Logcat first, then storage; the two gates are independent, so a record can reach one,
        // both or neither.
        log2LogCat( logData, logLevel );
        log2FotoInLog( logData, logLevel );
    }

    public static void log( final AppPart appPart,
                            final LogLevel logLevel,
                            final String className,
                            final String methodName,
                            final String message ) {

        // The class name is taken as given; a null one makes build() throw
        // IllegalArgumentException.
        final LogData logData = constructLogData( appPart, logLevel, className, methodName, message );
        log2LogCat( logData, logLevel );
        log2FotoInLog( logData, logLevel );
    }

    private static void log2FotoInLog( final LogData logData, final LogLevel logLevel ) {

        if( LogConfiguration.shouldShowInFotoInLog( logLevel ) ) {
            // The recorded level is raised only when it is not already at or above this one; e.g.
            // WARNING recorded and ERROR logged gives ERROR, while a later INFO leaves ERROR in
            // place.
            if( !LoggingStorage.getHighestLogLevelRegistered().isHigherOrEqualThan( logLevel ) ) {
                LoggingStorage.setHighestLogLevelRegistered( logLevel );
            }
            // Goes through the application's LoggingService, which overwrites the oldest stored
            // row.
            FotoInApplication.getLogService().save( logData );
        }
    }

    private static void log2LogCat( final LogData logData, final LogLevel logLevel ) {

        if( LogConfiguration.shouldShowInLogcat( logLevel ) ) {

            // The text is formatted only once the record is known to be printed.
            final String message = LogConfiguration.constructMessage( logData );

            // Each level maps to the matching android.util.Log priority; any other constant falls
            // to default and prints nothing.
            switch( logLevel ) {
                case WTF:
                    wtf( message );
                    break;
                case ERROR:
                    logError( message );
                    break;
                case WARNING:
                    logWarning( message );
                    break;
                case INFO:
                    logInfo( message );
                    break;
                case DEBUG:
                    logDebug( message );
                    break;
                case VERBOSE:
                    logVerbose( message );
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Converts log levels from CloudProvider to corresponding log levels used by the app itself.
     *
     * @param cloudProviderLogLevel log level from CloudProvider
     * @return corresponding app log level
     */
    public static LogLevel getLogLevelFromCloudProvider( CloudProviderLogLevel cloudProviderLogLevel ){

        LogLevel appLogLevel;

        // Same-named constants map one to one; any other value becomes DEBUG. A null argument
        // throws NullPointerException, as with any switch on an enum.
        switch( cloudProviderLogLevel ){
            case WTF:
                appLogLevel = LogLevel.WTF;
                break;
            case ERROR:
                appLogLevel = LogLevel.ERROR;
                break;
            case WARNING:
                appLogLevel = LogLevel.WARNING;
                break;
            case INFO:
                appLogLevel = LogLevel.INFO;
                break;
            case DEBUG:
                appLogLevel = LogLevel.DEBUG;
                break;
            case VERBOSE:
                appLogLevel = LogLevel.VERBOSE;
                break;
            default:
                appLogLevel = LogLevel.DEBUG;
                break;
        }

        return appLogLevel;
    }

    private static LogData constructLogData( final AppPart appPart, final LogLevel logLevel,
                                             final String className, final String methodName, final String message ) {

        // Read per call, so a stored version change shows in the next record.
        final String appVersion = Preferences.getAppVersionLong();
        // Wall-clock epoch milliseconds, later formatted by LogConfiguration.constructMessage.
        final long timestamp = new Date().getTime();
        final String thread = THREAD_MESSAGE_PREFIX + Thread.currentThread().getId();

        // build() throws IllegalArgumentException if the version, class name or method name is
        // null; a null message becomes the placeholder.
        return new LogData.LogDataBuidler()
                .setAppPart( appPart.name() )
                .setLogLevel( logLevel.name() )
                .setAppVersion( appVersion )
                .setTimestamp( timestamp )
                .setThread( thread )
                .setClassName( className )
                .setMethodName( methodName )
                .setMessage( message )
                .build();
    }

    private static void wtf( final String message ) {
        // Every Logcat line from L uses the application's TAG, so one tag filter shows all of
        // them.
        Log.wtf( FotoInApplication.TAG, message );
    }

    private static void logError( final String message ) {
        Log.e( FotoInApplication.TAG, message );
    }

    private static void logWarning( final String message ) {
        Log.w( FotoInApplication.TAG, message );
    }

    private static void logDebug( final String message ) {
        Log.d( FotoInApplication.TAG, message );
    }

    private static void logInfo( final String message ) {
        Log.i( FotoInApplication.TAG, message );
    }

    private static void logVerbose( final String message ) {
        Log.v( FotoInApplication.TAG, message );
    }

}
