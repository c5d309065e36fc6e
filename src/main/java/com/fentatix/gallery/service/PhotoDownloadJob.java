/*
 * Records a cancel request for the download of one named photo and passes it on to an attached
 * CloudProviderCancelable. A cancel counts only while the job is not marked finished and the given
 * filename equals the stored one. isCanceled exposes the recorded request to whoever runs the
 * download.
 */
package com.fentatix.gallery.service;

import com.fentatix.cloudprovider.common.callback.CloudProviderCancelable;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;

public class PhotoDownloadJob {

    private final String photoFilename;
    private boolean cancelRequested;
    private boolean isFinished;
    private CloudProviderCancelable downloadFileJob = null;

    public PhotoDownloadJob(String p_photoFilename) {
        this.photoFilename = p_photoFilename;
        this.cancelRequested = false;
        this.isFinished = false;
    }

    /**
     * A null or different filename is ignored, since equals returns false for it. If no cancelable
     * is attached yet, only the flag records the request. setDownloadFileJobAndFile does not check
     * that flag, so a cancelable attached later is not cancelled here.
     */
    public void cancel(String p_photoFilename) {
        L.log(AppPart.GALLERY, LogLevel.DEBUG, PhotoDownloadJob.class, "cancel",
                "START: photo filename: '" + p_photoFilename + "', isFinished: '" + isFinished + "', photoFilename.equals(p_photoFilename): " +
                        "'" + photoFilename.equals(p_photoFilename) + "'");
        if (!isFinished && photoFilename.equals(p_photoFilename)) {
            cancelRequested = true;

            if (downloadFileJob != null) {
                L.log(AppPart.GALLERY, LogLevel.DEBUG, PhotoDownloadJob.class, "cancel", "Calling downloadFileJob.cancel();");
                downloadFileJob.cancelOperation();
            }
        }
        L.log(AppPart.GALLERY, LogLevel.DEBUG, PhotoDownloadJob.class, "cancel", "END: photo filename: '" + p_photoFilename + "'");
    }

    public boolean isCanceled() {
        return cancelRequested;
    }

    public void markFinished() {
        L.log(AppPart.GALLERY, LogLevel.DEBUG, PhotoDownloadJob.class, "markFinished", "START: photo filename: '" + photoFilename +
                "'");
        // From here on cancel does nothing, and the flag keeps whatever value it had.
        isFinished = true;
    }

    public void setDownloadFileJobAndFile(CloudProviderCancelable downloadFileJob) {
        L.log(AppPart.GALLERY, LogLevel.DEBUG, PhotoDownloadJob.class, "setDownloadFileJobAndFile", "START:  photo filename: '" +
                photoFilename + "'");
        // Replaces any earlier cancelable without cancelling it.
        this.downloadFileJob = downloadFileJob;
    }

    @Override
    public String toString() {
        return "PhotoDownloadJob [photoFilename=" + photoFilename + ", cancelRequested=" + cancelRequested + ", isFinished=" + isFinished +
                ", downloadFileJob=" + downloadFileJob + "]";
    }
}
