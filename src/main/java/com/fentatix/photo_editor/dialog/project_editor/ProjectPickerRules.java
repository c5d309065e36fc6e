/*
 * Static rules for choosing a project, with no state of their own, so every call reads storage
 * again. The remembered user default lives in TemporaryDataStorage. getUserDefault reads it and,
 * when given a location, resets it once the user has left that project's first geofence, but only
 * if the project is also in the stored current-location list. isNewProjectAvailable compares a
 * nearby list with that stored list plus the default. getProjectsWithSameTemplate gathers the
 * company projects whose configuration lists a given report id.
 */
package com.fentatix.photo_editor.dialog.project_editor;

import android.location.Location;
import android.text.TextUtils;

import com.fentatix.common.domain.application_settings.ProjectConfigurationFinder;
import com.fentatix.common.domain.application_settings.ProjectConfigurations;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.service.location.HaversineDistanceCalculator;
import com.fentatix.storage.json.projects_settings.ProjectSettingsStorage;
import com.fentatix.storage.json.temp_user_data.TemporaryDataStorage;
import com.fentatix.storage.json.temp_user_data.UserDefaultProject;

import java.util.ArrayList;
import java.util.List;

public class ProjectPickerRules {

    /**
     * Without a location the reset check is skipped, so the stored default comes back unchanged.
     */
    public static UserDefaultProject getUserDefault() {
        return getUserDefault(null);
    }

    public static UserDefaultProject getUserDefault(Location location) {
        UserDefaultProject userDefaultProject = TemporaryDataStorage.getSelectedProject();
        ProjectInfo userDefaultProjectInfo = userDefaultProject.getProjectInfo();
        // A default with no project info, or a call with no location, is never reset; reset() acts
        // on the object just read, and the caller receives that object either way.
        if (userDefaultProjectInfo != null && location != null) {
            if (ProjectPickerRules.shouldResetUserDefault(userDefaultProjectInfo, location)) {
                userDefaultProject.reset();
            }
        }
        return userDefaultProject;
    }

    public static void saveUserDefault(ProjectInfo projectInfo) {
        TemporaryDataStorage.setSelectedProject(projectInfo);
    }

    public static void clearUserDefault() {
        TemporaryDataStorage.clearSelectedProject();
    }

    private static boolean shouldResetUserDefault(ProjectInfo projectInfo, Location currentLocation) {
        return hasUserMovedOutsideOfSelectedProject(projectInfo, currentLocation);
    }

    private static boolean hasUserMovedOutsideOfSelectedProject(ProjectInfo projectInfo, Location location) {
        // Only the first project location is checked. The Haversine distance from the user to its
        // centre is compared directly with its radius, so both must be in the same unit, and a
        // distance equal to the radius counts as inside.
        boolean isUserLocationOutsideOFSelectedGeofence = HaversineDistanceCalculator.calculate(
                location.getLatitude(),
                location.getLongitude(),
                projectInfo.getProjectLocations().get(0).getLatitude(),
                projectInfo.getProjectLocations().get(0).getLongitude()

        ) > projectInfo.getProjectLocations().get(0).getRadius();

        // Leaving the fence is not enough on its own: the default is reset only if the project was
        // among the stored current-location projects, so a default picked while outside its fence
        // survives.
        if (isUserLocationOutsideOFSelectedGeofence){
            return wasSelectedProjectInGeofence(projectInfo);
        }
        else{
            return false;
        }
    }

    private static boolean wasSelectedProjectInGeofence(ProjectInfo projectInfo) {
        // External ids are compared with TextUtils.equals, so two null ids also count as a match.
        List<ProjectInfo> currentLocationProjects = ProjectSettingsStorage.getCurrentLocationProjects();
        if (currentLocationProjects.size() > 0) {
            for (ProjectInfo current : currentLocationProjects) {
                if (TextUtils.equals(current.getExternalId(), projectInfo.getExternalId())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Returns true when the nearby list holds a project whose external id is absent from the
     * stored current-location projects plus the default. Example: stored [A] and default B give
     * [A, B]; nearest [A, C] has the same size, so the loop runs, finds C missing and returns
     * true, while nearest [B, A] returns false.
     */
    public static boolean isNewProjectAvailable(ProjectInfo userDefaultProject, List<ProjectInfo> nearestProjects) {
        boolean isNewProjectAvailable = false;
        List<ProjectInfo> currentLocationProjects = ProjectSettingsStorage.getCurrentLocationProjects();
        // The default is added so that a nearby project equal to it is not reported as new;
        // contains relies on ProjectInfo equality, while the loop below compares ids ignoring
        // case.
        if (!currentLocationProjects.contains(userDefaultProject)){
            currentLocationProjects.add(userDefaultProject);
        }

        // A longer nearby list is counted as new without comparing any ids.
        if (nearestProjects.size() > currentLocationProjects.size()){
            return true;
        }

        if (!currentLocationProjects.isEmpty()) {
            for (ProjectInfo nearestProject : nearestProjects) {
                boolean isAlreadyPresent = false;
                for (ProjectInfo currentLocationProject : currentLocationProjects) {
                    if (nearestProject.getExternalId().equalsIgnoreCase(currentLocationProject.getExternalId())) {
                        isAlreadyPresent = true;
                        break;
                    }
                }
                if (!isAlreadyPresent) {
                    isNewProjectAvailable = true;
                    break;
                }
            }
        }
        return isNewProjectAvailable;
    }


    /**
     * Collects, in configuration order, every company project whose configuration id belongs to a
     * configuration that lists reportId; an empty result means no configuration lists it.
     */
    public static List<ProjectInfo> getProjectsWithSameTemplate(long reportId){
        List<ProjectInfo> projects = new ArrayList<>();
        List<ProjectConfigurations> projectConfigurations = ProjectConfigurationFinder.getAllProjectConfigurations();

        for (ProjectConfigurations projectConfig : projectConfigurations) {
            if (isProjectConfigurationContainsReport(projectConfig, reportId)) {
                projects.addAll(getProjectsByProjectConfiguration(projectConfig));
            }
        }

        return projects;
    }

    private static List<ProjectInfo> getProjectsByProjectConfiguration(ProjectConfigurations projectConfig) {
        List<ProjectInfo> projects = new ArrayList<>();
        List<ProjectInfo> allProjects = ProjectSettingsStorage.getCompanyProjects();
        for (ProjectInfo project : allProjects) {
            if (project.getConfigurationId() == projectConfig.getId()) {
                projects.add(project);
            }
        }
        return projects;
    }


    private static boolean isProjectConfigurationContainsReport(ProjectConfigurations projectConfig, long reportId) {
        if (projectConfig != null) {
            if (!projectConfig.getReports().isEmpty()) {
                for (Long currentConfigReportId : projectConfig.getReports()) {
                    // The boxed Long is unboxed for ==, so report ids compare by numeric value
                    // rather than by object identity.
                    if (currentConfigReportId == reportId) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
