/*
 * Typed result for SubmitLocalMetadataAndUploadPhotosJob; it adds no members to
 * AbstractSyncJobResult.
 */
package com.fentatix.sync.job.upload_photos_and_send_metadata;

import com.fentatix.sync.interfaces.SyncJobResult;
import com.fentatix.sync.job.abstract_sync.AbstractSyncJobResult;

public class SubmitLocalMetadataAndUploadPhotosJobResult extends AbstractSyncJobResult implements SyncJobResult {
}
