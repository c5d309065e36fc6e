/*
 * Callback contract that lets a host decide whether a photo's annotations may be edited and be
 * told when they change.
 */
package com.fentatix.photo_editor.ui.interfaces;

import com.fentatix.common.domain.photo.metadata.PhotoMetadata;

public interface AnnotationChangedListener {
    boolean photoIsEditable(PhotoMetadata photoMetadata);
    void onAnnotationChanged(PhotoMetadata photoMetadata);
}
