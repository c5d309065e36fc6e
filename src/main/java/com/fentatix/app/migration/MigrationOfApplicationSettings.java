/*
 * Rewrites the old flat application-settings JSON kept in the default shared preferences into the
 * newer ApplicationSettings shape, and re-stamps the stored project list. execute handles the
 * logged-in settings string, then the logged-out one, and finally the project list. For each
 * settings string, Gson parses it into OldApplicationSettings, from which one
 * ProjectConfigurations is built out of top-level tags, the company's report template ids and five
 * filing paths, one per scope. The projects, that configuration and the new settings all receive
 * TEMP_CONFIGURATION_ID, so they carry the same id value. Each result is written back under the
 * key it came from, replacing the old JSON.
 */
package com.fentatix.app.migration;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.auth.OAuthToken;
import com.fentatix.common.domain.application_settings.ApplicationSettings;
import com.fentatix.common.domain.application_settings.ProjectConfigurationFilingPathTemplate;
import com.fentatix.common.domain.application_settings.ProjectConfigurations;
import com.fentatix.common.domain.application_settings.ProjectConfigurationsFilingPaths;
import com.fentatix.common.domain.application_settings.ProjectConfigurationsTags;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.common.domain.tag.CompanyTagFullDetails;
import com.fentatix.report.custom.domain.config.ReportConfigListItem;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.projects_settings.ProjectSettingsStorage;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MigrationOfApplicationSettings {

    /**
     * Both settings keys hold a JSON string in the default shared preferences; migrate reads and
     * overwrites each one in place, so the old JSON is gone once the new one is committed.
     */
    private static final String PREF_APPLICATION_LOGGED_OUT_SETTINGS = "logged_out_application_settings";
    private static final String PREF_APPLICATION_SETTINGS = "application_settings";

    /**
     * Key under which migrateProjects writes the updated project list;
     * MigrationOfProjecSettingsStorage reads and removes this same key.
     */
    private static final String PREF_PROJECT_INFO = "projects_info";

    /**
     * Matched case-insensitively against the old *PathCreation fields; any other value, including
     * null, leads to the DEVICE source.
     */
    private static final String SERVER_PATH_CREATION_SOURCE = "SERVER";

    /**
     * Given to every migrated project, to the single configuration and to the new settings, so all
     * three hold the same id value, -2.
     */
    private static final long TEMP_CONFIGURATION_ID = (long) -2;
    private static final Double DEFAULT_LOCATION_RADIUS = 100.0;

    /**
     * The two settings migrations run before the project migration, and each step commits
     * synchronously, so each write is stored before the next step begins.
     */
    public static void execute() {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(FotoInApplication.getAppContext());
        MigrationOfApplicationSettings.migrate(pref, PREF_APPLICATION_SETTINGS);
        MigrationOfApplicationSettings.migrate(pref, PREF_APPLICATION_LOGGED_OUT_SETTINGS);
        MigrationOfApplicationSettings.migrateProjects(pref, PREF_PROJECT_INFO);

    }

    /**
     * A missing or empty key yields "" and the method does nothing, so a key that was never
     * written is not created. Gson binds JSON keys to OldApplicationSettings fields by name; a key
     * absent from the JSON leaves its field at the initializer value, because Gson builds the
     * object through its no-argument constructor.
     */
    private static void migrate(SharedPreferences pref, String key) {

        String settings = pref.getString(key, "");
        if (!settings.isEmpty()) {
            Gson gson = new Gson();
            OldApplicationSettings oldApplicationSettings = gson.fromJson(settings, OldApplicationSettings.class);

            ApplicationSettings newApplicationSettings = MigrationOfApplicationSettings.createNewApplicationSettings(oldApplicationSettings);

            String updatedSettings = gson.toJson(newApplicationSettings);
            // commit blocks until the new JSON is stored, unlike apply, which is what lets execute
            // rely on step order.
            pref.edit().putString(key, updatedSettings).commit();
        }
    }

    /**
     * Reads the projects through ProjectSettingsStorage, not from the key parameter, and writes
     * the rewritten copy under key; with no projects nothing is written.
     */
    private static void migrateProjects(SharedPreferences pref, String key) {
        List<ProjectInfo> oldProjects = ProjectSettingsStorage.getCompanyProjects();

        if (!oldProjects.isEmpty()) {
            List<ProjectInfo> updatedProjects = MigrationOfApplicationSettings.updateOldProjects(oldProjects);
            String json = new Gson().toJson(updatedProjects);
    
            pref.edit().putString(key, json).commit();
        }
    }

    /**
     * Builds one new ProjectInfo per old one, copying id, name, key, address, locations, external
     * id and plans, and passing TEMP_CONFIGURATION_ID in the remaining position. Order and count
     * of the input are kept, and an empty list gives an empty list.
     */
    private static List<ProjectInfo> updateOldProjects(List<ProjectInfo> oldProjects) {
        List<ProjectInfo> newProjects = new ArrayList<ProjectInfo>();

        for (ProjectInfo oldProjectInfo : oldProjects) {
            
            ProjectInfo newProjectInfo = new ProjectInfo(oldProjectInfo.getId(), oldProjectInfo.getName(), oldProjectInfo.getProjectKey(),
                    oldProjectInfo.getAddress(), oldProjectInfo.getProjectLocations(), oldProjectInfo.getExternalId(),
                    TEMP_CONFIGURATION_ID, oldProjectInfo.getPlans());
            newProjects.add(newProjectInfo);
        }

        return newProjects;
    }

    /**
     * Carries the old flags, logo, version, tags, devices, token and project label across
     * unchanged, and adds the migrated configuration list, TEMP_CONFIGURATION_ID and
     * DEFAULT_LOCATION_RADIUS.
     */
    private static ApplicationSettings createNewApplicationSettings(OldApplicationSettings oldApplicationSettings) {
        List<ProjectConfigurations> configurations = MigrationOfApplicationSettings.createProjectConfiguration(oldApplicationSettings);
        return new ApplicationSettings(oldApplicationSettings.allowAnnotations, oldApplicationSettings.allowComments, configurations,
                oldApplicationSettings.logoUrl, oldApplicationSettings.version, oldApplicationSettings.tags, oldApplicationSettings.myDevices,
                oldApplicationSettings.oAuthToken, oldApplicationSettings.projectLabel, TEMP_CONFIGURATION_ID, DEFAULT_LOCATION_RADIUS);
    }

    /**
     * Always returns a one-element list: all old tag, report and path settings are folded into a
     * single ProjectConfigurations with id TEMP_CONFIGURATION_ID.
     */
    private static List<ProjectConfigurations> createProjectConfiguration(OldApplicationSettings oldApplicationSettings) {

        final List<ProjectConfigurations> projectConfigurations = new ArrayList<ProjectConfigurations>();

        List<ProjectConfigurationsTags> projectConfigurationsTags = MigrationOfApplicationSettings.convertTagConfiguration(oldApplicationSettings);

        List<Long> projectConfigurationsReportConfigItem = MigrationOfApplicationSettings
                .convertReportConfiguration(oldApplicationSettings);

        List<ProjectConfigurationsFilingPaths> pathConfigurations = convertFilingPaths(oldApplicationSettings);

        ProjectConfigurations configuration = new ProjectConfigurations(TEMP_CONFIGURATION_ID, projectConfigurationsTags,
                projectConfigurationsReportConfigItem, pathConfigurations);
        projectConfigurations.add(configuration);

        return projectConfigurations;
    }

    /**
     * Produces exactly five filing paths in the fixed order PHOTO, REPORT, SINGLE_PAGE_REPORT,
     * THUMBNAIL, PHOTO_FILE_NAME. Each one is built by createFilingPath from the same old
     * settings.
     */
    private static List<ProjectConfigurationsFilingPaths> convertFilingPaths(OldApplicationSettings oldApplicationSettings) {

        List<ProjectConfigurationsFilingPaths> filingPaths = new ArrayList<ProjectConfigurationsFilingPaths>();

        ProjectConfigurationsFilingPaths photoPath = createFilingPath(oldApplicationSettings,
                ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsScope.PHOTO);

        ProjectConfigurationsFilingPaths reportPath = createFilingPath(oldApplicationSettings,
                ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsScope.REPORT);
        ProjectConfigurationsFilingPaths singlePagePath = createFilingPath(oldApplicationSettings,
                ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsScope.SINGLE_PAGE_REPORT);
        ProjectConfigurationsFilingPaths thumbnailPath = createFilingPath(oldApplicationSettings,
                ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsScope.THUMBNAIL);
        ProjectConfigurationsFilingPaths photoFileNamePath = createFilingPath(oldApplicationSettings,
                ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsScope.PHOTO_FILE_NAME);

        filingPaths.add(photoPath);
        filingPaths.add(reportPath);
        filingPaths.add(singlePagePath);
        filingPaths.add(thumbnailPath);
        filingPaths.add(photoFileNamePath);

        return filingPaths;
    }

    /**
     * Picks the source for the scope first, then fills the base path and templates only for a
     * DEVICE source; a SERVER path keeps basePath "" and an empty template list.
     */
    private static ProjectConfigurationsFilingPaths createFilingPath(
            OldApplicationSettings oldApplicationSettings,
            ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsScope scope) {

        ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsSource source;

        // Each of the first four scopes reads its own *PathCreation field; PHOTO_FILE_NAME has no
        // such field and is always DEVICE. For example, reportPathCreation "server" gives SERVER,
        // while null or "DEVICE" gives DEVICE, since equalsIgnoreCase returns false for null.
        switch (scope) {
        case PHOTO: {
            if (SERVER_PATH_CREATION_SOURCE.equalsIgnoreCase(oldApplicationSettings.photoPathCreation)) {
                source = ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsSource.SERVER;
            } else {
                source = ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsSource.DEVICE;
            }
            break;
        }
        case REPORT: {
            if (SERVER_PATH_CREATION_SOURCE.equalsIgnoreCase(oldApplicationSettings.reportPathCreation)) {
                source = ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsSource.SERVER;
            } else {
                source = ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsSource.DEVICE;
            }
            break;
        }
        case SINGLE_PAGE_REPORT: {
            if (SERVER_PATH_CREATION_SOURCE.equalsIgnoreCase(oldApplicationSettings.singlePhotoReportPathCreation)) {
                source = ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsSource.SERVER;
            } else {
                source = ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsSource.DEVICE;
            }
            break;
        }
        case THUMBNAIL: {
            if (SERVER_PATH_CREATION_SOURCE.equalsIgnoreCase(oldApplicationSettings.thumbnailPathCreation)) {
                source = ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsSource.SERVER;
            } else {
                source = ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsSource.DEVICE;
            }
            break;
        }
        case PHOTO_FILE_NAME: {
            source = ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsSource.DEVICE;
            break;
        }
        default:
            source = ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsSource.DEVICE;
            break;
        }

        String basePath = "";
        List<ProjectConfigurationFilingPathTemplate> pathTemplates;
        // Templates are filled only when there is at least one old path configuration and the
        // source is DEVICE; otherwise basePath stays "" and the template list is empty.
        if (oldApplicationSettings.pathConfigurations == null || oldApplicationSettings.pathConfigurations.isEmpty()
                || !ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsSource.DEVICE.equals(source)) {
            pathTemplates = new ArrayList<ProjectConfigurationFilingPathTemplate>();
        } else {
            // Only the first old path configuration is read; any further entries are not carried
            // over.
            OldPathConfiguration pathConfiguration = oldApplicationSettings.pathConfigurations.get(0);

            switch (scope) {
            case PHOTO: {
                basePath = pathConfiguration.photo.basePath;
                pathTemplates = getPathTemplates(pathConfiguration.photo.pathTemplate);
                break;
            }

            // Both report scopes take their base path and templates from the same old report
            // details.
            case REPORT:
            case SINGLE_PAGE_REPORT: {
                basePath = pathConfiguration.report.basePath;
                pathTemplates = getPathTemplates(pathConfiguration.report.pathTemplate);
                break;
            }
            case THUMBNAIL: {
                basePath = pathConfiguration.thumbnail.basePath;
                pathTemplates = getPathTemplates(pathConfiguration.thumbnail.pathTemplate);
                break;
            }
            case PHOTO_FILE_NAME: {
                // titleConfiguration is a colon-separated list of layer names, and null gives no
                // layers; for example "PROJECT:TEXT_Site:DATE" splits into three names. This
                // branch sets no base path, so basePath stays "". It is reached only when
                // pathConfigurations is non-empty, even though it reads titleConfiguration
                // instead.
                String[] layersTilte = oldApplicationSettings.titleConfiguration == null
                        ? new String[0] : oldApplicationSettings.titleConfiguration.split(":");

                List<String> layersList = new ArrayList<String>(Arrays.asList(layersTilte));
                pathTemplates = getTitlePathTemplates(layersList);
                break;
            }
            default:
                pathTemplates = new ArrayList<ProjectConfigurationFilingPathTemplate>();
                break;
            }
        }

        return new ProjectConfigurationsFilingPaths(scope, source, basePath, pathTemplates);
    }

    /**
     * Maps each name to a template item with its 1-based position. Names match exactly, except the
     * TEXT_ prefix, which is checked on the upper-cased name. Unknown names are skipped but still
     * use up a position. Example: ["PROJECT","TEXT_Site","X","DATE"] gives PROJECT_NAME at 1, TEXT
     * "Site" at 2 and DATE_CREATED at 4.
     */
    private static List<ProjectConfigurationFilingPathTemplate> getTitlePathTemplates(
            List<String> pathElementsList) {

        List<ProjectConfigurationFilingPathTemplate> result = new ArrayList<ProjectConfigurationFilingPathTemplate>();
        int layerPosition = 0;
        for (String layerName : pathElementsList) {
            layerPosition++;
            ProjectConfigurationFilingPathTemplate.PathTemplateItemType layerType = null;
            String value = "";

            if (layerName.equals("PROJECT")) {
                layerType = ProjectConfigurationFilingPathTemplate.PathTemplateItemType.PROJECT_NAME;
            } else if (layerName.equals("DEVICE")) {
                layerType = ProjectConfigurationFilingPathTemplate.PathTemplateItemType.DEVICE_NAME;
            } else if (layerName.equals("LOCATION")) {
                layerType = ProjectConfigurationFilingPathTemplate.PathTemplateItemType.LOCATION;
            } else if (layerName.equals("DATE")) {
                layerType = ProjectConfigurationFilingPathTemplate.PathTemplateItemType.DATE_CREATED;
            } else if (layerName.toUpperCase().startsWith("TEXT_")) {
                layerType = ProjectConfigurationFilingPathTemplate.PathTemplateItemType.TEXT;
                // 5 is the length of "TEXT_", so the rest of the name is kept in its original
                // case; "text_a" also matches and yields "a".
                value = layerName.substring(5, layerName.length());
            }

            if (layerType != null) {
                result.add(new ProjectConfigurationFilingPathTemplate(layerPosition, layerType, value));
            }
        }

        return result;
    }

    /**
     * Same mapping as getTitlePathTemplates, but for FOLDER_-prefixed names, and it adds TAG
     * items. The position counts every element, so a skipped or null element leaves a gap.
     * Example: ["FOLDER_DATE", null, "FOLDER_TAG_Floor"] gives DATE_CREATED at 1 and TAG "Floor"
     * at 3.
     */
    private static List<ProjectConfigurationFilingPathTemplate> getPathTemplates(List<String> pathElementsList) {

        List<ProjectConfigurationFilingPathTemplate> result = new ArrayList<ProjectConfigurationFilingPathTemplate>();
        int layerPosition = 0;
        for (String layerName : pathElementsList) {
            layerPosition++;
            ProjectConfigurationFilingPathTemplate.PathTemplateItemType layerType = null;
            String value = "";

            if ("FOLDER_PROJECT".equals(layerName)) {
                layerType = ProjectConfigurationFilingPathTemplate.PathTemplateItemType.PROJECT_NAME;
            } else if ("FOLDER_DEVICE".equals(layerName)) {
                layerType = ProjectConfigurationFilingPathTemplate.PathTemplateItemType.DEVICE_NAME;
            } else if ("FOLDER_LOCATION".equals(layerName)) {
                layerType = ProjectConfigurationFilingPathTemplate.PathTemplateItemType.LOCATION;
            } else if ("FOLDER_DATE".equals(layerName)) {
                layerType = ProjectConfigurationFilingPathTemplate.PathTemplateItemType.DATE_CREATED;
            } else if (layerName != null && layerName.toUpperCase().startsWith("FOLDER_TAG_")) {
                layerType = ProjectConfigurationFilingPathTemplate.PathTemplateItemType.TAG;
                // 11 is the length of "FOLDER_TAG_", so the rest of the name becomes the tag
                // value.
                value = layerName.substring(11, layerName.length());
            } else if (layerName != null && layerName.toUpperCase().startsWith("TEXT_")) {
                layerType = ProjectConfigurationFilingPathTemplate.PathTemplateItemType.TEXT;
                value = layerName.substring(5, layerName.length());
            }

            if (layerType != null) {
                result.add(new ProjectConfigurationFilingPathTemplate(layerPosition, layerType, value));
            }
        }

        return result;
    }

    /**
     * Builds the list from the report config service for the current company id, not from the old
     * settings. Each listed item is loaded by its id, and its report template id is boxed into a
     * Long, in the order the service returns.
     */
    private static List<Long> convertReportConfiguration(OldApplicationSettings oldApplicationSettings) {

        List<Long> result = new ArrayList<Long>();
        List<ReportConfigListItem> reportConfigListItems = FotoInApplication.getReportConfigService().getReportConfigItems(
                Preferences.getCompanyId());
        for (ReportConfigListItem reportConfigListItem : reportConfigListItems) {
            result.add(Long.valueOf(FotoInApplication.getReportConfigService().get(reportConfigListItem.getId()).getReportTemplateId()));
        }

        return result;
    }

    /**
     * Keeps only tags whose parent id is null, recording the id and display order, so child tags
     * are dropped; an empty tags list gives an empty result.
     */
    private static List<ProjectConfigurationsTags> convertTagConfiguration(OldApplicationSettings oldApplicationSettings) {
        List<ProjectConfigurationsTags> result = new ArrayList<ProjectConfigurationsTags>();

        for (CompanyTagFullDetails companyTagFullDetails : oldApplicationSettings.tags) {
            if (companyTagFullDetails.getParentId() == null) {
                result.add(new ProjectConfigurationsTags(companyTagFullDetails.getId().longValue(),
                        companyTagFullDetails.getDisplayOrder()));
            }
        }

        return result;
    }

    /**
     * Gson target for the old settings JSON. Its field names must match the old JSON keys, since
     * Gson binds by name. tags and myDevices start empty, so JSON that lacks them still converts.
     */
    static class OldApplicationSettings {

        boolean allowAnnotations;

        boolean allowComments;

        String logoUrl;

        String version;

        OAuthToken oAuthToken;

        String projectLabel;

        List<OldPathConfiguration> pathConfigurations;

        List<CompanyTagFullDetails> tags = new ArrayList<CompanyTagFullDetails>();

        /**
         * Each holds the old creation source for one scope; createFilingPath treats "SERVER" in
         * any case as SERVER and anything else as DEVICE.
         */
        String photoPathCreation;
        String reportPathCreation;
        String singlePhotoReportPathCreation;
        String thumbnailPathCreation;

        /**
         * Colon-separated layer names used to build the PHOTO_FILE_NAME path templates.
         */
        String titleConfiguration;

        List<String> myDevices = new ArrayList<String>();
    }

    /**
     * One old path setting, with separate details for photo, report and thumbnail; report details
     * serve both report scopes.
     */
    static class OldPathConfiguration {

        String project;
        OldPathConfigurationDetails photo;
        OldPathConfigurationDetails report;
        OldPathConfigurationDetails thumbnail;
    }

    /**
     * pathTemplate holds layer names such as FOLDER_PROJECT or TEXT_x, which getPathTemplates
     * turns into positioned template items.
     */
    static class OldPathConfigurationDetails {

        String basePath;
        List<String> pathTemplate;
    }

}
