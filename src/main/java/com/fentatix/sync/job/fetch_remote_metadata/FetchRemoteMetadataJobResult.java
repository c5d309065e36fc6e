/*
 * Carries the metadata list fetched by FetchRemoteMetadataJob, on top of the shared result state
 * of AbstractSyncJobResult. The list starts empty and the setter replaces it by reference.
 */
package com.fentatix.sync.job.fetch_remote_metadata;

import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.sync.interfaces.SyncJobResult;
import com.fentatix.sync.job.abstract_sync.AbstractSyncJobResult;

import java.util.ArrayList;
import java.util.List;

public class FetchRemoteMetadataJobResult extends AbstractSyncJobResult implements SyncJobResult {

    private List<PhotoMetadata> fetchedPhotoMetadata = new ArrayList<>();

    public final List<PhotoMetadata> getFetchedPhotoMetadata() {
        return fetchedPhotoMetadata;
    }

    public final void setFetchedPhotoMetadata(final List<PhotoMetadata> fetchedPhotoMetadata) {
        this.fetchedPhotoMetadata = fetchedPhotoMetadata;
    }
}
