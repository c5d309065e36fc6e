/*
 * Typed result for SubmitLocalMetadataAndUploadReportsJob, which records its SyncExceptions here
 * through addException.
 */
package com.fentatix.sync.job.upload_report_pdf_and_send_metadata;

import com.fentatix.sync.interfaces.SyncJobResult;
import com.fentatix.sync.job.abstract_sync.AbstractSyncJobResult;

public class SubmitLocalMetadataAndUploadReportsJobResult extends AbstractSyncJobResult implements SyncJobResult {
}
