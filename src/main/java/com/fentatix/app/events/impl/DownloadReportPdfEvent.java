/*
 * Event naming a report by its id. Equality and hashing use only that id, so two events for the
 * same report are equal and collapse to one in hash-based collections.
 */
package com.fentatix.app.events.impl;

public class DownloadReportPdfEvent {
    private long reportId;

    public DownloadReportPdfEvent( long reportId ) {
        this.reportId = reportId;
    }

    public long getReportId() {
        return reportId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder( "DownloadReportPdfEvent{" );
        sb.append( "reportId=" ).append( reportId );
        sb.append( '}' );
        return sb.toString();
    }

    @Override
    public boolean equals( final Object o ) {
        if ( this == o ) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false without a separate check.
        if ( !( o instanceof DownloadReportPdfEvent ) ) {
            return false;
        }

        final DownloadReportPdfEvent that = (DownloadReportPdfEvent) o;

        return reportId == that.reportId;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low 32, the same formula as Long.hashCode. For example,
        // id 1 hashes to 1.
        return (int) ( reportId ^ ( reportId >>> 32 ) );
    }
}
