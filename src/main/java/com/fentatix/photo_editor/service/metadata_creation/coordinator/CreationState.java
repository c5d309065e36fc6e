/*
 * Lifecycle of metadata creation per file path; UNKNOWN stands for a path with no recorded state.
 */
package com.fentatix.photo_editor.service.metadata_creation.coordinator;

public enum CreationState {
    IN_PROGRESS,
    CREATED,
    FAILED,
    UNKNOWN
}
