/*
 * Result type for LoggingJob; adds no state beyond AbstractSyncJobResult.
 */
package com.fentatix.sync.job.logging;

import com.fentatix.sync.interfaces.SyncJobResult;
import com.fentatix.sync.job.abstract_sync.AbstractSyncJobResult;

public class LoggingJobResult extends AbstractSyncJobResult
        implements SyncJobResult {
}
