/*
 * Uploads the device log file when more than six hours have passed since the last upload and an
 * error or worse has been registered. The workflow fetches logging credentials, uploads the file
 * built by LogCreator, resets the stored level and timestamp, then tells the server which files
 * were uploaded. A SyncException at any step skips the remaining steps, is logged, and is recorded
 * in the result instead of propagating.
 */
package com.fentatix.sync.job.logging;

import android.content.Context;

import com.fentatix.common.domain.json.mapper.LoggingCredentialsJsonMapper;
import com.fentatix.common.domain.logging.LoggingCredentials;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.logging.service.LogCreator;
import com.fentatix.common.logging.storage.LoggingStorage;
import com.fentatix.storage.json.Preferences;
import com.fentatix.sync.SyncContext;
import com.fentatix.sync.exception.SyncException;
import com.fentatix.sync.interfaces.SyncProgressListener;
import com.fentatix.sync.job.abstract_sync.AbstractSyncJob;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LoggingJob extends AbstractSyncJob {

    /**
     * All durations are in milliseconds: HOURS_6 = 21,600,000.
     */
    private static final long MINUTE = 60 * 1000;
    private static final long HOUR = 60 * MINUTE;
    private static final long HOURS_6 = 6 * HOUR;
    private static final long SECOND = 1000;

    private final LoggingJobResult jobResult = new LoggingJobResult();

    public LoggingJob(
            final SyncContext syncContext,
            final SyncProgressListener syncProgressListener) {
        super(syncContext, syncProgressListener);
    }

    @Override public LoggingJobResult execute() throws SyncException {
        // Wall-clock difference. If the clock is set back this turns negative, which falls outside
        // the window below (more than 6 h).
        long timePassedFromLastLogging = getTimePassedFromLastLogUpload();
        LogLevel highestLevel = LoggingStorage.getHighestLogLevelRegistered();

        // Within the window, logs holding an error or worse are uploaded
        if (timePassedFromLastLogging > HOURS_6) {
            if (highestLevel.isHigherOrEqualThan(LogLevel.ERROR)) {
                executeLogSendingWorkflow();
            }
        }

        return jobResult;
    }

    private long getTimePassedFromLastLogUpload() {
        long timeLastLogSent = LoggingStorage.getTimeLastLogWasSent();
        return new Date().getTime() - timeLastLogSent;
    }

    private void executeLogSendingWorkflow() {
        LoggingCredentials loggingCredentials;

        try {
            loggingCredentials = getLoggingCredentials();
            LogLevel highestLevel = LoggingStorage.getHighestLogLevelRegistered();
            // Despite the name this is the current timestamp, taken before uploading; it becomes
            // the new last-sent time.
            final long timePassedSinceLastLog = new Date().getTime();
            List<String> uploadedLogFileNames = uploadLogFiles(loggingCredentials);
            // Reset runs only after the credentials fetch and upload succeeded, so a failure there
            // leaves the level and timestamp untouched and a later run tries again. Because reset
            // comes before the notification, a failed notification still counts as a completed
            // upload.
            resetLoggingData(timePassedSinceLastLog);
            notifyFotoInServerAboutUploadedLogFiles(highestLevel, uploadedLogFileNames);

        } catch (SyncException syncException) {
            L.log(AppPart.SYNC, LogLevel.ERROR, LoggingJob.class, "executeLogSendingWorkflow()", "Error uploading log file to server with error: " + syncException.getMessage());
            jobResult.addException(syncException);
        }
    }

    private void resetLoggingData(final long timePassedSinceLastLog) {
        LoggingStorage.clearHighestLogLevelRegistered();
        LoggingStorage.setTimeLastLogWasSent(timePassedSinceLastLog);
    }

    private void notifyFotoInServerAboutUploadedLogFiles(LogLevel highestLevel, List<String> uploadedLogFileNames) throws SyncException {
        // The returned true is discarded; only the side effect of sending the notification
        // matters.
        makeRestApiCall(fotoInRestClient -> {
            fotoInRestClient.sendLoggingNotification(highestLevel, uploadedLogFileNames);
            return true;
        });
    }

    private List<String> uploadLogFiles(LoggingCredentials loggingCredentials) throws SyncException {
        File file = LogCreator.create();
        List<String> uploadedLogFileNames = new ArrayList<>();
        // When LogCreator yields no file, nothing is uploaded and the server is notified with an
        // empty list.
        if (file != null) {
            String fileName = makeRestApiCall(fotoInRestClient -> fotoInRestClient.uploadLogFile(loggingCredentials, file));
            uploadedLogFileNames.add(fileName);
        }
        return uploadedLogFileNames;
    }

    private LoggingCredentials getLoggingCredentials() throws SyncException {
        String appVersionName = Preferences.getAppVersionLong();
        return LoggingCredentialsJsonMapper.map(
                makeRestApiCall(fotoInRestClient -> fotoInRestClient.getLoggingCredentials(appVersionName)));
    }

    @Override protected String getProgressStatusMessage(Context context) {
        return null;
    }
}
