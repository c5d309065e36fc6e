/*
 * Formats and parses dates through shared static formatters: an ISO 8601-style pattern for round
 * trips, locale-dependent date-time and report-signature text, a compact time stamp, and the
 * device's date format. fromISO8601 returns null instead of throwing on bad input.
 */
package com.fentatix.common;

import android.text.format.DateFormat;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateHelpers {

    private static final String FORMAT_ISO8601 = "yyyy-MM-dd'T'HH:mm:ssZZZZ";
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(FORMAT_ISO8601, Locale.US);
    private static final SimpleDateFormat DATE_TIME_FORMAT_STANDARD_US = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.getDefault());
    /**
     * No locale is given, so the default applies; hh is the 12-hour clock without AM/PM and a
     * single S prints milliseconds unpadded, so 3:04:05.007 PM gives 0304057, the same as the
     * matching AM time.
     */
    private static final SimpleDateFormat FILE_NAME_PREFIX = new SimpleDateFormat("hhmmssS");
    private static final SimpleDateFormat DATE_TIME_FORMAT_REPORT_SIGNATURE = new SimpleDateFormat("MMMM dd, yyyy, hh:mm a", Locale.getDefault());
    /**
     * Built once from the application context at class load, so later changes to the user's date
     * settings are not picked up.
     */
    private static java.text.DateFormat dateFormat = DateFormat.getDateFormat(FotoInApplication.getAppContext());

    public static String toISO8601(Date date) {
        return DATE_FORMAT.format(date);
    }

    public static String toDateTime(Date date) {
        return DATE_TIME_FORMAT_STANDARD_US.format(date);
    }

    public static Date fromISO8601(String dateISO8601) {
        try {
            return DATE_FORMAT.parse(dateISO8601);
        } catch (ParseException e) {
            L.log(AppPart.UNDEFINED, LogLevel.INFO, DateHelpers.class, "fromISO8601()", "Failed to parse ISO8601 date: " + dateISO8601);
            return null;
        }
    }

    /**
     * date is in epoch milliseconds and is wrapped in a Date before formatting.
     */
    public static String toReportSignatureDate(long date) {
        Date date_ = new Date(date);
        return DATE_TIME_FORMAT_REPORT_SIGNATURE.format(date_);
    }

    public static String toHourTime(Date date) {
        return FILE_NAME_PREFIX.format(date);
    }

    public static String getLocalizedDate(long date) {
        final Date date_ = new Date(date);
        return dateFormat.format(date_);
    }

}
