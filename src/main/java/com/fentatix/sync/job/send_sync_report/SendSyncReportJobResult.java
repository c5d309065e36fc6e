/*
 * Result type for the sync report job, adding nothing to the shared base result.
 */
package com.fentatix.sync.job.send_sync_report;

import com.fentatix.sync.interfaces.SyncJobResult;
import com.fentatix.sync.job.abstract_sync.AbstractSyncJobResult;

public class SendSyncReportJobResult extends AbstractSyncJobResult implements SyncJobResult
{

}
