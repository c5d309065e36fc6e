package com.fentatix.common.domain.json.entity;

/**
 * Answer to a photo metadata upload: the photo's backend id and, when the upload created a new
 * project, that project's ids.
 */
public class UploadPhotoResponseModel {

    private long id;
    private boolean projectCreated;
    private String projectExternalId;
    private long projectId;

    public long getId() {
        return id;
    }

    public boolean isProjectCreated() {
        return projectCreated;
    }

    public String getProjectExternalId() {
        return projectExternalId;
    }

    public long getProjectId() {
        return projectId;
    }
}
