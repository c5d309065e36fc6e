/*
 * Carries the photo metadata entries the remote-metadata job saved, alongside whatever the
 * inherited result records.
 */
package com.fentatix.sync.job.store_remote_metadata;

import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.sync.interfaces.SyncJobResult;
import com.fentatix.sync.job.abstract_sync.AbstractSyncJobResult;

import java.util.ArrayList;
import java.util.List;

public class StoreRemoteMetadataJobResult extends AbstractSyncJobResult implements SyncJobResult {

    /**
     * Starts empty, so the getter returns a non-null list until the setter is given something
     * else. The getter hands out the live list.
     */
    private List<PhotoMetadata> updatedPhotoMetadata = new ArrayList<>();

    public final List<PhotoMetadata> getUpdatedPhotoMetadata() {
        return updatedPhotoMetadata;
    }

    public void setUpdatedPhotoMetadata(List<PhotoMetadata> updatedPhotoMetadata) {
        this.updatedPhotoMetadata = updatedPhotoMetadata;
    }

}
