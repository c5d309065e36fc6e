/*
 * Turns one PhotoMetadata into the CloudProviderMetadata a provider uploads with it. The factory
 * method looks up the project name, formats the timestamp and copies annotations and tags into new
 * collections, then wraps these with the photo in a private view. Most getters of that view read
 * the held photo on every call, so later changes to the photo show through. Project name, date,
 * annotations and tags stay as they were at creation. Tag value ids are looked up in the stored
 * application settings each time they are asked for.
 */
package com.fentatix.storage.cloud.provider;

import com.fentatix.cloudprovider.metadata.CloudProviderMetadata;
import com.fentatix.cloudprovider.metadata.CloudProviderMetadataAnnotation;
import com.fentatix.common.domain.annotation.Annotation;
import com.fentatix.common.domain.application_settings.ApplicationSettings;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.common.domain.tag.CompanyTagFullDetails;
import com.fentatix.common.domain.tag.CompanyTagValueFullDetails;
import com.fentatix.common.domain.tag.PhotoTags;
import com.fentatix.storage.json.application_settings.ApplicationSettingsStorage;
import com.fentatix.storage.json.projects_settings.ProjectSettingsStorage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Builds the metadata a provider writes next to an uploaded photo from the photo's own metadata.
 */
public class CloudProviderMetadataFactory {

    private CloudProviderMetadataFactory() {
    }

    /**
     * The project name comes from the project settings (empty when the project is unknown), the
     * creation date is the photo timestamp in UTC ISO 8601, and the tag cloud values are the ids
     * of the company's tag values.
     */
    public static CloudProviderMetadata getCloudMetadataForUpload(PhotoMetadata photo) {
        // An unknown project external id yields null here, which becomes the empty project name
        // below.
        ProjectInfo project = ProjectSettingsStorage.findProject(photo.getProjectExternalId());

        // A new formatter is made per call since SimpleDateFormat is not thread-safe; the UTC zone
        // makes the literal Z suffix true, and the US locale keeps the digits ASCII.
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        List<CloudProviderMetadataAnnotation> annotations = new ArrayList<>();
        // A photo without annotations gives the provider an empty list, never null; each
        // annotation keeps its x, y and message.
        if (photo.getAnnotations() != null) {
            for (Annotation annotation : photo.getAnnotations()) {
                annotations.add(new CloudProviderMetadataAnnotation(annotation.getX(), annotation.getY(), annotation.getMessage()));
            }
        }

        // Insertion order keeps the photo's tag order; a tag name seen twice keeps only its last
        // values, and a tag without values maps to an empty list.
        Map<String, List<String>> customTags = new LinkedHashMap<>();
        if (photo.getTags() != null) {
            for (PhotoTags tag : photo.getTags()) {
                customTags.put(tag.getTagName(), tag.getTagValues() != null ? tag.getTagValues() : Collections.<String>emptyList());
            }
        }

        // Date takes the timestamp as milliseconds since the epoch, and the pattern drops the
        // milliseconds rather than rounding them.
        return new PhotoCloudProviderMetadata(photo,
                project != null ? project.getName() : "",
                isoFormat.format(new Date(photo.getTimestamp())),
                annotations,
                customTags);
    }

    /**
     * Read-only view handed to the provider; it holds a reference to the photo, not a copy of it.
     */
    private static final class PhotoCloudProviderMetadata implements CloudProviderMetadata {

        private final PhotoMetadata photo;
        private final String projectName;
        private final String dateCreated;
        private final List<CloudProviderMetadataAnnotation> annotations;
        private final Map<String, List<String>> customTags;

        PhotoCloudProviderMetadata(PhotoMetadata photo, String projectName, String dateCreated,
                                   List<CloudProviderMetadataAnnotation> annotations, Map<String, List<String>> customTags) {
            this.photo = photo;
            this.projectName = projectName;
            this.dateCreated = dateCreated;
            this.annotations = annotations;
            this.customTags = customTags;
        }

        @Override
        public String getCloudId() {
            return photo.getPhotoCloudId();
        }

        @Override
        public String getLocationName() {
            return photo.getLocationName();
        }

        @Override
        public String getComments() {
            return photo.getComments();
        }

        @Override
        public String getAddress() {
            return photo.getLocationAddress();
        }

        @Override
        public String getCity() {
            return photo.getLocationCity();
        }

        @Override
        public String getState() {
            return photo.getLocationState();
        }

        @Override
        public String getCountryOrRegion() {
            return photo.getLocationCountry();
        }

        @Override
        public Double getLatitude() {
            return photo.getLatitude();
        }

        @Override
        public Double getLongitude() {
            return photo.getLongitude();
        }

        @Override
        public String getTitle() {
            return photo.getTitle();
        }

        @Override
        public String getProjectName() {
            return projectName;
        }

        @Override
        public String getDateCreated() {
            return dateCreated;
        }

        @Override
        public String getDeviceName() {
            return photo.getDeviceName();
        }

        @Override
        public String getOrientation() {
            // Orientation is passed through String.valueOf, so the provider gets it as text like
            // the other fields.
            return String.valueOf(photo.getOrientation());
        }

        @Override
        public String getRemotePath() {
            return photo.getCloudPath();
        }

        @Override
        public List<CloudProviderMetadataAnnotation> getAnnotations() {
            return annotations;
        }

        @Override
        public Map<String, List<String>> getCustomTags() {
            // The map is returned as is, so a caller that changes it changes this metadata.
            return customTags;
        }

        /**
         * The id of the company tag value named valueName under the tag named tagName, or null
         * when the company has no such tag or value.
         */
        @Override
        public Long getTagCloudValue(String tagName, String valueName) {
            // Settings are read on each call, so the result follows the latest stored tags.
            ApplicationSettings settings = ApplicationSettingsStorage.getApplicationSettings();
            if (settings == null || settings.getTags() == null) {
                return null;
            }
            for (CompanyTagFullDetails tag : settings.getTags()) {
                // Names match exactly, case included; entries with a null name or a null value
                // list are skipped, and the first matching tag and value win.
                if (tag.getName() != null && tag.getName().equals(tagName) && tag.getTagValues() != null) {
                    for (CompanyTagValueFullDetails value : tag.getTagValues()) {
                        if (value.getValue() != null && value.getValue().equals(valueName)) {
                            return value.getId();
                        }
                    }
                }
            }
            return null;
        }
    }
}
