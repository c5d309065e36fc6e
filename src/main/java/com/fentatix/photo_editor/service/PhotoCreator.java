/*
 * Creates the file for a new photo or video. A millisecond timestamp names it, PhotoMetadataRules
 * builds the initial metadata that decides its location, and that metadata is stored through
 * TemporaryDataStorage before the File is returned. The two methods differ only in the .jpg or
 * .mp4 extension.
 */
package com.fentatix.photo_editor.service;

import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.photo_editor.service.metadata_creation.creator.rules.PhotoMetadataRules;
import com.fentatix.storage.json.temp_user_data.TemporaryDataStorage;

import java.io.File;
import java.util.Date;

public class PhotoCreator {

    private PhotoCreator() {
    }

    public static File createPhoto(ProjectInfo projectInfo) {
        long dateCreated = new Date().getTime();
        // For example, a timestamp of 1700000000000 yields "FotoIN_1700000000000.jpg". The same
        // value is passed as the creation date, so the name and the metadata agree.
        String filename = "FotoIN_" + dateCreated + ".jpg";
        PhotoMetadata photo = PhotoMetadataRules.createInitialMetadata(filename, dateCreated, projectInfo);
        // The path is taken from the metadata, not from the filename alone, so the directory is
        // whatever the rules assign.
        File photoFile = new File(photo.getFilePath());
        TemporaryDataStorage.saveTemporaryPhotoMetadata(photo);
        return photoFile;
    }

    public static File createVideo(ProjectInfo projectInfo) {
        long dateCreated = new Date().getTime();
        String filename = "FotoIN_" + dateCreated + ".mp4";
        PhotoMetadata photo = PhotoMetadataRules.createInitialMetadata(filename, dateCreated, projectInfo);
        File photoFile = new File(photo.getFilePath());

        TemporaryDataStorage.saveTemporaryPhotoMetadata(photo);
        return photoFile;
    }
}
