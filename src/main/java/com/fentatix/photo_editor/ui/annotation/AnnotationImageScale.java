package com.fentatix.photo_editor.ui.annotation;

/**
 * Wrapper class for storing scale information of the image which has added annotations
 */
public class AnnotationImageScale {
    private final float widthScale;
    private final float heightScale;

    /**
     * Identity scale: with 1.0 on both axes, positions pass unchanged through the widget factory
     * and the mapper.
     */
    public static AnnotationImageScale DEFAULT = new AnnotationImageScale(1.0f, 1.0f);

    public AnnotationImageScale(float widthScale, float heightScale) {
        this.widthScale = widthScale;
        this.heightScale = heightScale;
    }

    public final float getWidthScale() {
        return widthScale;
    }

    public final float getHeightScale() {
        return heightScale;
    }
}
