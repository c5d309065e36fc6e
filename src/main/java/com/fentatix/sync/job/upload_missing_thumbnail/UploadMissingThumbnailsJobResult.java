/*
 * Typed result for the missing-thumbnail job, which adds its SyncExceptions here through
 * addException.
 */
package com.fentatix.sync.job.upload_missing_thumbnail;

import com.fentatix.sync.interfaces.SyncJobResult;
import com.fentatix.sync.job.abstract_sync.AbstractSyncJobResult;

public class UploadMissingThumbnailsJobResult extends AbstractSyncJobResult implements SyncJobResult {
}
