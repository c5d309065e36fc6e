/*
 * Callback through which sync jobs report status text, progress and milestones.
 */
package com.fentatix.sync.interfaces;

public interface SyncProgressListener {

    public void update(String statusMsg, int progress);

    void thumbnailsDownloadFinished();

    void remoteMetadataIsUpdated();

}
