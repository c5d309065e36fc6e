/*
 * Immutable pair of factors that PinWidgetFactory multiplies plan coordinates by; DEFAULT uses 1.0
 * on both axes, leaving coordinates unchanged.
 */
package com.fentatix.photo_editor.ui.plan_pin.widget;

public class PinImageScale {
    public static PinImageScale DEFAULT = new PinImageScale(1.0f, 1.0f);

    private final float widthScale;
    private final float heightScale;

    public PinImageScale(float widthScale, float heightScale) {
        this.widthScale = widthScale;
        this.heightScale = heightScale;
    }

    public final float getWidthScale() {
        return this.widthScale;
    }

    public final float getHeightScale() {
        return this.heightScale;
    }
}
