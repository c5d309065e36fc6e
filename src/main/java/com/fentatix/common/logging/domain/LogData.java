/*
 * Holds one immutable log record: eight fields, all strings except the epoch-millisecond
 * timestamp. Records can only be created through the nested builder, because the constructor is
 * private. The builder collects values through chained setters, and build() rejects any missing
 * field with IllegalArgumentException, except the message, which falls back to a placeholder. Both
 * L and the database mapper create records this way.
 */
package com.fentatix.common.logging.domain;

public final class LogData {

    /**
     * Substituted by build() when no message was set; from then on it is stored and formatted like
     * real text.
     */
    private static final String EMPTY_MESSAGE = "EMPTY MESSAGE";

    /**
     * Level and part are held as strings (the enum names written by L), so records read back from
     * the database need no enum lookup.
     */
    final String appPart;
    final String appVersion;
    final String logLevel;
    final String thread;
    /**
     * Epoch milliseconds; primitive here because build() has already rejected a missing value.
     */
    final long timestamp;
    final String className;
    final String methodName;
    final String message;

    private LogData(
            final String appPart,
            final String appVersion,
            final String logLevel,
            final String thread,
            final long timestamp,
            final String className,
            final String methodName,
            final String message) {
        this.appPart = appPart;
        this.appVersion = appVersion;
        this.logLevel = logLevel;
        this.thread = thread;
        this.timestamp = timestamp;
        this.className = className;
        this.methodName = methodName;
        this.message = message;
    }

    public final String getAppPart() {
        return appPart;
    }

    public final String getAppVersion() {
        return appVersion;
    }

    public final String getLogLevel() {
        return logLevel;
    }

    public final String getThread() {
        return thread;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final String getClassName() {
        return className;
    }

    public final String getMethodName() {
        return methodName;
    }

    public final String getMessage() {
        return message;
    }

    // region Builder

    static public class LogDataBuidler {
        String appPart;
        String appVersion;
        String logLevel;
        String thread;
        /**
         * Boxed so build() can tell "never set" (null) from a real value, including 0.
         */
        Long timestamp;
        String className;
        String methodName;
        String message;

        public final LogDataBuidler setAppPart( final String appPart ) {
            this.appPart = appPart;
            return this;
        }

        public final LogDataBuidler setAppVersion( final String appVersion ) {
            this.appVersion = appVersion;
            return this;
        }

        public final LogDataBuidler setLogLevel( final String logLevel ) {
            this.logLevel = logLevel;
            return this;
        }

        public final LogDataBuidler setThread( final String thread ) {
            this.thread = thread;
            return this;
        }

        /**
         * The primitive argument is autoboxed into the Long field, so any call, even with 0,
         * counts as set.
         */
        public final LogDataBuidler setTimestamp( final long timestamp ) {
            this.timestamp = timestamp;
            return this;
        }

        public final LogDataBuidler setClassName( final String className ) {
            this.className = className;
            return this;
        }

        public final LogDataBuidler setMethodName( final String methodName ) {
            this.methodName = methodName;
            return this;
        }

        public final LogDataBuidler setMessage( final String message ) {
            this.message = message;
            return this;
        }

        /**
         * Fields are checked in declaration order and only the first null one is named; e.g. a
         * builder with only a message set fails on appPart.
         */
        public LogData build() {

            if( appPart == null ) {
                throw new IllegalArgumentException( "appPart must be set!" );
            }
            if( appVersion == null ) {
                throw new IllegalArgumentException( "appVersion must be set!" );
            }
            if( logLevel == null ) {
                throw new IllegalArgumentException( "logLevel must be set!" );
            }
            if( thread == null ) {
                throw new IllegalArgumentException( "thread must be set!" );
            }
            if( timestamp == null ) {
                throw new IllegalArgumentException( "timestamp must be set!" );
            }
            if( className == null ) {
                throw new IllegalArgumentException( "className must be set!" );
            }
            if( methodName == null ) {
                throw new IllegalArgumentException( "methodName must be set!" );
            }

            // This assigns the builder's own field, so a later build() on the same builder also
            // gets the placeholder.
            if( message == null ) {
                message = EMPTY_MESSAGE;
            }

            // Unboxing timestamp here cannot fail, because null was rejected above.
            return new LogData( appPart, appVersion, logLevel, thread, timestamp, className, methodName,
                    message );
        }
    }

    // endregion
}
