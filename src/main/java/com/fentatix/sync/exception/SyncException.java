/*
 * A checked exception for a failed sync step that carries a failure reason and an operation name,
 * which is either a SyncAction constant's name or a free string. Constructors take their message
 * as given, from a resource text looked up through S, or as "<operation> failed due to <reason>"
 * with optional details in parentheses. getMessage appends the operation and the reason in
 * brackets, and toString adds the cause's class and message.
 */
package com.fentatix.sync.exception;

import com.fentatix.cloudprovider.exception.CloudProviderStorageException;
import com.fentatix.common.string_resource.S;

public class SyncException extends Exception {

    private static final long serialVersionUID = -5878352736109276647L;

    final FailureReason failureReason;
    final String operation;

    public SyncException(FailureReason failureReason, SyncAction action, Throwable t) {
        // t must not be null, because its message is read here. Example: UPLOAD_METADATA,
        // CLOUD_STORAGE_ERROR and a cause message "timeout" give "UPLOAD_METADATA failed due to
        // CLOUD_STORAGE_ERROR (timeout)".
        super(action.toString() + " failed due to " + failureReason
              .toString() + " (" + t.getMessage() + ")", t);
        this.failureReason = failureReason;
        // In the SyncAction constructors the operation is the constant's enum name.
        this.operation = action.toString();
    }

    public SyncException(String string, FailureReason failureReason, SyncAction action) {
        super(string);
        this.failureReason = failureReason;
        this.operation = action.toString();
    }

    public SyncException(String string, Throwable t, FailureReason failureReason, SyncAction action) {
        super(string, t);
        this.failureReason = failureReason;
        this.operation = action.toString();
    }

    public SyncException(int resId, FailureReason failureReason, SyncAction action) {
        super(S.get(resId));
        this.failureReason = failureReason;
        this.operation = action.toString();
    }

    public SyncException(int resId, String detail, FailureReason failureReason, SyncAction action) {
        super(S.get(resId, detail));
        this.failureReason = failureReason;
        this.operation = action.toString();
    }

    public SyncException(int resId, String detail, FailureReason failureReason, SyncAction action, Throwable t) {
        super(S.get(resId, detail), t);
        this.failureReason = failureReason;
        this.operation = action.toString();
    }


    public SyncException(int resId, Throwable t, FailureReason failureReason, SyncAction action) {
        super(S.get(resId), t);
        this.failureReason = failureReason;
        this.operation = action.toString();
    }

    /**
     * The resource text becomes the operation string, and the reason is fixed to
     * CLOUD_STORAGE_ERROR by the constructor below.
     */
    public SyncException(int resId, CloudProviderStorageException cause) {
        this(S.get(resId), cause);
    }

    public SyncException(String syncAction, CloudProviderStorageException e) {
        super(syncAction + " failed due to " + FailureReason.CLOUD_STORAGE_ERROR.toString() + " (" + e.getMessage() + ")", e);
        this.operation = syncAction;
        this.failureReason = FailureReason.CLOUD_STORAGE_ERROR;
    }

    /**
     * The resource text becomes the operation string that the constructor below puts at the start
     * of the message.
     */
    public SyncException(int resId, FailureReason failureReason) {
        this(S.get(resId), failureReason);
    }

    public SyncException(String syncAction, FailureReason failureReason) {
        super(syncAction + " failed due to " + failureReason.toString());
        this.operation = syncAction;
        this.failureReason = failureReason;
    }

    public SyncException(String syncAction, FailureReason failureReason, Throwable t) {
        super(syncAction + " failed due to " + failureReason.toString(), t);
        this.operation = syncAction;
        this.failureReason = failureReason;
    }

    public SyncException(String syncAction, FailureReason failureReason, String reasonDetails) {
        super(syncAction + " failed due to " + failureReason.toString() + " (" + reasonDetails + ")" );
        this.operation = syncAction;
        this.failureReason = failureReason;
    }

    public SyncException(String syncAction, FailureReason failureReason, Throwable t, String reasonDetails) {
        super(syncAction + " failed due to " + failureReason.toString() + " (" + reasonDetails + ")", t);
        this.operation = syncAction;
        this.failureReason = failureReason;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMessage() {
        // The message is never returned alone. For example, new SyncException("Upload",
        // DEVICE_DISABLED) yields "Upload failed due to DEVICE_DISABLED [Upload]
        // [DEVICE_DISABLED]", so string operations appear twice.
        return super.getMessage() + " [" + operation + "] " + "[" + failureReason + "]";
    }

    @Override
    public String toString() {
        String s = getMessage();
        if (getCause() == null) {
            return s;
        }
        // Only the simple class name of the cause is kept, for example "IOException - <cause
        // message>".
        return s + ". Cause: " + getCause().getClass().getSimpleName() + " - " + getCause().getMessage();
    }

    public final FailureReason getFailureReason() {
        return this.failureReason;
    }

    public final String getOperation() {
        return this.operation;
    }

    /**
     * Each constant's name becomes the operation string in the SyncAction constructors.
     */
    public enum SyncAction {
        GET_OR_CREATE_CLOUD_FOLDER,
        UPLOAD_METADATA,
        UPLOAD_FILE_TO_CLOUD,
        FETCH_REMOTE_METADATA,
        DOWNLOADING_COMPANY_LOGO,
        MOVE_FILE_ON_CLOUD,
        RENAME_FILE_ON_CLOUD,
        APPLY_PERMISSIONS_AND_SETTINGS,
        DOWNLOAD_REPORT_CONFIG,
        UPLOAD_APP_LOG_FILE,
        UPLOADED_LOG_FILE_NOTIFICATION,
        GET_LOG_FILE_UPLOAD_CREDENTIALS,
        GET_PATH_FROM_PATH_CREATOR,
        SEND_SYNC_REPORT,
        UPLOAD_REPORT_METADATA,
        FETCH_REPORT_STATUS
    }

    /**
     * Stored as is and printed by name in messages; SyncExceptionBuilder uses UNEXPECTED_ERROR as
     * its default.
     */
    public enum FailureReason {
        LOCAL_STORAGE_NOT_AVAILABLE,
        FOTOIN_REST_IO_ERROR,
        FOTOIN_REST_API_ERROR,
        FOTOIN_REST_API_AUTHENTICATION,
        ACCESSING_STORAGE_PROVIDER,
        CLOUD_STORAGE_ERROR,
        CLOUD_STORAGE_AUTHENTICATION,
        CLOUD_STORAGE_RATE_LIMITING,
        DEVICE_DISABLED,
        OLD_APP_VERSION,
        LOCAL_FILE_DOES_NOT_EXIST,
        PATH_CREATOR_NOT_AVAILABLE,
        SLOW_MOBILE_CONNECTION_SPEED,
        MOBILE_SYNC_VIDEO_DISABLED,
        UNEXPECTED_ERROR
    }

}
