package com.fentatix.common.domain.pathcreator;

/**
 * Mutable holder for a file name and its photo, thumbnail and report paths. Every field starts
 * null and is set independently, and nothing keeps the four values consistent.
 */
public class PathCreator {
    private String filename;
    private String photoPath;
    private String thumbnailPath;
    private String reportPath;

    /**
     * @return the filename
     */
    public final
    String getFilename() {
        return filename;
    }

    /**
     * @param filename the filename to set
     */
    public final
    void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * @return the photoPath
     */
    public final
    String getPhotoPath() {
        return photoPath;
    }

    /**
     * @param path the photoPath to set
     */
    public final
    void setPhotoPath(String path) {
        this.photoPath = path;
    }

    /**
     * @return the thumbnailPath
     */
    public final
    String getThumbnailPath() {
        return thumbnailPath;
    }

    /**
     * @param thumbnailPath the thumbnailPath to set
     */
    public final
    void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    /**
     * @return the reportPath
     */
    public final
    String getReportPath() {
        return reportPath;
    }

    /**
     * @param reportPath the reportPath to set
     */
    public final
    void setReportPath(String reportPath) {
        this.reportPath = reportPath;
    }

    /**
     * Null fields print as "null".
     */
    @Override
    public
    String toString() {
        return "PathCreator [filename=" + filename + ", photoPath="
                + photoPath + ", thumbnailPath=" + thumbnailPath
                + ", reportPath=" + reportPath + "]";
    }

}
