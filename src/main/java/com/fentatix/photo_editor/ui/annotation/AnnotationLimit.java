/*
 * Immutable value telling whether another annotation may be added, together with the limit and the
 * current count of annotations on the photo.
 */
package com.fentatix.photo_editor.ui.annotation;

public class AnnotationLimit {
    private final boolean canAddAnnotation;
    private final Integer maxAnnotationNumberLimit;
    private final Integer totalAnnotationOnPhoto;

    /**
     * Stores the three values as given; nothing here checks the flag against the counts.
     */
    public AnnotationLimit(boolean canAddAnnotation, Integer maxAnnotationNumberLimit,
            Integer totalAnnotationOnPhoto) {
        this.canAddAnnotation = canAddAnnotation;
        this.maxAnnotationNumberLimit = maxAnnotationNumberLimit;
        this.totalAnnotationOnPhoto = totalAnnotationOnPhoto;
    }

    public boolean canAddAnnotation() {
        return canAddAnnotation;
    }

    public Integer getMaxAnnotationNumberLimit() {
        return maxAnnotationNumberLimit;
    }

    public Integer getTotalAnnotationOnPhoto() {
        return totalAnnotationOnPhoto;
    }
}
