/*
 * Builds a fresh metadata record for a new photo from the path, capture time and current project.
 * Creation and modification fields start identical, with this device as both creator and modifier
 * and the capture time as both timestamps. Location name, account and project id come from the
 * project, and the title is built from project id and time. Tags come from the remembered tags or,
 * when none are remembered, from the temporary tags, then are filtered and given defaults for the
 * project.
 */
package com.fentatix.photo_editor.service.metadata_creation.creator.rules;

import com.fentatix.common.DeviceID;
import com.fentatix.common.domain.TitleConfigurationCreator;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.photo.metadata.PhotoMetadataModifiedStatus;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.common.domain.tag.PhotoTags;
import com.fentatix.photo_editor.dialog.tag_editor.TagValidator;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.fentatix.storage.json.temp_tags.TemporaryTagStorage;

import java.util.Date;
import java.util.List;

public class InitialMetadata {

    private InitialMetadata() {
    }

    static PhotoMetadata create(String photoPath, long timestamp, ProjectInfo currentProject) {
        PhotoMetadata metadata = new PhotoMetadata();
        metadata.setFilename(photoPath);
        metadata.setModifiedFlag(PhotoMetadataModifiedStatus.NEW_PHOTO);
        String deviceName = DeviceRegistrationInfoStorage.getDeviceName();
        String deviceUUID = DeviceID.getUniqueDeviceId();

        metadata.setDeviceName(deviceName);
        metadata.setDeviceUuid(deviceUUID);
        metadata.setTimestamp(timestamp);
        metadata.setDeviceModifiedUuid(deviceUUID);
        metadata.setDeviceModifiedName(deviceName);
        metadata.setModifiedTimestamp(timestamp);

        metadata.setLocationName(currentProject.getAddress());
        metadata.setAccount(currentProject.getName());
        metadata.setProjectExternalId(currentProject.getExternalId());
        metadata.setTitle(TitleConfigurationCreator.getPhotoTitle(
                currentProject.getExternalId(),
                new Date(metadata.getTimestamp())));

        List<PhotoTags> rememberedPhotoTags = TemporaryTagStorage.getRememberedPhotoTags();
        // Remembered tags take precedence whenever that list is non-empty; the temporary tags are
        // used only otherwise.
        List<PhotoTags> photoTags = rememberedPhotoTags.isEmpty()
                ? TemporaryTagStorage.getTempPhotoTags() : rememberedPhotoTags;

        // Filtering to the project's configuration runs first, so defaults are applied only to the
        // tags that remain.
        photoTags = TagValidator.getMatchedTagsBasedOnProjectConfiguration(photoTags, currentProject);
        TagValidator.applyDefaultValues(photoTags, currentProject);

        metadata.setTags(photoTags);

        // Temporary tags are cleared whichever list was used, while remembered tags are not
        // touched here and carry over to the next photo.
        TemporaryTagStorage.clearTempPhotoTags();

        return metadata;
    }

}
