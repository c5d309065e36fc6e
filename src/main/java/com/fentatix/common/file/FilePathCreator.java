/*
 * Builds folder paths and file names for photos, videos and reports from a project's filing-path
 * template, which is a list of items sorted in place and mapped one by one to text segments by
 * item type. Folder paths start from the encoded base path and join segments with '/'.
 * Photo-metadata values there pass through getEncodedProperty, which substitutes the caller's
 * default for blank values. File names join segments with '_' and use LabelUtil.getStringOrUnknown
 * for missing values instead of a default. When no template is passed, the name builders fall back
 * to their scope's default template, and the short overloads first look the template up from
 * project settings.
 */
package com.fentatix.common.file;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.common.CloudProviderInvalidCharactersEncoder;
import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.DateHelpers;
import com.fentatix.common.LabelUtil;
import com.fentatix.common.domain.application_settings.ProjectConfigurationFilingPathTemplate;
import com.fentatix.common.domain.application_settings.ProjectConfigurationFinder;
import com.fentatix.common.domain.application_settings.ProjectConfigurationsFilingPaths;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.report.custom.domain.data.util.ReportProjectInfoFinder;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.fentatix.storage.json.projects_settings.ProjectSettingsStorage;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class FilePathCreator {

    private FilePathCreator() {
    }

    /**
     * Creates full path for this photo, taking into account the user settings on full path.
     *
     * @param photoMetadata - Metadata of the photo
     * @return Full directory path for this photo
     */
    public static String createPhotoPath(PhotoMetadata photoMetadata,
                                        ProjectConfigurationsFilingPaths projectConfigurationsFilingPaths,
            String defaultValueForFilingPathTag) {
        // All four photo-metadata entry points share one builder, so a change there affects
        // photos, videos, thumbnails and single reports alike.
        return createPathBasedOnPhotoMetadata(photoMetadata, projectConfigurationsFilingPaths, defaultValueForFilingPathTag);
    }

    public static String createVideoPath(PhotoMetadata photoMetadata,
                                        ProjectConfigurationsFilingPaths projectConfigurationsFilingPaths,
                                        String defaultValueForFilingPathTag) {
        return createPathBasedOnPhotoMetadata(photoMetadata, projectConfigurationsFilingPaths, defaultValueForFilingPathTag);
    }

    public static String createThumbnailPath(PhotoMetadata photoMetadata,
                                        ProjectConfigurationsFilingPaths projectConfigurationsFilingPaths,
                                        String defaultValueForFilingPathTag) {
        return createPathBasedOnPhotoMetadata(photoMetadata, projectConfigurationsFilingPaths, defaultValueForFilingPathTag);
    }

    public static String createForSingleReport(PhotoMetadata photoMetadata,
                                        ProjectConfigurationsFilingPaths projectConfigurationsFilingPaths,
                                           String defaultValueForFilingPathTag) {
        return createPathBasedOnPhotoMetadata(photoMetadata, projectConfigurationsFilingPaths, defaultValueForFilingPathTag);
    }

    /**
     * Creates full path for this report, taking into account the user settings on full path.
     *
     * @param report - Report
     * @return Full directory path for this report
     */
    public static String createForReport(Report report,
                                        ProjectConfigurationsFilingPaths projectConfigurationsFilingPaths,
                                         String defaultValueForFilingPathTag) {
        // Reports use their own builder, which reads project, device and location through the
        // report's config rather than from photo metadata.
        return createPathBasedOnReportMetadata(report, projectConfigurationsFilingPaths, defaultValueForFilingPathTag);
    }

    private static String createPathBasedOnPhotoMetadata(PhotoMetadata photoMetadata,
                                                         ProjectConfigurationsFilingPaths projectConfigurationsFilingPaths,
                                                         String defaultValueForFilingPathTag) {

        // Sorts the caller's template list in place, so the list stays in sorted order after this
        // call. The element comparison decides the order of segments in the path.
        Collections.sort(projectConfigurationsFilingPaths.getPathTemplate());

        StringBuilder resultBuffer = new StringBuilder();

        // Appends nothing when no base path is set. Because the separator check below tests the
        // buffer length, the first segment then starts without a leading '/'. Example: base
        // 'Photos' with items PROJECT_NAME then LOCATION gives 'Photos/<project>/<location>'.
        resultBuffer.append(getBasePath(projectConfigurationsFilingPaths));

        for (ProjectConfigurationFilingPathTemplate projectConfigurationFilingPathItem : projectConfigurationsFilingPaths.getPathTemplate()) {
            // A segment that resolves to an empty string still leaves its '/' once the buffer has
            // content. So an empty default can put '//' in the middle of the path.
            if (resultBuffer.length() > 0) {
                resultBuffer.append("/");
            }

            // Each item type maps to one segment; only TAG and TEXT read the item's own value.
            switch (projectConfigurationFilingPathItem.getItemType()) {
                case PROJECT_NAME:
                    // The project-name segment comes from the metadata's account value, not from
                    // project settings.
                    resultBuffer.append(getProjectFolderName(photoMetadata, defaultValueForFilingPathTag));
                    break;
                case PROJECT_KEY:
                    // getProjectKeyFolderName falls back to the default when the project is not
                    // in settings storage.
                    ProjectInfo projectInfo = ProjectSettingsStorage.findProject(photoMetadata.getProjectExternalId());
                    resultBuffer.append(getProjectKeyFolderName(projectInfo, defaultValueForFilingPathTag));
                    break;
                case DATE_CREATED:
                    resultBuffer.append(getDateFolderName(photoMetadata, defaultValueForFilingPathTag));
                    break;
                case DEVICE_NAME:
                    resultBuffer.append(getDeviceFolderName(photoMetadata, defaultValueForFilingPathTag));
                    break;
                case LOCATION:
                    resultBuffer.append(getLocationFolderName(photoMetadata, defaultValueForFilingPathTag));
                    break;
                case TAG:
                    resultBuffer.append(getTagFolderName(photoMetadata, projectConfigurationFilingPathItem, defaultValueForFilingPathTag));
                    break;
                case TEXT:
                    resultBuffer.append(getTextFolderName(projectConfigurationFilingPathItem, defaultValueForFilingPathTag));
                    break;
                // Item types without a case here, such as REPORT_TEMPLATE, add no text, but the
                // '/' before them has already been appended.
                default:
                    break;
            }
        }
        return resultBuffer.toString();
    }

    public static String generatePhotoFilename(String project, String location, Date date) {
        // The project argument is used as the key for the settings lookup. A project missing from
        // settings gives a null name, which later shows as the unknown label.
        ProjectInfo projectSettings = ProjectSettingsStorage.findProject(project);
        ProjectConfigurationsFilingPaths projectConfigurationsFilingPaths = ProjectConfigurationFinder.findFilingPathsByScope(projectSettings, ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsScope.PHOTO_FILE_NAME);

        String projectName = projectSettings != null ? projectSettings.getName() : null;
        // Passes false, so the date segment is the formatted date alone, with no time or
        // extension.
        return generatePhotoFilename(projectName, location, projectConfigurationsFilingPaths, false, date);
    }

    public static String generatePhotoFilename(String projectName, String location,
            ProjectConfigurationsFilingPaths projectConfigurationsFilingPaths,
            boolean addApproxCreationTimestamp,
            Date approxCreationTimestamp) {
        // Reads the device name from registration storage on every call, whatever the template
        // contains.
        String deviceName = DeviceRegistrationInfoStorage.getDeviceName();
        List<ProjectConfigurationFilingPathTemplate> pathTemplate;
        if (projectConfigurationsFilingPaths != null) {
            pathTemplate = projectConfigurationsFilingPaths.getPathTemplate();
        } else {
            // Used only when no template is given. This default list is then sorted in place as
            // well.
            pathTemplate = ProjectConfigurationsFilingPaths
                    .getDefault(ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsScope.PHOTO_FILE_NAME)
                    .getPathTemplate();
        }

        Collections.sort(pathTemplate);

        StringBuilder resultBuffer = new StringBuilder();

        for (ProjectConfigurationFilingPathTemplate projectConfigurationFilingPathItem : pathTemplate) {
            if (resultBuffer.length() > 0) {
                resultBuffer.append("_");
            }

            switch (projectConfigurationFilingPathItem.getItemType()) {
                case PROJECT_NAME:
                    resultBuffer.append(LabelUtil.getStringOrUnknown(projectName));
                    break;
                case DATE_CREATED:
                    String title;
                    if (addApproxCreationTimestamp) {
                        // With the flag set, the date segment becomes date, '_', hour time and
                        // '.jpg'. The extension therefore sits inside this segment, and any later
                        // segments follow it.
                        title = String.format(Locale.US, "%s_%s.jpg",
                                LabelUtil.TITLE_DATE_FORMAT.format(approxCreationTimestamp),
                                DateHelpers.toHourTime(approxCreationTimestamp));
                    } else {
                        title = LabelUtil.TITLE_DATE_FORMAT.format(approxCreationTimestamp);
                    }
                    resultBuffer.append(title);
                    break;
                case DEVICE_NAME:
                    resultBuffer.append(LabelUtil.getStringOrUnknown(deviceName));
                    break;
                case LOCATION:
                    resultBuffer.append(LabelUtil.getStringOrUnknown(location));
                    break;
                case TEXT:
                    resultBuffer.append(LabelUtil.getStringOrUnknown(projectConfigurationFilingPathItem.getItemValue()));
                    break;
                default:
                    // Item types not handled here, including TAG, PROJECT_KEY and REPORT_TEMPLATE,
                    // still take a slot in the name and add the unknown label.
                    resultBuffer.append(LabelUtil.getStringOrUnknown(null));
                    break;
            }
        }
        return resultBuffer.toString();
    }

    public static String generateVideoFilename(String project, String location, Date date) {
        // Looks up the video-scope template but builds the name through generatePhotoFilename with
        // the flag false, so no extension is added. If the lookup yields null, the photo-scope
        // default template applies there.
        ProjectInfo projectSettings = ProjectSettingsStorage.findProject(project);
        ProjectConfigurationsFilingPaths projectConfigurationsFilingPaths = ProjectConfigurationFinder.findFilingPathsByScope(projectSettings, ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsScope.VIDEO_FILE_NAME);

        String projectName = projectSettings != null ? projectSettings.getName() : null;
        return generatePhotoFilename(projectName, location, projectConfigurationsFilingPaths, false, date);
    }

    /**
     * Same steps as the photo overload, except that the fallback template comes from the video
     * scope and the timestamped date segment ends in '.mp4'.
     */
    public static String generateVideoFilename(String projectName, String location,
                                               ProjectConfigurationsFilingPaths projectConfigurationsFilingPaths,
                                               boolean addApproxCreationTimestamp,
                                               Date approxCreationTimestamp) {
        String deviceName = DeviceRegistrationInfoStorage.getDeviceName();
        List<ProjectConfigurationFilingPathTemplate> pathTemplate;
        if (projectConfigurationsFilingPaths != null) {
            pathTemplate = projectConfigurationsFilingPaths.getPathTemplate();
        } else {
            pathTemplate = ProjectConfigurationsFilingPaths
                    .getDefault(ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsScope.VIDEO_FILE_NAME)
                    .getPathTemplate();
        }

        Collections.sort(pathTemplate);

        StringBuilder resultBuffer = new StringBuilder();

        for (ProjectConfigurationFilingPathTemplate projectConfigurationFilingPathItem : pathTemplate) {
            if (resultBuffer.length() > 0) {
                resultBuffer.append("_");
            }

            switch (projectConfigurationFilingPathItem.getItemType()) {
                case PROJECT_NAME:
                    resultBuffer.append(LabelUtil.getStringOrUnknown(projectName));
                    break;
                case DATE_CREATED:
                    String title;
                    if (addApproxCreationTimestamp) {
                        title = String.format(Locale.US, "%s_%s.mp4",
                                LabelUtil.TITLE_DATE_FORMAT.format(approxCreationTimestamp),
                                DateHelpers.toHourTime(approxCreationTimestamp));
                    } else {
                        title = LabelUtil.TITLE_DATE_FORMAT.format(approxCreationTimestamp);
                    }
                    resultBuffer.append(title);
                    break;
                case DEVICE_NAME:
                    resultBuffer.append(LabelUtil.getStringOrUnknown(deviceName));
                    break;
                case LOCATION:
                    resultBuffer.append(LabelUtil.getStringOrUnknown(location));
                    break;
                case TEXT:
                    resultBuffer.append(LabelUtil.getStringOrUnknown(projectConfigurationFilingPathItem.getItemValue()));
                    break;
                default:
                    resultBuffer.append(LabelUtil.getStringOrUnknown(null));
                    break;
            }
        }
        return resultBuffer.toString();
    }

            public static String createPathBasedOnReportMetadata(Report report,
                        ProjectConfigurationsFilingPaths projectConfigurationsFilingPaths,
                                                                      String defaultValueForFilingPathTag) {

            // Fetches the report config once and reuses it for the finder calls and for the
            // REPORT_TEMPLATE case. The template list is sorted in place, as in the photo builder.
            ReportConfig reportConfig = FotoInApplication.getReportConfigService().get(report.getReportConfigId());

        Collections.sort(projectConfigurationsFilingPaths.getPathTemplate());

        StringBuilder resultBuffer = new StringBuilder();

            resultBuffer.append(getBasePath(projectConfigurationsFilingPaths));

            for (ProjectConfigurationFilingPathTemplate projectConfigurationFilingPathItem : projectConfigurationsFilingPaths.getPathTemplate()) {
            if (resultBuffer.length() > 0) {
                resultBuffer.append("/");
            }

            switch (projectConfigurationFilingPathItem.getItemType()) {
                case PROJECT_NAME:
                    // Unlike the photo builder, found values here are appended as they are,
                    // without getEncodedProperty, and an empty value is replaced by the untrimmed
                    // default.
                    String projectName = ReportProjectInfoFinder.findProject(report, reportConfig);
                    if (!StringUtils.isEmpty(projectName)) {
                        resultBuffer.append(projectName);
                    } else {
                        resultBuffer.append(defaultValueForFilingPathTag);
                    }
                    break;
                    case PROJECT_KEY:
                        // Uses the same lookup and default as the photo builder's project key,
                        // keyed by the report's project external id.
                        ProjectInfo projectInfo = ProjectSettingsStorage.findProject(report.getProjectExternalId());
                        resultBuffer.append(getProjectKeyFolderName(projectInfo, defaultValueForFilingPathTag));
                        break;
                case DATE_CREATED:
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    // The date segment is the day the path is built, formatted as yyyy-MM-dd, not
                    // a date stored on the report.
                    String createdDate = simpleDateFormat.format(new Date());
                    resultBuffer.append(createdDate);
                    break;
                case DEVICE_NAME:
                    String user = ReportProjectInfoFinder.findDevice(report, reportConfig);
                        if (!StringUtils.isEmpty(user)) {
                            resultBuffer.append(user);
                        } else {
                            resultBuffer.append(defaultValueForFilingPathTag);
                        }
                    break;
                case LOCATION:
                    String location = ReportProjectInfoFinder.findLocation(report, reportConfig);
                        if (!StringUtils.isEmpty(location)) {
                            resultBuffer.append(location);
                        } else {
                            resultBuffer.append(defaultValueForFilingPathTag);
                        }
                    break;
                case TEXT:
                    resultBuffer.append(getTextFolderName(projectConfigurationFilingPathItem, defaultValueForFilingPathTag));
                    break;
                case REPORT_TEMPLATE:
                    // Adds the config title with no default or encoding, then falls into default,
                    // which only ends the switch.
                    resultBuffer.append(reportConfig.getTitle());
                        default:
                    break;
            }
        }
        return resultBuffer.toString();
    }

    public static String generateReportFilename(Report report, String location) {
        // Looks up the template by the report's project external id in the report-file-name scope.
        // A null result leads to that scope's default in the overload.
        ProjectConfigurationsFilingPaths projectConfigurationsFilingPaths =
                ProjectConfigurationFinder.findFilingPathsByScope(report.getProjectExternalId(),
                        ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsScope.REPORT_FILE_NAME);
        return generateReportFilename(report, location, projectConfigurationsFilingPaths);
    }

    public static String generateReportFilename(Report report,
                                                String location,
                                                ProjectConfigurationsFilingPaths projectConfigurationsFilingPaths) {
        // The device segment uses the report's user, not the device registration name used for
        // photos and videos.
        String deviceName = report.getUser();
        List<ProjectConfigurationFilingPathTemplate> pathTemplate;
        if (projectConfigurationsFilingPaths != null) {
            pathTemplate = projectConfigurationsFilingPaths.getPathTemplate();
        } else {
            pathTemplate = ProjectConfigurationsFilingPaths
                    .getDefault(ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsScope.REPORT_FILE_NAME)
                    .getPathTemplate();
        }

        Collections.sort(pathTemplate);

        StringBuilder resultBuffer = new StringBuilder();

        for (ProjectConfigurationFilingPathTemplate projectConfigurationFilingPathItem : pathTemplate) {
            if (resultBuffer.length() > 0) {
                resultBuffer.append("_");
            }

            switch (projectConfigurationFilingPathItem.getItemType()) {
                case PROJECT_NAME:
                    resultBuffer.append(LabelUtil.getStringOrUnknown(report.getProjectName()));
                    break;
                case DATE_CREATED:
                    // Uses the current time with the shared title date format, so calls made on
                    // different days give different names for the same report.
                    resultBuffer.append(LabelUtil.TITLE_DATE_FORMAT.format(new Date()));
                    break;
                case DEVICE_NAME:
                    resultBuffer.append(LabelUtil.getStringOrUnknown(deviceName));
                    break;
                case LOCATION:
                    resultBuffer.append(LabelUtil.getStringOrUnknown(location));
                    break;
                case TEXT:
                    resultBuffer.append(LabelUtil.getStringOrUnknown(projectConfigurationFilingPathItem.getItemValue()));
                    break;
                case REPORT_TEMPLATE:
                    // Fetches the report config again for each REPORT_TEMPLATE item and appends
                    // its title without the unknown-label fallback.
                    resultBuffer.append(FotoInApplication.getReportConfigService().get(report.getReportConfigId()).getTitle());
                    break;
                default:
                    resultBuffer.append(LabelUtil.getStringOrUnknown(null));
                    break;
            }
        }
        return resultBuffer.toString();
    }

    private static String getTagFolderName(PhotoMetadata photoMetadata,
            ProjectConfigurationFilingPathTemplate projectConfigurationFilingPathItem,
            String defaultValueForFilingPathTag) {

        // A tag item needs a tag name in its item value; without one, the whole segment is the
        // default.
        if (StringUtils.isEmpty(projectConfigurationFilingPathItem.getItemValue())) {
            return defaultValueForFilingPathTag;
        }

        String noTagDefinedPlaceholder = S.get(R.string.folder_hierarchy_no_tag_defined);

        List<String> commaSeparatedTagValues = photoMetadata.getTagValuesByName(projectConfigurationFilingPathItem.getItemValue());
        String name;
        // When the photo has no value for that tag, the segment names the tag instead: an item
        // value of 'floor' becomes 'Floor' followed by the no-tag placeholder string. Otherwise
        // all values are joined with commas.
        if (commaSeparatedTagValues.isEmpty()) {
            name = projectConfigurationFilingPathItem.getItemValue().substring(0, 1).toUpperCase()
                    + projectConfigurationFilingPathItem.getItemValue().substring(1).toLowerCase()
                    + noTagDefinedPlaceholder;
        } else {
            name = StringUtils.convertListToCommaSeparatedString(commaSeparatedTagValues);
        }
        // The chosen name is still encoded, so special characters in tag values are replaced for
        // the current cloud provider.
        return getEncodedProperty(name, defaultValueForFilingPathTag);
    }

    private static String getDateFolderName(PhotoMetadata photoMetadata, String defaultValueForFilingPathTag) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // A timestamp of 0 counts as unset and gives the default. Otherwise the millisecond
        // timestamp is shown as yyyy-MM-dd in the default time zone. A new formatter is built per
        // call because SimpleDateFormat instances are not thread-safe.
        return photoMetadata.getTimestamp() == 0 ? defaultValueForFilingPathTag : simpleDateFormat.format(new Date(photoMetadata.getTimestamp()));
    }

    private static String getLocationFolderName(PhotoMetadata photoMetadata, String defaultValueForFilingPathTag) {
        return getEncodedProperty(photoMetadata.getLocationName(), defaultValueForFilingPathTag);
    }

    private static String getDeviceFolderName(PhotoMetadata photoMetadata, String defaultValueForFilingPathTag) {
        return getEncodedProperty(photoMetadata.getDeviceName(), defaultValueForFilingPathTag);
    }

    private static String getProjectFolderName(PhotoMetadata photoMetadata, String defaultValueForFilingPathTag) {
        return getEncodedProperty(photoMetadata.getAccount(), defaultValueForFilingPathTag);
    }

    private static String getProjectKeyFolderName(ProjectInfo projectInfo, String defaultValueForFilingPathTag) {
        // A null ProjectInfo is handled like a missing key and gives the default.
        return getEncodedProperty(projectInfo != null ? projectInfo.getProjectKey() : null, defaultValueForFilingPathTag);
    }

    /**
     * Despite the parameter name, it takes any template item and encodes that item's value. It is
     * public and used by both folder builders.
     */
    public static String getTextFolderName(ProjectConfigurationFilingPathTemplate location, String defaultValueForFilingPathTag) {
        return getEncodedProperty(location.getItemValue(), defaultValueForFilingPathTag);
    }

    private static String getBasePath(ProjectConfigurationsFilingPaths projectPaths) {
        if (!StringUtils.isEmpty(projectPaths.getBasePath())) {
            // The base path is stripped by FilePathHelper and then encoded with an empty default,
            // so a base that is blank after stripping adds nothing.
            return getEncodedProperty(FilePathHelper.removeAllLeadingAndTrailingBackslashes(projectPaths.getBasePath()), "");
        }
        return "";
    }

    private static String getEncodedProperty(String name, String defaultValue) {
        // A value that is null or only whitespace gives the trimmed default, so defaultValue must
        // be non-null. Any other value has its characters replaced for the active cloud provider
        // type and is trimmed after the replacement.
        if (name != null && name.trim().length() > 0) {
            return CloudProviderInvalidCharactersEncoder.folderNameReplaceSpecialCharacters(FotoInApplication.getCloudProviderContainer().getCloudProviderType(), name).trim();
        } else {
            return defaultValue.trim();
        }
    }
}
