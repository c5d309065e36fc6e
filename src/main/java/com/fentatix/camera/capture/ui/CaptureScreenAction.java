/*
 * Names the actions a capture screen reports to its observer.
 */
package com.fentatix.camera.capture.ui;

public enum CaptureScreenAction {
    SNAP,
    RECORD_VIDEO,
    CLOSE,
    RECORD_VIDEO_IN_PROGRESS,
    REVIEW_AND_EDIT,
    FLASH_SETTING,
    IMAGE_PREVIEW,
    TAGS_DIALOG,
    PLANS_DIALOG
}
