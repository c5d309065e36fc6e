/*
 * Event carrying a single final boolean, read through hasState.
 */
package com.fentatix.app.events.impl;

public class TagEditorRetakePhotoEvent {
    private final boolean state;

    public TagEditorRetakePhotoEvent( final boolean state ) {
        this.state = state;
    }

    public boolean hasState() {
        return this.state;
    }
}
