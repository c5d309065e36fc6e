package org.slf4j.impl;

import android.util.Log;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MarkerIgnoringBase;
import org.slf4j.helpers.MessageFormatter;

/**
 * slf4j logger of the cloud-provider library, writing to the Android log under the logger's name
 * (cut to the 23 characters a log tag may have). Markers are ignored; TRACE goes out as VERBOSE.
 */
public class CloudProviderLoggerAdapter extends MarkerIgnoringBase {

    private static final long serialVersionUID = 1L;

    private static final int MAX_TAG_LENGTH = 23;

    private final String tag;

    CloudProviderLoggerAdapter(String name) {
        this.name = name;
        String simpleName = name.substring(name.lastIndexOf('.') + 1);
        this.tag = simpleName.length() > MAX_TAG_LENGTH ? simpleName.substring(0, MAX_TAG_LENGTH) : simpleName;
    }

    private void log(int priority, String message, Throwable throwable) {
        if (throwable != null) {
            message = message + '\n' + Log.getStackTraceString(throwable);
        }
        Log.println(priority, tag, message);
    }

    private void format(int priority, String format, Object... arguments) {
        FormattingTuple tuple = MessageFormatter.arrayFormat(format, arguments);
        log(priority, tuple.getMessage(), tuple.getThrowable());
    }

    @Override public boolean isTraceEnabled() { return true; }
    @Override public void trace(String msg) { log(Log.VERBOSE, msg, null); }
    @Override public void trace(String format, Object arg) { format(Log.VERBOSE, format, arg); }
    @Override public void trace(String format, Object arg1, Object arg2) { format(Log.VERBOSE, format, arg1, arg2); }
    @Override public void trace(String format, Object... arguments) { format(Log.VERBOSE, format, arguments); }
    @Override public void trace(String msg, Throwable t) { log(Log.VERBOSE, msg, t); }

    @Override public boolean isDebugEnabled() { return true; }
    @Override public void debug(String msg) { log(Log.DEBUG, msg, null); }
    @Override public void debug(String format, Object arg) { format(Log.DEBUG, format, arg); }
    @Override public void debug(String format, Object arg1, Object arg2) { format(Log.DEBUG, format, arg1, arg2); }
    @Override public void debug(String format, Object... arguments) { format(Log.DEBUG, format, arguments); }
    @Override public void debug(String msg, Throwable t) { log(Log.DEBUG, msg, t); }

    @Override public boolean isInfoEnabled() { return true; }
    @Override public void info(String msg) { log(Log.INFO, msg, null); }
    @Override public void info(String format, Object arg) { format(Log.INFO, format, arg); }
    @Override public void info(String format, Object arg1, Object arg2) { format(Log.INFO, format, arg1, arg2); }
    @Override public void info(String format, Object... arguments) { format(Log.INFO, format, arguments); }
    @Override public void info(String msg, Throwable t) { log(Log.INFO, msg, t); }

    @Override public boolean isWarnEnabled() { return true; }
    @Override public void warn(String msg) { log(Log.WARN, msg, null); }
    @Override public void warn(String format, Object arg) { format(Log.WARN, format, arg); }
    @Override public void warn(String format, Object arg1, Object arg2) { format(Log.WARN, format, arg1, arg2); }
    @Override public void warn(String format, Object... arguments) { format(Log.WARN, format, arguments); }
    @Override public void warn(String msg, Throwable t) { log(Log.WARN, msg, t); }

    @Override public boolean isErrorEnabled() { return true; }
    @Override public void error(String msg) { log(Log.ERROR, msg, null); }
    @Override public void error(String format, Object arg) { format(Log.ERROR, format, arg); }
    @Override public void error(String format, Object arg1, Object arg2) { format(Log.ERROR, format, arg1, arg2); }
    @Override public void error(String format, Object... arguments) { format(Log.ERROR, format, arguments); }
    @Override public void error(String msg, Throwable t) { log(Log.ERROR, msg, t); }
}
