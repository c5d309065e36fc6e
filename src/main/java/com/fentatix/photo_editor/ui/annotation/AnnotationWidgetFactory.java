/*
 * Builds the on-screen widget for an Annotation. Each call gives the widget a new numeric id, the
 * annotation's text, the shared container and listener, and a position scaled from photo
 * coordinates by the current image scale.
 */
package com.fentatix.photo_editor.ui.annotation;

import android.content.Context;

import com.fentatix.common.Point;
import com.fentatix.common.domain.annotation.Annotation;
import com.fentatix.photo_editor.ui.annotation.widget.AnnotationWidget;
import com.fentatix.photo_editor.ui.annotation.widget.AnnotationWidgetContainer;
import com.fentatix.photo_editor.ui.annotation.widget.AnnotationWidgetListener;

/**
 * Class which wraps annotation creation logic taking all requirements into account.
 */
public class AnnotationWidgetFactory {
    private final Context context;
    private final AnnotationWidgetContainer annotationWidgetContainer;
    private final AnnotationWidgetListener annotationListener;
    private AnnotationImageScale imageScale;
    private boolean areAnnotationsAllowed;

    /**
     * Never reset, so ids keep rising across calls and across reloads of the container; the
     * pre-increment in getNextAnnotationId makes the first id 1.
     */
    int annotationIdCounter;

    public AnnotationWidgetFactory(Context context,
            AnnotationWidgetContainer annotationWidgetContainer,
            AnnotationWidgetListener annotationListener) {
        this.context = context;
        this.annotationWidgetContainer = annotationWidgetContainer;
        this.annotationListener = annotationListener;

        annotationIdCounter = 0;
        // A scale of 1.0 on both axes leaves positions unchanged until setImageScale is called.
        imageScale = AnnotationImageScale.DEFAULT;
    }

    /**
     * Affects only widgets created afterwards; existing widgets keep the positions computed under
     * the old scale.
     */
    public final void setImageScale(AnnotationImageScale imageScale) {
        this.imageScale = imageScale;
    }

    private int getNextAnnotationId() {
        return ++annotationIdCounter;
    }

    public AnnotationWidget create(Annotation annotation) {
        final Point initialPosition = calculateAnnotationPositionOnPhoto(annotation);

        return new AnnotationWidget.Builder(context)
                .setAnnotationPositionOnPhoto(initialPosition)
                .setAnnotationWidgetContainer(annotationWidgetContainer)
                .setId(getNextAnnotationId())
                .setText(annotation.getMessage())
                .setAnnotationListener(annotationListener)
                .create();
    }

    /**
     * Multiplies, then truncates toward zero: with a width scale of 1.5, x 100 becomes 150 and x
     * 101 becomes 151 (from 151.5).
     */
    private Point calculateAnnotationPositionOnPhoto(Annotation annotation) {
        final int x = (int) (annotation.getX() * imageScale.getWidthScale());
        final int y = (int) (annotation.getY() * imageScale.getHeightScale());
        return new Point(x, y);
    }
}
