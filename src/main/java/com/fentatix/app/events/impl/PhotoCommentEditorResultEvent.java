/*
 * Event carrying a single comment string, stored in a final field and returned unchanged.
 */
package com.fentatix.app.events.impl;

public class PhotoCommentEditorResultEvent {
    private final String comment;

    public PhotoCommentEditorResultEvent( final String comment ) {
        this.comment = comment;
    }

    public String getComment() {
        return this.comment;
    }
}
