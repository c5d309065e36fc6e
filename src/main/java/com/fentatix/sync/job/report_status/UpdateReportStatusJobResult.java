/*
 * Result type for the report status job, adding nothing to the shared base result.
 */
package com.fentatix.sync.job.report_status;

import com.fentatix.sync.interfaces.SyncJobResult;
import com.fentatix.sync.job.abstract_sync.AbstractSyncJobResult;

public class UpdateReportStatusJobResult extends AbstractSyncJobResult implements SyncJobResult
{

}
