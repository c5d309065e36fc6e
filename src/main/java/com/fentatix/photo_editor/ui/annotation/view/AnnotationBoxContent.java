/*
 * Gives a box's text and the Android view and layout parameters that show it.
 */
package com.fentatix.photo_editor.ui.annotation.view;

import android.view.View;
import android.view.ViewGroup;

public interface AnnotationBoxContent {
    String getText();

    ViewGroup.LayoutParams getLayoutParams();

    View getView();
}
