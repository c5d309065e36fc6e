/*
 * Result type for ProjectGeofenceJob; adds no state beyond AbstractSyncJobResult.
 */
package com.fentatix.sync.job.geofence;

import com.fentatix.sync.interfaces.SyncJobResult;
import com.fentatix.sync.job.abstract_sync.AbstractSyncJobResult;

public class ProjectGeofenceJobResult extends AbstractSyncJobResult
        implements SyncJobResult {

}
