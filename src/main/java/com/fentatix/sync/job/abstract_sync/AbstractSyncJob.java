/*
 * Base class for sync jobs that share a SyncContext and report to a SyncProgressListener.
 * Subclasses implement execute() and a status message, and use the protected helpers to reach the
 * context's Android context, report data, company id and REST client. Progress is tracked as a
 * current/total work counter: setWorkTotal resets it, incrementWork advances it, and
 * updateProgressWithPercentage turns it into a percentage for the listener. Failures are wrapped
 * into SyncException instances whose message starts with the concrete job's simple class name,
 * both through the createSyncException overloads and through makeRestApiCall.
 */
package com.fentatix.sync.job.abstract_sync;

import android.content.Context;

import com.fentatix.cloudprovider.exception.CloudProviderStorageException;
import com.fentatix.common.domain.sync_report.SyncReportData;
import com.fentatix.common.network.client.FotoInRestClient;
import com.fentatix.common.network.client.FotoInRestClientCall;
import com.fentatix.common.network.client.exception.FotoInAuthenticationException;
import com.fentatix.common.network.client.exception.FotoInClientException;
import com.fentatix.common.string_resource.S;
import com.fentatix.sync.SyncContext;
import com.fentatix.sync.exception.SyncException;
import com.fentatix.sync.interfaces.SyncJobResult;
import com.fentatix.sync.interfaces.SyncProgressListener;

import java.io.IOException;

public abstract class AbstractSyncJob {
    private final SyncContext syncContext;
    private final SyncProgressListener syncProgressListener;
    /**
     * Work units done since the last setWorkTotal call; only setWorkTotal resets it.
     */
    private long current = 0;
    /**
     * Expected work units; zero until setWorkTotal is called, which makes the percentage zero.
     */
    private long total = 0;

    public AbstractSyncJob(SyncContext syncContext, SyncProgressListener syncProgressListener) {
        this.syncContext = syncContext;
        this.syncProgressListener = syncProgressListener;
    }

    /**
     * Should be used to preset the total work
     * prior to iterating through the items and incrementing
     * the progress.
     */
    protected void setWorkTotal(long total) {
        // Resetting current here lets one job run several counted phases in turn, each starting
        // again from zero.
        current = 0;
        this.total = total;
    }

    /**
     * The work amount is incremented by the amount specified.
     */
    protected void incrementWork(long amount) {
        current += amount;
    }

    /**
     * The work amount is incremented by one.
     */
    protected void incrementWork() {
        incrementWork(1);
    }

    /**
     * Returns the current progress percentage, capped at 100.
     */
    private int getCurrentPercentage() {
        // Guards the division below, so a job that never set a total reports 0 instead of throwing
        // ArithmeticException.
        if (total == 0) return 0;
        // Integer division truncates, so 3 of 8 items gives 300 / 8 = 37. Incrementing past the
        // total, for example 10 of 8, is capped at 100.
        return Math.min(100, (int) ((current * 100) / total));
    }

    protected final Context getContext() {
        return syncContext.getContext();
    }

    protected final SyncReportData getSyncReportData() {
        return syncContext.getSyncReportData();
    }

    protected final Long getCompanyId() {
        return syncContext.getCompanyId();
    }

    protected final FotoInRestClient getRestClient() {
        return syncContext.getRestClient();
    }

    protected abstract String getProgressStatusMessage(Context context);

    public abstract SyncJobResult execute() throws SyncException, CloudProviderStorageException;

    protected void updateProgress() {
        // Sends -1 instead of a computed percentage, together with the subclass's own status
        // message.
        updateProgress(getProgressStatusMessage(getContext()), -1);
    }

    protected void updateProgressWithPercentage(String statusPart) {
        int percentage = getCurrentPercentage();
        updateProgress(statusPart, percentage);
    }

    protected final void updateProgress(String statusMsg, int progress) {
        syncProgressListener.update(statusMsg, progress);
    }

    protected final void notifyThatThumbnailsAreDownloaded() {
        syncProgressListener.thumbnailsDownloadFinished();
    }

    protected final void notifyThatRemoteMetadataIsUpdated() {
        syncProgressListener.remoteMetadataIsUpdated();
    }

    protected SyncException createSyncException(SyncException.FailureReason reason) {
        return new SyncException(this.getClass().getSimpleName(), reason);
    }

    protected SyncException createSyncException(SyncException.FailureReason reason, Throwable e) {
        return new SyncException(this.getClass().getSimpleName(), reason, e);
    }

    protected SyncException createSyncException(SyncException.FailureReason reason, String message) {
        // The message becomes "ClassName:message", so the failing job can be identified from the
        // text alone.
        return new SyncException(this.getClass().getSimpleName() + ":" + message, reason);
    }

    protected SyncException createSyncException(SyncException.FailureReason reason, int messageId) {
        // Resolves the string resource id through S before building the prefixed message.
        return createSyncException(reason, S.get(messageId));
    }

    protected SyncException createSyncException(SyncException.FailureReason reason, String message, Throwable e) {
        return new SyncException(this.getClass().getSimpleName() + ":" + message, reason, e);
    }

    protected <T> T makeRestApiCall(FotoInRestClientCall<T> call) throws SyncException {
        // Only the job's class name becomes the message; the caught exception is mapped to a
        // failure reason, one per client exception type.
        String s = this.getClass().getSimpleName();
        String message = s;
        try {
            // The call runs against the context's REST client, and each checked client failure
            // below becomes a SyncException with a matching failure reason.
            return call.makeCall(syncContext.getRestClient());
        } catch (FotoInClientException e) {
            throw new SyncException(message, SyncException.FailureReason.FOTOIN_REST_API_ERROR);
        } catch (FotoInAuthenticationException e) {
            throw new SyncException(message, SyncException.FailureReason.FOTOIN_REST_API_AUTHENTICATION);
        } catch (IOException e) {
            throw new SyncException(message, SyncException.FailureReason.FOTOIN_REST_IO_ERROR);
        }
    }

    protected <T> T makeRestApiCall(FotoInRestClientCall<T> call, String message) throws SyncException {
        // Prefixes the caller's message with the class name, in the same "ClassName:message" form
        // as createSyncException.
        message = this.getClass().getSimpleName() + ":" + message;
        try {
            return call.makeCall(syncContext.getRestClient());
        } catch (FotoInClientException e) {
            throw new SyncException(message, SyncException.FailureReason.FOTOIN_REST_API_ERROR);
        } catch (FotoInAuthenticationException e) {
            throw new SyncException(message, SyncException.FailureReason.FOTOIN_REST_API_AUTHENTICATION);
        } catch (IOException e) {
            throw new SyncException(message, SyncException.FailureReason.FOTOIN_REST_IO_ERROR);
        }
    }
}
