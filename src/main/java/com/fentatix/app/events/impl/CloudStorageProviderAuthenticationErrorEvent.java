/*
 * Empty marker event: its type is the whole message, and it carries no data.
 */
package com.fentatix.app.events.impl;

public class CloudStorageProviderAuthenticationErrorEvent {
    public CloudStorageProviderAuthenticationErrorEvent() {
    }
}
