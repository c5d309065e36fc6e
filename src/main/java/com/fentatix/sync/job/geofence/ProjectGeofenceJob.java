/*
 * Turns the project list given at construction into Geofence objects and hands them to the
 * geofence service in one call. The VOID callback means the registration outcome is not observed,
 * so nothing is ever added to the returned result. The null status message gives no progress text.
 */
package com.fentatix.sync.job.geofence;

import android.content.Context;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.domain.json.entity.ProjectInfoJson;
import com.fentatix.common.mapper.FotoInProjectToGeofenceMapper;
import com.fentatix.service.location.GeofenceService;
import com.fentatix.sync.SyncContext;
import com.fentatix.sync.interfaces.SyncProgressListener;
import com.fentatix.sync.job.abstract_sync.AbstractSyncJob;
import com.google.android.gms.location.Geofence;

import java.util.List;

public class ProjectGeofenceJob extends AbstractSyncJob {

    private final List<ProjectInfoJson> geofenceProjects;

    private final ProjectGeofenceJobResult jobResult = new ProjectGeofenceJobResult();

    public ProjectGeofenceJob(
            final SyncContext syncContext,
            final SyncProgressListener syncProgressListener,
            final List<ProjectInfoJson> projectInfoJsons) {
        super(syncContext, syncProgressListener);
        // Kept by reference, so changes the caller makes to the list before execute runs are what
        // gets mapped.
        this.geofenceProjects = projectInfoJsons;
    }

    @Override public ProjectGeofenceJobResult execute() {
        List<Geofence> geofences = FotoInProjectToGeofenceMapper.map(geofenceProjects);
        FotoInApplication.getGeofenceService()
                .setGeofences(geofences, GeofenceService.GeofenceServiceCallback.VOID);
        return jobResult;
    }

    @Override protected String getProgressStatusMessage(final Context context) {
        return null;
    }
}
