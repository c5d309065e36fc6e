/*
 * Callback pair that reports whether metadata creation for a photo finished or failed.
 */
package com.fentatix.photo_editor.service.metadata_creation;

public interface MetadataCreationStateListener {
    void onCreated();

    void onFailed();
}
