/*
 * Keeps every annotation on the photo paired with the widget that draws it, in a SparseArray keyed
 * by the widget's id. Callers load a whole list through setAnnotations or add annotations one at a
 * time, and each widget comes from an AnnotationWidgetFactory. Edits made on screen are written
 * back by updateAnnotation, which turns the widget into a new Annotation through the mapper.
 * Lookups by widget read the key directly, while lookups by annotation scan the entries in
 * ascending id order and take the first equal one.
 */
package com.fentatix.photo_editor.ui.annotation;

import android.util.SparseArray;

import com.fentatix.common.domain.annotation.Annotation;
import com.fentatix.common.domain.annotation.AnnotationList;
import com.fentatix.photo_editor.ui.annotation.widget.AnnotationWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates storing information about added annotation regarding both: {@link Annotation} data
 * model and assign {@link AnnotationWidget} object that presents a model on screen.
 */
public class AnnotationContainer {
    /**
     * Sentinel for a missing id; the factory shown hands out ids from 1 upward, so it never
     * matches a stored key.
     */
    public static final int NON_EXISTENT_WIDGET_ID = -1;

    private static int NOT_EXISTING = NON_EXISTENT_WIDGET_ID;

    /**
     * The key is the widget id and each entry repeats it; put with an existing key replaces the
     * entry.
     */
    private final SparseArray<AnnotationContainerEntry> data =
            new SparseArray<AnnotationContainerEntry>();

    /**
     * SparseArray keeps its values in ascending key order, so every loop over this copy walks the
     * entries sorted by widget id.
     */
    private static List<AnnotationContainerEntry> toList(
            SparseArray<AnnotationContainerEntry> array) {
        int size = array.size();
        List<AnnotationContainerEntry> copy = new ArrayList<AnnotationContainerEntry>(size);
        for (int i = 0; i < size; i++) {
            copy.add(array.valueAt(i));
        }

        return copy;
    }

    public int size() {
        return data.size();
    }

    /**
     * Adds annotations to the container and matches each annotation with a dedicated instance of
     * {@link AnnotationWidget} which is a UI widget that represents the annotation.
     * 
     * @param retrievedAnnotations
     *            a list of annotations
     * @param annotationWidgetFactory
     *            factory creating annotation widgets
     */
    public void setAnnotations(AnnotationList retrievedAnnotations,
            AnnotationWidgetFactory annotationWidgetFactory) {
        // Clearing first makes this a full replacement: entries for annotations missing from the
        // new list are dropped.
        data.clear();

        for (Annotation annotation : retrievedAnnotations) {
            AnnotationWidget widget = annotationWidgetFactory.create(annotation);
            AnnotationContainerEntry entry = new AnnotationContainerEntry(annotation, widget);

            // Equal annotations still get separate entries, because each create call gives its
            // widget a new id.
            data.put(widget.getWidgetId(), entry);
        }
    }

    public AnnotationWidget addAnnotation(Annotation annotation,
            AnnotationWidgetFactory annotationWidgetFactory) {

        AnnotationWidget widget = annotationWidgetFactory.create(annotation);
        AnnotationContainerEntry entry = new AnnotationContainerEntry(annotation, widget);

        data.put(widget.getWidgetId(), entry);

        return widget;
    }

    public void updateAnnotation(AnnotationWidget annotationWidget,
            AnnotationWidgetToAnnotationMapper mapper) {
        // The stored annotation is replaced, not edited: a new one built from the widget's current
        // text and position overwrites the entry under the same id.
        final Annotation annotation = mapper.map(annotationWidget);

        final int widgetId = annotationWidget.getWidgetId();
        final AnnotationContainerEntry entry =
                new AnnotationContainerEntry(annotation, annotationWidget);

        data.put(widgetId, entry);
    }

    public Annotation getAnnotation(AnnotationWidget widget) {
        // The widget must already be stored, because the entry is read without a null check.
        final AnnotationContainerEntry entry = data.get(widget.getWidgetId());
        return entry.getAnnotation();
    }

    public AnnotationWidget getAnnotationWidget(Annotation annotation) {
        int id = findAnnotationId(annotation);
        return (NOT_EXISTING != id) ? data.get(id).getWidget() : null;
    }

    public AnnotationList getAllAnnotations() {
        AnnotationList annotationList = new AnnotationList();

        // The result follows ascending widget id, not insertion order.
        for (AnnotationContainerEntry entry : toList(data)) {
            Annotation annotation = entry.getAnnotation();
            annotationList.add(annotation);
        }

        return annotationList;
    }

    public List<AnnotationWidget> getAllWidgets() {
        List<AnnotationWidget> widgetList = new ArrayList<AnnotationWidget>();

        for (AnnotationContainerEntry entry : toList(data)) {
            AnnotationWidget widget = entry.getWidget();
            widgetList.add(widget);
        }

        return widgetList;
    }

    public void deleteAnnotation(AnnotationWidget annotationWidget) {
        // Removing an id that is not stored leaves the array unchanged.
        data.remove(annotationWidget.getWidgetId());
    }

    public void deleteAnnotation(Annotation annotation) {
        int id = findAnnotationId(annotation);
        if (NOT_EXISTING != id) {
            // Only the first equal annotation is removed; any further equal ones stay.
            data.remove(id);
        }
    }

    /**
     * Linear scan with Annotation.equals that returns the key of the first match or
     * NON_EXISTENT_WIDGET_ID, so with duplicates the lowest widget id wins.
     */
    private int findAnnotationId(Annotation annotation) {
        int id = NOT_EXISTING;

        for (AnnotationContainerEntry entry : toList(data)) {
            Annotation currentAnnotation = entry.getAnnotation();

            if (currentAnnotation.equals(annotation)) {
                id = entry.getId();
                break;
            }
        }

        return id;
    }

    public void deleteAll() {
        data.clear();
    }

    @Override
    public String toString() {
        String s = "";

        for (AnnotationContainerEntry entry : toList(data)) {
            // Entries are joined with no separator, and an empty container gives an empty string.
            s += entry.toString();
        }

        return s;
    }

    private class AnnotationContainerEntry {
        private final int id;
        private final Annotation annotation;
        private final AnnotationWidget widget;

        public AnnotationContainerEntry(Annotation annotation, AnnotationWidget widget) {
            this.annotation = annotation;
            this.widget = widget;
            this.id = widget.getWidgetId();
        }

        public final int getId() {
            return id;
        }

        public final Annotation getAnnotation() {
            return annotation;
        }

        public final AnnotationWidget getWidget() {
            return widget;
        }

        @Override
        public String toString() {
            return "AnnotationContainerEntry [id=" + id + ", annotation=" + annotation + ", widget="
                    + widget + "]";
        }
    }
}
