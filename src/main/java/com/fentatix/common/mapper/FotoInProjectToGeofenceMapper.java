/*
 * Converts a list of project records into Google Play services Geofence objects, one per valid
 * project, or none for a project that fails. Only each project's first location is used. It
 * supplies the centre and radius of a circular region that triggers on enter and expires after 30
 * days. The project name is the request id. Invalid projects are skipped silently, and builder
 * failures are logged as warnings and skipped. A null input list yields an empty list.
 */
package com.fentatix.common.mapper;

import com.fentatix.common.domain.json.entity.ProjectInfoJson;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.google.android.gms.location.Geofence;

import java.util.ArrayList;
import java.util.List;

public class FotoInProjectToGeofenceMapper {

    /**
     * HOUR is 3,600,000 ms. DAY is 24 times that, 86,400,000 ms. The long type keeps 30 * DAY =
     * 2,592,000,000 ms from overflowing int.
     */
    private static final long HOUR = 60 * 60 * 1000;
    private static final long DAY = 24 * HOUR;
    private static final long MINUTE = 60 * 1000;

    public static List<Geofence> map(List<ProjectInfoJson> projectsInfoJson) {

        List<Geofence> geofences = new ArrayList<>();

        if (projectsInfoJson != null) {

            for (ProjectInfoJson projectInfoJson : projectsInfoJson) {
                // The validity check guarantees that locations is non-empty before get(0) is
                // called below.
                if (isProjectValid(projectInfoJson)) {
                    try {
                        // The radius is a boxed number narrowed with floatValue, because
                        // setCircularRegion takes a float radius in metres.
                        Geofence geofence = new Geofence.Builder().setRequestId(projectInfoJson.getProjectName()).setCircularRegion(
                                projectInfoJson.getLocations().get(0).getLatitude(),
                                projectInfoJson.getLocations().get(0).getLongitude(),
                                projectInfoJson.getLocations().get(0).getRadius().floatValue()).setExpirationDuration(30 * DAY)
                                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build();

                        geofences.add(geofence);
                    }
                    catch (IllegalArgumentException iae) {
                        // The Geofence builder reports bad input with IllegalArgumentException.
                        // Catching it here drops only that project and keeps mapping the rest.
                        L.log(AppPart.SYNC, LogLevel.WARNING, FotoInProjectToGeofenceMapper.class, "map",
                                "Error for project: " + projectInfoJson.getProjectName() + "!!! " + iae.getMessage());
                    }
                }
            }
        }

        return geofences;
    }
    
    /**
     * Checks that the project has a first location which is not at 0,0 and whose radius is at least 2.
     */
    private static boolean isProjectValid(ProjectInfoJson projectInfoJson) {
        if (projectInfoJson == null) return false;
        
        if (projectInfoJson.getLocations() == null) return false;
        
        if (projectInfoJson.getLocations().isEmpty()) return false;
        
        // A location is rejected only when both coordinates are zero. For example, (0, 15) passes
        // this check.
        if (projectInfoJson.getLocations().get(0).getLatitude() == 0 && projectInfoJson.getLocations().get(0).getLongitude() == 0) return false;
        
        if (projectInfoJson.getLocations().get(0).getRadius() < 2) return false;
        
        return true;
    }

}
