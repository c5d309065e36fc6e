/*
 * Keeps project data in two private SharedPreferences files, opened once at class load from the
 * application context. One file holds the company project list, a sorted copy and the current
 * location projects, and the other holds the plan location list. Lists are saved as JSON by
 * SaveJsonDataTask against the chosen file and read back through Gson TypeTokens, with an empty
 * list or object as the fallback. Remote project lists are merged with stored projects whose id is
 * 0, which are treated here as local. Lookups scan the stored company list in order.
 */
package com.fentatix.storage.json.projects_settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.domain.plan.PlanLocationList;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.service.photo.PhotoService;
import com.fentatix.storage.json.AbstractJsonStorage;
import com.fentatix.storage.json.Savable;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ProjectSettingsStorage extends AbstractJsonStorage {

    private static final String PREF_FOTOIN_PROJECTS = "fotoin_projects";
    private static final String PREF_PROJECTS_INFO = "projects_info";
    private static final String PREF_SORTED_PROJECTS_INFO = "sorted_projects_info";
    private static final String PREF_PLAN_LOCATION_LIST = "pref_plan_location_list";
    private final static String CURRENT_LOCATION_PROJECTS = "current_location_projects";

    /**
     * Both preference files are created when the class loads, so FotoInApplication's context must
     * already be available before any method here is first used.
     */
    private static SharedPreferences projectPreferences = FotoInApplication.getAppContext()
            .getSharedPreferences(PREF_FOTOIN_PROJECTS, Context.MODE_PRIVATE);
    private static SharedPreferences planLocationListPreferences = FotoInApplication.getAppContext()
            .getSharedPreferences(PREF_PLAN_LOCATION_LIST, Context.MODE_PRIVATE);

    public static List<ProjectInfo> getCompanyProjects() {
        return getObject(projectPreferences, PREF_PROJECTS_INFO, new TypeToken<List<ProjectInfo>>() {}, new ArrayList<ProjectInfo>());
    }

    public static PlanLocationList getPlanLocationList() {
        // The plan location list is stored in its own file, under a key equal to that file's name.
        return getObject(planLocationListPreferences, PREF_PLAN_LOCATION_LIST, new TypeToken<PlanLocationList>() {}, new PlanLocationList());
    }

    public static List<ProjectInfo> getSortedProjects() {
        return getObject(projectPreferences, PREF_SORTED_PROJECTS_INFO, new TypeToken<List<ProjectInfo>>() {}, new ArrayList<ProjectInfo>());
    }

    /**
     * The incoming list is changed in place: stored projects with id 0 are appended after the
     * remote entries, and then the whole list replaces the stored one. For example, stored [A id
     * 5, B id 0] and remote [C, D] are saved as [C, D, B].
     */
    public static void setRemoteCompanyProjects(List<ProjectInfo> projectNames) {
        saveCompanyProjects(updateWithExistingLocalProjects(projectNames));
    }

    private static void saveCompanyProjects(final List<ProjectInfo> projectsInfo) {
        new SaveJsonDataTask(new Savable() {
            @Override
            public Object getData() {
                return projectsInfo;
            }

            @Override
            public String getKey() {
                return PREF_PROJECTS_INFO;
            }
        }, projectPreferences).execute();
    }

    public static void savePlanLocationList(final PlanLocationList planLocationList) {
        new SaveJsonDataTask(new Savable() {
            @Override
            public Object getData() {
                return planLocationList;
            }

            @Override
            public String getKey() {
                return PREF_PLAN_LOCATION_LIST;
            }
        }, planLocationListPreferences).execute();
    }

    public static void saveSortedProjects(final List<ProjectInfo> sortedProjects) {
        new SaveJsonDataTask(new Savable() {
            @Override
            public Object getData() {
                return sortedProjects;
            }

            @Override
            public String getKey() {
                return PREF_SORTED_PROJECTS_INFO;
            }
        }, projectPreferences).execute();
    }

    /**
     * Adds the project only when no stored entry has the same external id, appending it to the end
     * of a freshly loaded list; otherwise nothing is saved. The stored list is read twice, once by
     * findProject and once here.
     */
    public static void createDeviceProject(ProjectInfo projectInfo) {
        // Make sure project is not already added
        ProjectInfo project = findProject(projectInfo.getExternalId());
        boolean isAdded = project != null;

        if (!isAdded) {
            List<ProjectInfo> sortedAndFilteredProjects = getCompanyProjects();
            sortedAndFilteredProjects.add(projectInfo);
            saveCompanyProjects(sortedAndFilteredProjects);
        }
    }

    private static List<ProjectInfo> updateWithExistingLocalProjects(List<ProjectInfo> projectsInfo) {
        List<ProjectInfo> localProjects = getLocalProjects();

        if(!localProjects.isEmpty()) {
            projectsInfo.addAll(localProjects);
        }

        return projectsInfo;
    }

    /**
     * Each stored project with id 0 is reset with setDefaultConfiguration before it is returned,
     * so the copies merged into a remote list are written in their default configuration.
     */
    private static List<ProjectInfo> getLocalProjects() {
        List<ProjectInfo> localProjectsInfo = new ArrayList<ProjectInfo>();
        List<ProjectInfo> existingProjectsInfo = getCompanyProjects();

        for (ProjectInfo info : existingProjectsInfo) {
            if(info.getId() == 0) {// Lets consider all with id 0 to be local projects
                info.setDefaultConfiguration();// lets reset to default configuration
                localProjectsInfo.add(info);
            }
        }

        return localProjectsInfo;
    }

    /**
     * Clears all three keys of the projects file but leaves the plan location list, which
     * removePlanLocationList erases separately.
     */
    public static void removeProjects() {
        erase(projectPreferences, PREF_PROJECTS_INFO);
        erase(projectPreferences, CURRENT_LOCATION_PROJECTS);
        erase(projectPreferences, PREF_SORTED_PROJECTS_INFO);
    }

    public static void removePlanLocationList() {
        erase(planLocationListPreferences, PREF_PLAN_LOCATION_LIST);
    }

    /**
     * Matches projectName against each entry's external id, not its name. Only the first match
     * gets the new id, and the list is saved only when a match is found.
     */
    public static void updateProjectId(String projectName, long projectId) {
        List<ProjectInfo> existingProjectsInfo = getCompanyProjects();

        for (ProjectInfo info : existingProjectsInfo) {
            if(info.getExternalId().equals(projectName)) {
                info.setId(projectId);
                saveCompanyProjects(existingProjectsInfo);
                break;
            }
        }
    }

    /**
     * Returns the first stored entry whose external id equals the argument, or null when none
     * matches or the list is empty.
     */
    public static ProjectInfo findProject(String projectExternalId) {
        List<ProjectInfo> existingProjectsInfo = getCompanyProjects();

        for (ProjectInfo info : existingProjectsInfo) {
            if(info.getExternalId().equals(projectExternalId)) {
                return info;
            }
        }

        return null;
    }

    public static void saveCurrentLocationProjects(final List<ProjectInfo> currentLocationProjects) {
        new SaveJsonDataTask(new Savable() {
            @Override
            public Object getData() {
                return currentLocationProjects;
            }

            @Override
            public String getKey() {
                return CURRENT_LOCATION_PROJECTS;
            }
        }, projectPreferences).execute();
    }

    public static List<ProjectInfo> getCurrentLocationProjects() {
        return getObject(projectPreferences, CURRENT_LOCATION_PROJECTS, new TypeToken<List<ProjectInfo>>() {}, new ArrayList<ProjectInfo>());
    }

    /**
     * Same linear scan as findProject, but compared on getName.
     */
    public static ProjectInfo findProjectByName(String projectName) {
        List<ProjectInfo> existingProjectsInfo = getCompanyProjects();

        for (ProjectInfo info : existingProjectsInfo) {
            if(info.getName().equals(projectName)) {
                return info;
            }
        }

        return null;
    }

    /**
     * Loads the company projects, lets the photo service order them for the given coordinates and
     * proximity flag, and returns the first one. An empty result logs an error and returns null.
     */
    public static ProjectInfo getNearestProjectForLocation(double latitude,
            double longitude, boolean useProximity) {
        List<ProjectInfo> accounts = getCompanyProjects();

        accounts = FotoInApplication.getPhotoService().sortProjectsByProximity(accounts,
                latitude, longitude, useProximity);

        ProjectInfo account = null;

        if (accounts.size() > 0) {
            account = accounts.get(0);
        } else {
            L.log(AppPart.UNDEFINED, LogLevel.ERROR, PhotoService.class,
                    "getNearestPhotoAccountInsidePerimeter()", "No projectNames found!");
        }

        return account;
    }

}
