/*
 * Lists the areas of the app a log record can be attributed to; L stores the chosen constant's
 * name() in each record, so renaming a constant changes the text written to stored rows.
 */
package com.fentatix.common.logging.domain;

public enum AppPart {
    // region enum

    SYNC,
    STORAGE_PROVIDER_BOX,
    STORAGE_PROVIDER_EGNYTE,
    STORAGE_PROVIDER_SHAREFILE,
    STORAGE_PROVIDER_WEBDAV,
    STORAGE_PROVIDER_MS_GRAPH,
    STORAGE_PROVIDER_S3,
    DOWNLOAD_UPLOAD,
    CUSTOM_REPORT,
    BASIC_REPORT,
    SINGLE_PHOTO_REPORT,
    GALLERY,
    PHOTO,
    CAMERA,
    SETTINGS,
    FIRST_TIME_USER_INSTRUCTIONS,
    LOGIN,
    S3,
    MS_GRAPH,
    GOOGLE_DRIVE,
    STORAGE_PROVIDER,
    UNDEFINED;

    // endregion
}
