/*
 * Turns a widget back into a new Annotation, taking its text and dividing its on-screen position
 * by the stored image scale to return to photo coordinates.
 */
package com.fentatix.photo_editor.ui.annotation;

import com.fentatix.common.Point;
import com.fentatix.common.domain.annotation.Annotation;
import com.fentatix.photo_editor.ui.annotation.widget.AnnotationWidget;

public class AnnotationWidgetToAnnotationMapper {
    /**
     * Positions survive a round trip only when this equals the scale the factory used, and it
     * cannot change after construction.
     */
    final AnnotationImageScale imageScale;

    public AnnotationWidgetToAnnotationMapper(AnnotationImageScale imageScale) {
        this.imageScale = imageScale;
    }
    
    public Annotation map(AnnotationWidget widget) {
        final Annotation annotation = new Annotation();
        annotation.setMessage(widget.getText());

        final Point position = widget.getAnnotationPositionOnPhoto();

        // Reverses the factory's scaling, then rounds to the nearest unit. With
        // scale 1.5, 151 maps back to 101 (from 100.67), not 100.
        annotation.setX((int) Math.round(position.getX() / imageScale.getWidthScale()));
        annotation.setY((int) Math.round(position.getY() / imageScale.getHeightScale()));

        return annotation;
    }
    
}
