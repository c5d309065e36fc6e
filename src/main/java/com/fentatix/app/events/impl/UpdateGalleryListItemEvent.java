/*
 * Event describing the sync state of one gallery photo: its id, the set of modified statuses, the
 * number of sync attempts and the time of the last attempt. The fields are set once in the
 * constructor and only read afterwards, although they are not final. The status set is kept as the
 * same reference that was passed in.
 */
package com.fentatix.app.events.impl;

import com.fentatix.common.domain.photo.metadata.PhotoMetadataModifiedStatus;

import java.util.Set;

public class UpdateGalleryListItemEvent {
    private long photoId;
    private Set<PhotoMetadataModifiedStatus> modifiedStatus;
    private int syncAttempts;
    private long lastSyncAttemptTime;

    public UpdateGalleryListItemEvent(
            final long photoId,
            final Set<PhotoMetadataModifiedStatus> modifiedStatus,
            final int syncAttempts,
            final long lastSyncAttemptTime
    ) {
        this.photoId = photoId;
        this.modifiedStatus = modifiedStatus;
        this.syncAttempts = syncAttempts;
        this.lastSyncAttemptTime = lastSyncAttemptTime;
    }

    public long getPhotoId() {
        return photoId;
    }

    public Set<PhotoMetadataModifiedStatus> getModifiedStatus() {
        return modifiedStatus;
    }

    public int getSyncAttempts() {
        return syncAttempts;
    }

    public long getLastSyncAttemptTime() {
        return lastSyncAttemptTime;
    }

    /**
     * Prints all four fields in constructor order, with the status set in its own toString format
     * and a null set printed as null.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder( "UpdateGalleryListItemEvent{" );
        sb.append( "photoId=" ).append( photoId );
        sb.append( ", modifiedStatus=" ).append( modifiedStatus );
        sb.append( ", syncAttempts=" ).append( syncAttempts );
        sb.append( ", lastSyncAttemptTime=" ).append( lastSyncAttemptTime );
        sb.append( '}' );
        return sb.toString();
    }
}
