/*
 * Event carrying a list of photo tags and an event id, plus a text dump of the tags.
 */
package com.fentatix.app.events.impl;

import com.fentatix.common.domain.tag.PhotoTags;

import java.util.ArrayList;
import java.util.List;

public class TagEditorResultEvent {
    private final List<PhotoTags> photoTags;
    private final String eventId;

    public TagEditorResultEvent( final List<PhotoTags> photoTags, final String eventId ) {
        this.photoTags = photoTags;
        this.eventId = eventId;
    }

    /**
     * A null list becomes a new empty list, so both this getter and toPrettyString work without
     * null checks.
     */
    public List<PhotoTags> getPhotoTags() {
        return this.photoTags == null ? new ArrayList<>() : this.photoTags;
    }

    /**
     * For each tag it writes the name, an arrow, each value followed by a dot and a space, and
     * then a bar separator. Name Color with values red and blue gives "Color-->red. blue.  | ". An
     * empty or null list gives an empty string.
     */
    public String toPrettyString() {
        final StringBuilder builder = new StringBuilder();
        for ( final PhotoTags photoTag : getPhotoTags() ) {
            builder.append( photoTag.getTagName() + "-->" );
            for ( final String tagID : photoTag.getTagValues() ) {
                builder.append( tagID + ". " );
            }
            builder.append( " | " );
        }
        return builder.toString();
    }

    public String getEventId() {
        return eventId;
    }
}
