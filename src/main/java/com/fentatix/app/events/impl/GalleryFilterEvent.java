/*
 * Event carrying the chosen gallery filters, each filter mapped to its list of selected values.
 */
package com.fentatix.app.events.impl;

import com.fentatix.gallery.dialog.filter.GalleryFilter;

import java.util.List;
import java.util.Map;

public class GalleryFilterEvent {
    /**
     * Public and not final, and the same map reference is stored and returned, so changes made
     * through it show in the event.
     */
    public Map<GalleryFilter, List<String>> filters;

    public GalleryFilterEvent( Map<GalleryFilter, List<String>> filters ) {
        this.filters = filters;
    }

    public Map<GalleryFilter, List<String>> getFilters() {
        return filters;
    }

    /**
     * Relies on the map's own toString for the filter listing.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder( "GalleryFilterEvent{" );
        sb.append( "filters=" ).append( filters );
        sb.append( '}' );
        return sb.toString();
    }
}
