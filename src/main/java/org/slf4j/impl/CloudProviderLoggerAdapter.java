/*
 * Adapts slf4j's Logger calls to android.util.Log, with trace, debug, info, warn and error mapped
 * to the VERBOSE, DEBUG, INFO, WARN and ERROR priorities. Formatted variants run slf4j's
 * MessageFormatter first and hand the message and throwable to one private writer. That writer
 * appends the stack trace and prints under a tag cut from the logger name. Only the isXxxEnabled
 * queries consult Log.isLoggable; the writing methods print at their level whatever it answers.
 */
package org.slf4j.impl;

import android.util.Log;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MarkerIgnoringBase;
import org.slf4j.helpers.MessageFormatter;

/**
 * slf4j Logger of the cloud-provider library: writes to Android's log under the last part of the
 * logger's class name (Android limits a tag to 23 characters).
 */
public class CloudProviderLoggerAdapter extends MarkerIgnoringBase {

    /**
     * MarkerIgnoringBase is Serializable through slf4j's NamedLoggerBase, so the subclass fixes
     * its own serial version.
     */
    private static final long serialVersionUID = 1L;
    private static final int MAX_TAG_LENGTH = 23;

    private final String tag;

    /**
     * Package-private, so only classes in org.slf4j.impl create loggers. The tag is the text after
     * the last dot, or the whole name when there is no dot (lastIndexOf gives -1, so substring
     * starts at 0). It is cut to 23 characters: the 36-character simple name
     * CloudProviderUIThreadCallbackFactory becomes CloudProviderUIThreadCa.
     */
    CloudProviderLoggerAdapter(String name) {
        // name is the field inherited from NamedLoggerBase that getName() returns, so it keeps the
        // full class name while only the tag is shortened.
        this.name = name;
        String simpleName = name.substring(name.lastIndexOf('.') + 1);
        this.tag = simpleName.length() > MAX_TAG_LENGTH ? simpleName.substring(0, MAX_TAG_LENGTH) : simpleName;
    }

    private boolean isLoggable(int priority) {
        return Log.isLoggable(tag, priority);
    }

    /**
     * Splits a formatted tuple into message and throwable. slf4j's formatter sets the throwable
     * when the last argument is a Throwable that no placeholder consumed. So warn("upload {}
     * failed", 7, e) prints "upload 7 failed" followed by e's stack trace.
     */
    private void log(int priority, FormattingTuple tuple) {
        log(priority, tuple.getMessage(), tuple.getThrowable());
    }

    private void log(int priority, String message, Throwable throwable) {
        if (throwable != null) {
            // The stack trace joins the message after a newline, so both go out in one println
            // call under the same tag and priority.
            message = message + '\n' + Log.getStackTraceString(throwable);
        }
        Log.println(priority, tag, message);
    }

    @Override
    public boolean isTraceEnabled() {
        return isLoggable(Log.VERBOSE);
    }

    @Override
    public void trace(String msg) {
        log(Log.VERBOSE, msg, null);
    }

    @Override
    public void trace(String format, Object arg) {
        log(Log.VERBOSE, MessageFormatter.format(format, arg));
    }

    @Override
    public void trace(String format, Object arg1, Object arg2) {
        log(Log.VERBOSE, MessageFormatter.format(format, arg1, arg2));
    }

    @Override
    public void trace(String format, Object... arguments) {
        log(Log.VERBOSE, MessageFormatter.arrayFormat(format, arguments));
    }

    @Override
    public void trace(String msg, Throwable t) {
        log(Log.VERBOSE, msg, t);
    }

    @Override
    public boolean isDebugEnabled() {
        return isLoggable(Log.DEBUG);
    }

    @Override
    public void debug(String msg) {
        log(Log.DEBUG, msg, null);
    }

    @Override
    public void debug(String format, Object arg) {
        log(Log.DEBUG, MessageFormatter.format(format, arg));
    }

    @Override
    public void debug(String format, Object arg1, Object arg2) {
        log(Log.DEBUG, MessageFormatter.format(format, arg1, arg2));
    }

    @Override
    public void debug(String format, Object... arguments) {
        log(Log.DEBUG, MessageFormatter.arrayFormat(format, arguments));
    }

    @Override
    public void debug(String msg, Throwable t) {
        log(Log.DEBUG, msg, t);
    }

    @Override
    public boolean isInfoEnabled() {
        return isLoggable(Log.INFO);
    }

    @Override
    public void info(String msg) {
        log(Log.INFO, msg, null);
    }

    @Override
    public void info(String format, Object arg) {
        log(Log.INFO, MessageFormatter.format(format, arg));
    }

    @Override
    public void info(String format, Object arg1, Object arg2) {
        log(Log.INFO, MessageFormatter.format(format, arg1, arg2));
    }

    @Override
    public void info(String format, Object... arguments) {
        log(Log.INFO, MessageFormatter.arrayFormat(format, arguments));
    }

    @Override
    public void info(String msg, Throwable t) {
        log(Log.INFO, msg, t);
    }

    @Override
    public boolean isWarnEnabled() {
        return isLoggable(Log.WARN);
    }

    @Override
    public void warn(String msg) {
        log(Log.WARN, msg, null);
    }

    @Override
    public void warn(String format, Object arg) {
        log(Log.WARN, MessageFormatter.format(format, arg));
    }

    @Override
    public void warn(String format, Object arg1, Object arg2) {
        log(Log.WARN, MessageFormatter.format(format, arg1, arg2));
    }

    @Override
    public void warn(String format, Object... arguments) {
        log(Log.WARN, MessageFormatter.arrayFormat(format, arguments));
    }

    @Override
    public void warn(String msg, Throwable t) {
        log(Log.WARN, msg, t);
    }

    @Override
    public boolean isErrorEnabled() {
        return isLoggable(Log.ERROR);
    }

    @Override
    public void error(String msg) {
        log(Log.ERROR, msg, null);
    }

    @Override
    public void error(String format, Object arg) {
        log(Log.ERROR, MessageFormatter.format(format, arg));
    }

    @Override
    public void error(String format, Object arg1, Object arg2) {
        log(Log.ERROR, MessageFormatter.format(format, arg1, arg2));
    }

    @Override
    public void error(String format, Object... arguments) {
        log(Log.ERROR, MessageFormatter.arrayFormat(format, arguments));
    }

    @Override
    public void error(String msg, Throwable t) {
        log(Log.ERROR, msg, t);
    }
}
