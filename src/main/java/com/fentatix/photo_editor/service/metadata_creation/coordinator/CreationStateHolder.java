/*
 * Tracks the metadata-creation state and the caller's listener for each file path. inProgress
 * registers both, and onCreated or onFailed, keyed by the metadata's own file path, records the
 * outcome and forwards it to the listener stored under that path. Both maps are synchronized
 * wrappers, so the thread that finishes creation can write state while another thread reads it.
 * Entries are never removed, so a path keeps its last state.
 */
package com.fentatix.photo_editor.service.metadata_creation.coordinator;

import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.photo_editor.service.metadata_creation.MetadataCreationStateListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class CreationStateHolder {

    private Map<String, CreationState> metadataCreationStates;
    private Map<String, MetadataCreationStateListener> metadataCreationStatesListeners;

    CreationStateHolder() {
        metadataCreationStates = Collections.synchronizedMap(new HashMap<>());
        metadataCreationStatesListeners = Collections.synchronizedMap(new HashMap<>());
    }

    void inProgress(String filePath, MetadataCreationStateListener creationStateListener) {
        metadataCreationStates.put(filePath, CreationState.IN_PROGRESS);
        metadataCreationStatesListeners.put(filePath, creationStateListener);
    }

    void onCreated(PhotoMetadata photoMetadata) {
        String filePath = photoMetadata.getFilePath();
        metadataCreationStates.put(filePath, CreationState.CREATED);
        // The listener is found by the path stored in the metadata, so inProgress must already
        // have been called with exactly that path or get yields null here.
        metadataCreationStatesListeners.get(filePath).onCreated();
    }

    void onFailed(PhotoMetadata photoMetadata) {
        String filePath = photoMetadata.getFilePath();
        metadataCreationStates.put(filePath, CreationState.FAILED);
        metadataCreationStatesListeners.get(filePath).onFailed();
    }

    CreationState getCreationState(String filePath) {
        CreationState creationState = metadataCreationStates.get(filePath);
        // A path that was never registered maps to UNKNOWN rather than null, so callers need no
        // null check.
        return creationState == null ? CreationState.UNKNOWN : creationState;
    }
}
