/*
 * Event carrying an encoded user signature for a report question, together with the user name and
 * a timestamp. All four final fields take part in equals and hashCode. Two events therefore match
 * only when question id, timestamp, signature and name all agree, with null matching null.
 */
package com.fentatix.app.events.impl;

public class UpdateReportSignatureEvent {
    private final long questionId;
    private final String encodedUserSignature;
    private final String userName;
    private final long timestamp;

    public UpdateReportSignatureEvent( final long questionId, final String encodedUserSignature, final String userName, final long timestamp ) {
        this.questionId = questionId;
        this.encodedUserSignature = encodedUserSignature;
        this.userName = userName;
        this.timestamp = timestamp;
    }

    public long getQuestionId() {
        return questionId;
    }

    public String getEncodedUserSignature() {
        return encodedUserSignature;
    }

    public String getUserName() {
        return userName;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Writes the whole encoded signature and the user name in single quotes, so the output grows
     * with the signature's length.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder( "UpdateReportSignatureEvent{" );
        sb.append( "questionId=" ).append( questionId );
        sb.append( ", encodedUserSignature='" ).append( encodedUserSignature ).append( '\'' );
        sb.append( ", userName='" ).append( userName ).append( '\'' );
        sb.append( ", timestamp=" ).append( timestamp );
        sb.append( '}' );
        return sb.toString();
    }

    @Override
    public boolean equals( final Object o ) {
        if ( this == o ) {
            return true;
        }
        if ( !( o instanceof UpdateReportSignatureEvent ) ) {
            return false;
        }

        final UpdateReportSignatureEvent that = (UpdateReportSignatureEvent) o;

        // The primitive comparisons run before the string comparisons, so most mismatches return
        // without comparing strings.
        if ( questionId != that.questionId ) {
            return false;
        }
        if ( timestamp != that.timestamp ) {
            return false;
        }
        // Null-aware comparison: two null signatures are equal, while a null and a non-null
        // signature are not. The user name on the return line follows the same rule.
        if ( encodedUserSignature != null ? !encodedUserSignature.equals( that.encodedUserSignature ) : that.encodedUserSignature != null ) {
            return false;
        }
        return userName != null ? userName.equals( that.userName ) : that.userName == null;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, using the 31-multiplier pattern, so
        // equal events always hash alike; null strings contribute 0. With questionId 1, both
        // strings null and timestamp 0, the result is ((1 * 31 + 0) * 31 + 0) * 31 + 0 = 29791.
        int result = (int) ( questionId ^ ( questionId >>> 32 ) );
        result = 31 * result + ( encodedUserSignature != null ? encodedUserSignature.hashCode() : 0 );
        result = 31 * result + ( userName != null ? userName.hashCode() : 0 );
        result = 31 * result + (int) ( timestamp ^ ( timestamp >>> 32 ) );
        return result;
    }
}
