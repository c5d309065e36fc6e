/*
 * Holds the touch distance limits AnnotationWidget uses to tell taps and long presses from other
 * gestures.
 */
package com.fentatix.photo_editor.ui.annotation.widget;

public class AnnotationConfig {

  public static final int ON_CLICK_RADIUS = 50;

  public static final int LONG_PRESS_RADIUS = 50;

}
