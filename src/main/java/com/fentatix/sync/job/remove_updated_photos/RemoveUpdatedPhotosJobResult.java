/*
 * Result type for the photo removal job, adding nothing to the shared base result.
 */
package com.fentatix.sync.job.remove_updated_photos;

import com.fentatix.sync.interfaces.SyncJobResult;
import com.fentatix.sync.job.abstract_sync.AbstractSyncJobResult;

public class RemoveUpdatedPhotosJobResult extends AbstractSyncJobResult implements SyncJobResult
{

}
