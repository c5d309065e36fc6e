/*
 * The three choices a preview observer receives: retake, edit or confirm.
 */
package com.fentatix.camera.preview.ui;

public enum PreviewScreenAction {
    RETAKE, EDIT, OK
}
