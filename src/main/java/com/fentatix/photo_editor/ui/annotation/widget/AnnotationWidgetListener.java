/*
 * Callbacks an AnnotationWidget uses to report deletion, duplication, moves, text changes, edit
 * requests and maximizing, and to ask whether editing is allowed.
 */
package com.fentatix.photo_editor.ui.annotation.widget;

public interface AnnotationWidgetListener {

  void onDelete(final AnnotationWidget annotationWidget);

  void onDuplicate(final String text);

  void onChangedPosition(final AnnotationWidget widget);

  void onTextChanged(final AnnotationWidget widget);

  void onEdit(final AnnotationWidget widget);

  void onMaximize(final AnnotationWidget widget);

  boolean isEditable();

}
