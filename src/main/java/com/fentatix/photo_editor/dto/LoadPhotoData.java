package com.fentatix.photo_editor.dto;

/**
 * What PhotoActivity was asked to open: the photo's database id (-1 when the intent had none) and
 * the path of its file.
 */
public class LoadPhotoData {

    private final Long photoId;
    private final String filePath;

    public LoadPhotoData(Long photoId, String filePath) {
        this.photoId = photoId;
        this.filePath = filePath;
    }

    public Long getPhotoId() {
        return photoId;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public String toString() {
        return "LoadPhotoData{" +
                "photoId=" + photoId +
                ", filePath='" + filePath + '\'' +
                '}';
    }
}
