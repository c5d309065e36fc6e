package com.fentatix.photo_editor.ui.annotation.view;

/**
 * The state of the AnnotationBox widget.
 */
public enum AnnotationBoxState {
    /**
     * Value returned by AnnotationBox.getState(). With only these two constants, a switch can
     * cover them all.
     */
    MINIMIZED, MAXIMIZED;
}
