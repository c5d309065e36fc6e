/*
 * Names the four kinds of gallery filter, each of which groups its own values.
 */
package com.fentatix.gallery.dialog.filter;

public enum GalleryFilter {
    DEVICE_NAME,
    PROJECTS,
    LOCATION,
    DATE
}
