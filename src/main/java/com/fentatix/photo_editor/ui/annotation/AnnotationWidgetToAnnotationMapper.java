package com.fentatix.photo_editor.ui.annotation;

import com.fentatix.common.Point;
import com.fentatix.common.domain.annotation.Annotation;
import com.fentatix.photo_editor.ui.annotation.widget.AnnotationWidget;

public class AnnotationWidgetToAnnotationMapper {
    final AnnotationImageScale imageScale;

    public AnnotationWidgetToAnnotationMapper(AnnotationImageScale imageScale) {
        this.imageScale = imageScale;
    }
    
    public Annotation map(AnnotationWidget widget) {
        final Annotation annotation = new Annotation();
        annotation.setMessage(widget.getText());

        final Point position = widget.getAnnotationPositionOnPhoto();

        // Reverses the factory's scaling, then truncates, so a round trip can lose a unit. With
        // scale 1.5, 151 maps back to 100 (from 100.67), not 101.
        annotation.setX((int) (position.getX() / imageScale.getWidthScale()));
        annotation.setY((int) (position.getY() / imageScale.getHeightScale()));

        return annotation;
    }
    
}
