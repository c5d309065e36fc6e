/*
 * Result of the permissions and settings job. It adds to the base result whether the company logo
 * changed, the reports to download and the projects used for geofencing, all set by the job after
 * a successful fetch. Failure state comes from the exceptions inherited from
 * AbstractSyncJobResult.
 */
package com.fentatix.sync.job.check_permission_and_settings;

import com.fentatix.common.domain.json.entity.ProjectInfoJson;
import com.fentatix.common.domain.json.entity.ReportInfoJson;
import com.fentatix.sync.interfaces.SyncJobResult;
import com.fentatix.sync.job.abstract_sync.AbstractSyncJobResult;

import java.util.ArrayList;
import java.util.List;

public class CheckPermissionsAndSettingsJobResult extends AbstractSyncJobResult implements SyncJobResult {
    private boolean companyLogoChanged;
    /**
     * Starts as an empty list, but setReportsForDownload may replace it with null, and the getter
     * returns whatever was set.
     */
    private List<ReportInfoJson> reports = new ArrayList<>();
    private List<ProjectInfoJson> geofenceProjects = new ArrayList<ProjectInfoJson>();

    public final boolean isCompanyLogoChanged() {
        return companyLogoChanged;
    }

    public void setCompanyLogoChanged(boolean isCompanyLogoChanged) {
        this.companyLogoChanged = isCompanyLogoChanged;
    }

    public final List<ReportInfoJson> getReportsForDownload() {
        return this.reports;
    }

    /*
     * Never null; an empty list is returned when no projects were set.
     */
    public final List<ProjectInfoJson> getProjectsForGeofence() {
        // The setter accepts null, so this getter substitutes a new empty list each time. Changes
        // made to that list are not kept.
        return geofenceProjects == null ? new ArrayList<ProjectInfoJson>() : geofenceProjects;
    }

    public final void setGeofenceProjects(List<ProjectInfoJson> projects) {
        this.geofenceProjects = projects;
    }

    public final void setReportsForDownload(List<ReportInfoJson> reports) {
        this.reports = reports;
    }

}
