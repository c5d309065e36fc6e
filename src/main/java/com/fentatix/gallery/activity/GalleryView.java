/*
 * Enumerates two gallery display modes, LIST and MAP, with no behavior of their own.
 */
package com.fentatix.gallery.activity;

public enum GalleryView {
    LIST, MAP
}
