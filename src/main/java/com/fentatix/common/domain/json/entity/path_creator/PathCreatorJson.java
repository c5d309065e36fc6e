package com.fentatix.common.domain.json.entity.path_creator;

/**
 * Where the backend wants one photo, its thumbnail or one report filed. The id is the path
 * creator id the request gave the item.
 */
public class PathCreatorJson {

    private long id;
    private String filename;
    private String photoPath;
    private String thumbnailPath;
    private String reportPath;

    public long getId() {
        return id;
    }

    public String getFilename() {
        return filename;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getReportPath() {
        return reportPath;
    }
}
