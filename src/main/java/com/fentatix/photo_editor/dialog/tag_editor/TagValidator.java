/*
 * Static checks that relate a photo's tags to the tag set of a project's configuration. Company
 * tag definitions come from the stored application settings. The configuration is found through
 * ProjectConfigurationFinder, each configured tag id is resolved to a company tag, and photo tags
 * are matched to it by name. Callers can check that required tags are filled, test whether filled
 * tags carry over to another project, keep only the photo tags a configuration covers, and append
 * default values for configured tags the photo lacks.
 */
package com.fentatix.photo_editor.dialog.tag_editor;

import com.fentatix.common.domain.application_settings.ApplicationSettings;
import com.fentatix.common.domain.application_settings.ProjectConfigurationFinder;
import com.fentatix.common.domain.application_settings.ProjectConfigurations;
import com.fentatix.common.domain.application_settings.ProjectConfigurationsTags;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.common.domain.tag.CompanyTagBasicDetails;
import com.fentatix.common.domain.tag.CompanyTagFullDetails;
import com.fentatix.common.domain.tag.CompanyTagValueFullDetails;
import com.fentatix.common.domain.tag.PhotoTags;
import com.fentatix.storage.json.application_settings.ApplicationSettingsStorage;
import com.fentatix.storage.json.projects_settings.ProjectSettingsStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TagValidator {

    /**
     * Returns false at the first configured tag that the settings mark as required when the photo
     * has no tag of that name (ignoring case) with at least one value. A project with no
     * configuration or no configured tags passes, and so does a configured id missing from the
     * settings.
     */
    public static boolean isRequiredPhotoTagSet(List<PhotoTags> newPhotoTags, String projectExternalId) {
        ProjectInfo projectInfo = ProjectSettingsStorage.findProject(projectExternalId);
        ProjectConfigurations projectConfigurations = ProjectConfigurationFinder.findProjectConfiguration(projectInfo);

        if (projectConfigurations != null) {
            if (projectConfigurations.getTags() != null && !projectConfigurations.getTags().isEmpty()) {
                List<ProjectConfigurationsTags> requiredTags = projectConfigurations.getTags();
                ApplicationSettings applicationSettings = ApplicationSettingsStorage.getApplicationSettings();

                for (ProjectConfigurationsTags requiredTag : requiredTags) {
                    CompanyTagFullDetails companyTagFullDetails = applicationSettings.findTagById(requiredTag.getId());
                    if (companyTagFullDetails != null && companyTagFullDetails.isRequired()) {
                        PhotoTags photoTag = findPhotoTagByName(newPhotoTags, companyTagFullDetails.getName());
                        if (!ifPhotoTagHasValues(photoTag)) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * A tag that is null, has null values or has an empty value list counts as unset.
     */
    public static boolean ifPhotoTagHasValues(PhotoTags photoTag) {
        if (photoTag != null) {
            if (photoTag.getTagValues() != null && !photoTag.getTagValues().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first tag whose name equals requiredTagName ignoring case, or null when the list
     * is null or nothing matches.
     */
    public static PhotoTags findPhotoTagByName(List<PhotoTags> allPhotoTags, String requiredTagName) {
        if (allPhotoTags != null) {
            for (PhotoTags photoTags : allPhotoTags) {
                if (photoTags.getTagName().equalsIgnoreCase(requiredTagName)) {
                    return photoTags;
                }
            }
        }
        return null;
    }

    /**
     * Decides whether a photo's filled tags still fit when the photo moves to projectInfo. The
     * same project or an equal configuration passes at once, and so does a target with no
     * configuration. Otherwise each tag with values must name a company tag whose id the target
     * configuration lists, and tags with empty values are ignored. Example: Floor with two values
     * and Room with none pass when the target lists Floor's id, but fail if Floor resolves to no
     * company tag.
     */
    public static boolean areProjectConfigurationTagsMatchWithPhotoTags(PhotoMetadata photoMetadata, ProjectInfo projectInfo) {
        if (projectInfo.getExternalId().equals(photoMetadata.getProjectExternalId())) {
            return true;
        }

        // The photo's current configuration is found by its stored external id and the target's
        // from its ProjectInfo; equals on the two configurations decides whether they are the
        // same.
        ProjectConfigurations existingProject = ProjectConfigurationFinder.findProjectConfiguration(photoMetadata.getProjectExternalId());
        ProjectConfigurations newProject = ProjectConfigurationFinder.findProjectConfiguration(projectInfo);


        if (existingProject != null) {
            if (existingProject.equals(newProject)) {
                return true;
            }
        }

        if (newProject != null) {
            List<PhotoTags> photoTags = photoMetadata.getTags();
            for (PhotoTags photoTag : photoTags) {
                if (!photoTag.getTagValues().isEmpty()) {
                    CompanyTagFullDetails companyTagFullDetails = findCompanyTagByName(photoTag.getTagName());
                    if (companyTagFullDetails != null) {
                        if (projectConfigurationContainsTagId(newProject, companyTagFullDetails.getId())) {
                            continue;
                        }
                    }
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean projectConfigurationContainsTagId(ProjectConfigurations projectConfiguration, long tagId) {
        if (projectConfiguration != null) {
            List<ProjectConfigurationsTags> configurationTags = projectConfiguration.getTags();
            for (ProjectConfigurationsTags configurationTag : configurationTags) {
                if (configurationTag.getId() == tagId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches ignoring case, like findPhotoTagByName, so photo tag names map to company tags
     * whatever their case.
     */
    private static CompanyTagFullDetails findCompanyTagByName(String tagName) {
        List<CompanyTagFullDetails> companyTagFullDetailsList = ApplicationSettingsStorage.getApplicationSettings().getTags();
        for (CompanyTagFullDetails companyTagFullDetails : companyTagFullDetailsList) {
            if (companyTagFullDetails.getName().equalsIgnoreCase(tagName)) {
                return companyTagFullDetails;
            }
        }
        return null;
    }

    /**
     * Builds a new list holding, for each configured tag in configuration order, the first photo
     * tag whose name matches exactly; unlike findPhotoTagByName, this match is case-sensitive.
     * Photo tags for a tag's child chain are added before the tag's own, tags the configuration
     * does not reach are dropped, and the input list is left unchanged.
     */
    public static List<PhotoTags> getMatchedTagsBasedOnProjectConfiguration(List<PhotoTags> tagsToMatch, ProjectInfo projectInfo) {
        List<PhotoTags> filteredTags = new ArrayList<>();

        ApplicationSettings applicationSettings = ApplicationSettingsStorage.getApplicationSettings();
        ProjectConfigurations projectConfigurations = ProjectConfigurationFinder.findProjectConfiguration(projectInfo);

        if (projectConfigurations != null) {
            List<ProjectConfigurationsTags> configurationTags = projectConfigurations.getTags();
            for (ProjectConfigurationsTags configurationTag : configurationTags) {
                CompanyTagFullDetails companyTag = applicationSettings.findTagById(configurationTag.getId());
                // A configured id with no company tag is skipped, as in the other methods here.
                if (companyTag == null) {
                    continue;
                }
                if (!companyTag.getChildren().isEmpty()) {
                    filterChildTags(companyTag, tagsToMatch, filteredTags, applicationSettings);
                }
                for (PhotoTags photoTags : tagsToMatch) {
                    if (photoTags.getTagName().equals(companyTag.getName())) {
                        filteredTags.add(photoTags);
                        break;
                    }
                }
            }
        }

        return filteredTags;
    }

    /**
     * Follows only the first child at each level, adds the first photo tag named like that child,
     * and recurses while the child has children of its own. Example: configured Building, whose
     * child is Floor, whose child is Room, yields Floor and then Room here, and the caller then
     * adds Building.
     */
    private static void filterChildTags(CompanyTagFullDetails parentTag, List<PhotoTags> tagsToMatch, List<PhotoTags> filteredTags, ApplicationSettings applicationSettings) {
        List<CompanyTagBasicDetails> companyTagBasicDetailsList = parentTag.getChildren();
        CompanyTagFullDetails childTag = applicationSettings.findTagById(companyTagBasicDetailsList.get(0).getId());

        for (PhotoTags photoTags : tagsToMatch) {
            if (photoTags.getTagName().equals(childTag.getName())) {
                filteredTags.add(photoTags);
                break;
            }
        }

        if (!childTag.getChildren().isEmpty()) {
            // The child is looked up again by its own id, so the next level starts from the
            // settings entry for that id.
            filterChildTags(applicationSettings.findTagById(childTag.getId()), tagsToMatch, filteredTags, applicationSettings);
        }
    }

    /**
     * Appends to photoTags in place one new tag for each configured tag that has default values
     * and no photo tag of the same name (ignoring case). Existing tags are never changed, even
     * when their value list is empty.
     */
    public static void applyDefaultValues(List<PhotoTags> photoTags, ProjectInfo projectInfo) {
        ApplicationSettings applicationSettings = ApplicationSettingsStorage.getApplicationSettings();
        ProjectConfigurations projectConfigurations = ProjectConfigurationFinder.findProjectConfiguration(projectInfo);
        if (projectConfigurations != null) {
            List<ProjectConfigurationsTags> tags = projectConfigurations.getTags();
            for (ProjectConfigurationsTags tag : tags) {
                CompanyTagFullDetails companyTagFullDetails = applicationSettings.findTagById(tag.getId());
                if (companyTagFullDetails != null) {
                    if (companyTagFullDetails.hasDefaultValues()) {
                        if (findPhotoTagByName(photoTags, companyTagFullDetails.getName()) == null) {
                            List<String> tagValues = new ArrayList<>();
                            List<CompanyTagValueFullDetails> companyTagValueFullDetailsList = companyTagFullDetails.getDefaultValues();
                            // Defaults are sorted in place by the natural ordering of
                            // CompanyTagValueFullDetails, so their values are added in that order.
                            Collections.sort(companyTagValueFullDetailsList);
                            for (CompanyTagValueFullDetails companyTagValueFullDetail : companyTagValueFullDetailsList) {
                                tagValues.add(companyTagValueFullDetail.getValue());
                            }
                            photoTags.add(new PhotoTags(companyTagFullDetails.getName(), tagValues));
                        }
                    }
                }

            }
        }
    }
}
