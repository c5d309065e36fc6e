/*
 * A fluent builder for SyncException: each with-method stores one value and returns the builder so
 * calls chain. build joins the job name and the operation into one operation string, then uses the
 * string constructor that takes a cause and details. The reason defaults to UNEXPECTED_ERROR.
 */
package com.fentatix.sync.exception;

public class SyncExceptionBuilder {

    private SyncException.FailureReason reason = SyncException.FailureReason.UNEXPECTED_ERROR;
    private String operation;
    private Throwable cause;
    private String syncJobName;
    private String reasonDetails;

    public SyncExceptionBuilder withReason(SyncException.FailureReason reason) {
        this.reason = reason;
        return this;
    }

    public SyncExceptionBuilder withSyncJobName(String syncJobName) {
        this.syncJobName = syncJobName;
        return this;
    }

    public SyncExceptionBuilder withOperation(String operation) {
        this.operation = operation;
        return this;
    }

    public SyncExceptionBuilder withCause(Throwable cause) {
        this.cause = cause;
        return this;
    }

    public SyncExceptionBuilder withReasonDetails(String reasonDetails) {
        this.reasonDetails = reasonDetails;
        return this;
    }

    public SyncException build() {
        String message;
        if (syncJobName != null) {
            // Example: job "Photos" with operation "upload" gives "Photos:upload", job alone gives
            // "Photos", and neither gives "Unknown".
            message = syncJobName + (operation == null ? "" : ":" + operation);
        } else {
            message = operation != null ? operation : "Unknown";
        }

        // String concatenation puts the text null inside the parentheses when no reason details
        // were set.
        return new SyncException(message, this.reason, this.cause, this.reasonDetails);
    }
}
