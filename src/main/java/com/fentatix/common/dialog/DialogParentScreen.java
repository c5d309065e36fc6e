/*
 * Enumerates six dialog parent screen constants, with no fields or methods.
 */
package com.fentatix.common.dialog;

public enum DialogParentScreen {
    GALLERY,
    PHOTO_EDITOR,
    CAMERA,
    REPORT_CAMERA,
    EDIT_REPORTS,
    IMPORT_PHOTOS
}
