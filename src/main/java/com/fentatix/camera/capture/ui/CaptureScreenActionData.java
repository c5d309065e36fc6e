/*
 * Carries optional data for a capture-screen action; each constructor fills one subset of fields,
 * and the rest stay null or 0.
 */
package com.fentatix.camera.capture.ui;

import com.fentatix.common.domain.project.ProjectInfo;

public class CaptureScreenActionData {
    /**
     * A single shared instance with every field unset, for actions that carry no data; its public
     * fields are mutable.
     */
    public static CaptureScreenActionData EMPTY = new CaptureScreenActionData();
    public String lastPhotoPath;
    public int numberOfPhotosTaken;
    public ProjectInfo selectedProjectInfo;

    private CaptureScreenActionData() {
    }

    public CaptureScreenActionData(int count) {
        this.numberOfPhotosTaken = count;
    }
    public CaptureScreenActionData(ProjectInfo info) {
        this.selectedProjectInfo = info;
    }
    public CaptureScreenActionData(int count, String path) {
        this.numberOfPhotosTaken = count;
        this.lastPhotoPath = path;
    }
}
