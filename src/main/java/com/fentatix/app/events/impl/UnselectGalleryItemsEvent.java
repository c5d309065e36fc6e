/*
 * Single-value enum used as an event; its one constant, UNSELECT, is the message.
 */
package com.fentatix.app.events.impl;

public enum UnselectGalleryItemsEvent {
    UNSELECT
}
