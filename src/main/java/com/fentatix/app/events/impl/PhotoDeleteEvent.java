/*
 * Event carrying one final flag that tells whether a photo was deleted.
 */
package com.fentatix.app.events.impl;

public class PhotoDeleteEvent {
    private final boolean photoDeleted;

    public PhotoDeleteEvent( final boolean photoDeleted ) {
        this.photoDeleted = photoDeleted;
    }

    public boolean isPhotoDeleted() {
        return this.photoDeleted;
    }
}
