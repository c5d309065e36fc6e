/*
 * Immutable log record holding a level, the class and method that produced it, and a message.
 * Callers build it only through the static create factory, hand it to a CloudProviderLogging sink,
 * and the sink reads it back through the getters.
 */
package com.fentatix.cloudprovider.logging;

public class CloudProviderLog {
    private final CloudProviderLogLevel logLevel;
    private final Class mClass;
    private final String methodName;
    private final String message;

    /**
     * The constructor is private, so create is the only way to build a record; none of the
     * arguments is checked for null.
     */
    private CloudProviderLog(CloudProviderLogLevel logLevel, Class clazz, String methodName, String message) {
        this.logLevel = logLevel;
        this.mClass = clazz;
        this.methodName = methodName;
        this.message = message;
    }

    public static CloudProviderLog create(CloudProviderLogLevel logLevel, Class clazz, String methodName, String message) {
        return new CloudProviderLog(logLevel, clazz, methodName, message);
    }

    public final CloudProviderLogLevel getLogLevel() {
        return logLevel;
    }

    public final Class getClassLog() {
        return mClass;
    }

    public final String getMethodName() {
        return methodName;
    }

    public final String getMessage() {
        return message;
    }
}
