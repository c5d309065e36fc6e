/*
 * Event reporting that initial sync finished, with one final flag telling whether it succeeded.
 */
package com.fentatix.app.events.impl;

public class InitialSyncCompleteEvent {
    private final boolean successful;

    public InitialSyncCompleteEvent( final boolean successful ) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
