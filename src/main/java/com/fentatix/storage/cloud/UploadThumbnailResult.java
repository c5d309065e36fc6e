package com.fentatix.storage.cloud;

/**
 * Outcome of one thumbnail upload: whether it succeeded, and the cloud path of the thumbnail (or
 * what stands for it when the upload did not happen).
 */
public class UploadThumbnailResult {

    private final boolean successfull;
    private final String thumbnailPath;

    public UploadThumbnailResult(boolean successfull, String thumbnailPath) {
        this.successfull = successfull;
        this.thumbnailPath = thumbnailPath;
    }

    public boolean isSuccessfull() {
        return successfull;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }
}
