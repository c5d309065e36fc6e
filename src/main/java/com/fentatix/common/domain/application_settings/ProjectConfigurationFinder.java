/*
 * Looks up ProjectConfigurations and their filing paths for a project given as a ProjectInfo, a
 * project key or a configuration id. The key overload resolves the project through
 * ProjectSettingsStorage, and the ProjectInfo overload takes its configuration id. The id overload
 * either returns a fixed offline configuration for local users or searches the list held in
 * ApplicationSettingsStorage. The filing-path lookups chain onto these and fall back to a default
 * for the scope. A configuration that cannot be found is logged and returned as null.
 */
package com.fentatix.common.domain.application_settings;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.storage.json.application_settings.ApplicationSettingsStorage;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.fentatix.storage.json.projects_settings.ProjectSettingsStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProjectConfigurationFinder {

    /**
     * The offline configuration is built once at class load: id -5, no tags, a single report id,
     * and one filing path that is the default for the PHOTO_FILE_NAME scope.
     */
    private static final long DEFAULT_OFFLINE_PROJECT_CONFIGURATION_ID = -5L;
    private static final List<ProjectConfigurationsTags> DEFAULT_OFFLINE_PROJECT_CONFIGURATION_TAGS = new ArrayList<ProjectConfigurationsTags>();
    private static final List<Long> DEFAULT_OFFLINE_REPORTS = new ArrayList<Long>(Arrays.asList(new Long[] { 665L }));
    private static final List<ProjectConfigurationsFilingPaths> DEFAULT_OFFLINE_FILING_PATHS = new ArrayList<ProjectConfigurationsFilingPaths>(Arrays.asList(new ProjectConfigurationsFilingPaths[] { ProjectConfigurationsFilingPaths.getDefault(ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsScope.PHOTO_FILE_NAME) }));
    private static final ProjectConfigurations DEFAULT_OFFLINE_PROJECT_CONFIGURATION = new ProjectConfigurations(DEFAULT_OFFLINE_PROJECT_CONFIGURATION_ID, DEFAULT_OFFLINE_PROJECT_CONFIGURATION_TAGS, DEFAULT_OFFLINE_REPORTS, DEFAULT_OFFLINE_FILING_PATHS);
    
    public static ProjectConfigurations findProjectConfiguration(final ProjectInfo pProjectInfo) {
        // Stays null when pProjectInfo is null; the error is logged and null goes back to the
        // caller.
        ProjectConfigurations result = null;
        if (pProjectInfo != null) {
            // Wrapping the id in Long.valueOf selects the Long overload.
            result = findProjectConfiguration(Long.valueOf(pProjectInfo.getConfigurationId()));
        } else {
            L.log(AppPart.SYNC, LogLevel.ERROR, ProjectConfigurationFinder.class,
                    "findProjectConfiguration(ProjectInfo pProjectInfo)",
                    "Project configuration not found! ProjectInfo is null!");
        }
        return result;
    }

    public static ProjectConfigurations findProjectConfiguration(final String pProjectKey) {
        // If findProject returns null for the key, the ProjectInfo overload logs the error and
        // returns null.
        return findProjectConfiguration(ProjectSettingsStorage.findProject(pProjectKey));
    }

    public static ProjectConfigurations findProjectConfiguration(final Long pProjectConfigurationId) {
        // Local users always get the offline configuration, whatever id is passed, and the stored
        // settings are not read.
        if (FotoInApplication.isLocalUser()) {
            L.log(AppPart.SYNC, LogLevel.ERROR, ProjectConfigurationFinder.class,
                    "findProjectConfiguration(Long projectConfigurationId)",
                    "Using offline project configuration: " + DEFAULT_OFFLINE_PROJECT_CONFIGURATION);
            return DEFAULT_OFFLINE_PROJECT_CONFIGURATION;
        } else {
            for (ProjectConfigurations projectConfiguration : getAllProjectConfigurations()) {
                // Uses equals on the stored id, so a null pProjectConfigurationId matches nothing
                // and ends in the log-and-null path below. When ids repeat, the first
                // configuration with the id wins.
                if (projectConfiguration.getId().equals(pProjectConfigurationId)) {
                    return projectConfiguration;
                }
            }
        }
        L.log(AppPart.SYNC, LogLevel.ERROR, ProjectConfigurationFinder.class,
                "findProjectConfiguration(Long projectConfigurationId)",
                "Project configuration not found for project configuration id: " + pProjectConfigurationId);
        return null;
    }

    public static ProjectConfigurationsFilingPaths findFilingPathsByScope(final ProjectConfigurations pProjectConfigurations, ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsScope pScope) {
        // A null configuration, a null list or an empty list skips the search and goes straight to
        // the default.
        if (pProjectConfigurations != null && pProjectConfigurations.getFilingPaths() != null && !pProjectConfigurations.getFilingPaths().isEmpty()) {
            for (ProjectConfigurationsFilingPaths filingPaths : pProjectConfigurations.getFilingPaths()) {
                if (filingPaths.getScope().equals(pScope)) {
                    return filingPaths;
                }
            }
        }
        L.log(AppPart.SYNC, LogLevel.WARNING, ProjectConfigurationFinder.class,
                "findFilingPathsByScope()",
                "Project configuration filing path not found with scope: " + pScope + " for: " + pProjectConfigurations + "! Returning default!");
        // Unlike the configuration lookups, a miss here is logged as a warning and answered with
        // the scope's default instead of null.
        return ProjectConfigurationsFilingPaths.getDefault(pScope);
    }

    public static ProjectConfigurationsFilingPaths findFilingPathsByScope(final Long pProjectConfigurationId, final ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsScope pScope) {
        // These overloads first resolve the configuration. A failed lookup leaves a null, which
        // the method above turns into the scope default.
        return findFilingPathsByScope(findProjectConfiguration(pProjectConfigurationId), pScope);
    }

    public static ProjectConfigurationsFilingPaths findFilingPathsByScope(final ProjectInfo pProjectInfo, final ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsScope pScope) {
        return findFilingPathsByScope(findProjectConfiguration(pProjectInfo), pScope);
    }

    public static ProjectConfigurationsFilingPaths findFilingPathsByScope(final String pProjectKey, final ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsScope pScope) {
        return findFilingPathsByScope(findProjectConfiguration(pProjectKey), pScope);
    }

    public static long getDefaultConfigurationId() {
        // Local users and devices that skipped registration both use the offline id -5, matching
        // DEFAULT_OFFLINE_PROJECT_CONFIGURATION.
        if (FotoInApplication.isLocalUser() || DeviceRegistrationInfoStorage.didSkipRegistration()) {
            return DEFAULT_OFFLINE_PROJECT_CONFIGURATION_ID;
        }

        final ApplicationSettings applicationSettings = ApplicationSettingsStorage.getApplicationSettings();
        // Null and 0 both count as unset, and in either case the method logs an error and returns
        // 0.
        if (applicationSettings.getDefaultProjectConfigurationId() != null && applicationSettings.getDefaultProjectConfigurationId()
                != 0L) {
            return applicationSettings.getDefaultProjectConfigurationId();
        } else {
            L.log(AppPart.LOGIN, LogLevel.ERROR, ProjectConfigurationFinder.class, "getDefaultConfigurationId()", "Houston we have a problem!!! Default configuration id does not exist!");
        }
        return 0L;
    }

    public static List<ProjectConfigurations> getAllProjectConfigurations() {
        // Returns the list held by the ApplicationSettings object that storage hands back, not a
        // copy.
        return ApplicationSettingsStorage.getApplicationSettings().getProjectConfigurations();
    }
}
