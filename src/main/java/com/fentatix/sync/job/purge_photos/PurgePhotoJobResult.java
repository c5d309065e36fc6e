/*
 * Result type for PurgePhotoJob; adds no state beyond AbstractSyncJobResult.
 */
package com.fentatix.sync.job.purge_photos;

import com.fentatix.sync.interfaces.SyncJobResult;
import com.fentatix.sync.job.abstract_sync.AbstractSyncJobResult;

public class PurgePhotoJobResult extends AbstractSyncJobResult
        implements SyncJobResult {
}
