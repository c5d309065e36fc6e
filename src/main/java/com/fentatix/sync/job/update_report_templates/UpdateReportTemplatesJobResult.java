/*
 * Adds nothing of its own. The report template job records its download errors here through the
 * inherited addException.
 */
package com.fentatix.sync.job.update_report_templates;

import com.fentatix.sync.interfaces.SyncJobResult;
import com.fentatix.sync.job.abstract_sync.AbstractSyncJobResult;

public class UpdateReportTemplatesJobResult extends AbstractSyncJobResult implements SyncJobResult {

}
