/*
 * Checked exception that tags a storage failure with a reason and the action that was in progress.
 * A factory translates the lower-level exceptions into a reason by their type. The class keeps its
 * own cause field and overrides getCause and getMessage, so both come from its fields and not from
 * the base Throwable state.
 */
package com.fentatix.cloudprovider.exception;

import com.fentatix.cloudprovider.exception.egnyte.EgnyteExceedException;
import com.fentatix.cloudprovider.exception.rest.CloudProviderRestException;
import com.fentatix.cloudprovider.exception.unchecked.CloudProviderAuthFailureException;
import com.fentatix.cloudprovider.exception.unchecked.CloudProviderException;
import com.fentatix.cloudprovider.exception.unchecked.CloudProviderServerException;

public class CloudProviderStorageException extends Exception {

    private static final long serialVersionUID = -9193173745040536387L;

    final ExceptionReason reason;
    final Action action;
    /**
     * Shadows Throwable's cause. The constructor never passes a cause to super, so the base cause
     * stays unset and getCause below returns this field instead.
     */
    final Exception cause;

    public CloudProviderStorageException(ExceptionReason reason, Action action, Exception e) {
        this.reason = reason;
        this.action = action;
        this.cause = e;
    }

    /**
     * Only the type of clpException chooses the reason, while the stored cause is the separate
     * exception argument. Checks run from top to bottom, so a subclass goes to the first type it
     * matches. A null clpException fails every instanceof test and falls through to UNKNOWN.
     */
    public static CloudProviderStorageException create(
            CloudProviderException clpException,
            Action action,
            Exception exception) {

        if (clpException instanceof CloudProviderRestException) {
            return new CloudProviderStorageException(ExceptionReason.API_ERROR, action, exception);
        } else if (clpException instanceof CloudProviderServerException) {
            return new CloudProviderStorageException(ExceptionReason.ERROR_RESPONSE_FROM_SERVER, action, exception);
        } else if (clpException instanceof CloudProviderAuthFailureException) {
            return new CloudProviderStorageException(ExceptionReason.AUTH_FAILURE, action, exception);
        } else if (clpException instanceof EgnyteExceedException) {
            return new CloudProviderStorageException(ExceptionReason.RATE_LIMIT_EXCEEDED, action, exception);
        } else {
            return new CloudProviderStorageException(ExceptionReason.UNKNOWN, action, exception);
        }
    }

    public final ExceptionReason getReason() {
        return reason;
    }

    public final Action getAction() {
        return action;
    }

    @Override
    public String getMessage() {
        return toString();
    }

    @Override
    public final Exception getCause() {
        return cause;
    }

    @Override
    public String toString() {
        return "CloudProviderStorageException [reason=" + (reason != null ? reason.name() : "UNKNOWN") + ", action="
                + (action != null ? action.name() : "UNKNOWN")
                + ", cause: " + cause + "]";
    }
}
