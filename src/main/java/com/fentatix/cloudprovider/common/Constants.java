/*
 * Shares multipart framing strings and time spans in milliseconds.
 */
package com.fentatix.cloudprovider.common;

public final class Constants {

    /**
     * Same text as the boundary written into ContentType's multipart values; keep both equal.
     */
    public static final String boundary = "*****++++++************++++++++++++";

    public static final String twoHyphens = "--";

    public static final String end = "\r\n";

    public static final int ONE_SECOND = 1000;

    public static final int THREE_SECONDS = 3 * ONE_SECOND;

    public static final int ONE_MINUTE = 60 * ONE_SECOND;

    public static final int ONE_HOUR = 60 * ONE_MINUTE;

    public static final int ONE_DAY = 24 * ONE_HOUR;

    /**
     * 365L forces long math: a year is 31,536,000,000 ms, beyond int's 2,147,483,647.
     */
    public static final long ONE_YEAR = 365L * (ONE_DAY);

    public static final int CONNECT_TIMEOUT_MS = 1 * ONE_MINUTE;

    public static final int READ_TIMEOUT_MS = 1 * ONE_MINUTE;

    private Constants() {
    }

}
