/*
 * Starts metadata creation for a captured photo and exposes its progress by path. createMetadata
 * fails at once through the caller's listener when no temporary metadata is stored. Otherwise it
 * marks the path in progress in the shared state holder and runs a creator whose completion goes
 * to an internal listener. That listener reads the temporary metadata again and passes it to the
 * holder, which records the state and notifies the caller's listener. getCreationState reads the
 * holder, so callers can poll while creation runs.
 */
package com.fentatix.photo_editor.service.metadata_creation.coordinator;

import android.location.Location;

import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.photo_editor.service.metadata_creation.MetadataCreationStateListener;
import com.fentatix.photo_editor.service.metadata_creation.creator.PhotoMetadataCreator;
import com.fentatix.photo_editor.service.metadata_creation.creator.rules.CompassProvider;
import com.fentatix.storage.json.temp_user_data.TemporaryDataStorage;

import io.reactivex.disposables.CompositeDisposable;

public class PhotoMetadataCreationCoordinator {

    final CreationStateHolder stateHolder;

    /**
     * Receives the creator's result; the holder is reached through the temporary metadata's file
     * path, not photoPath, so the two must match for the caller's listener to be found.
     */
    private MetadataCreationStateListener postCreateActions = new MetadataCreationStateListener() {

        @Override
        public void onCreated() {
            PhotoMetadata tempPhotoMetadata = TemporaryDataStorage.getTemporaryPhotoMetadata();
            stateHolder.onCreated(tempPhotoMetadata);
        }

        @Override
        public void onFailed() {
            PhotoMetadata tempPhotoMetadata = TemporaryDataStorage.getTemporaryPhotoMetadata();
            stateHolder.onFailed(tempPhotoMetadata);
        }
    };

    public PhotoMetadataCreationCoordinator() {
        stateHolder = new CreationStateHolder();
    }

    public CreationState getCreationState(String filePath) {
        return stateHolder.getCreationState(filePath);
    }

    public final void createMetadata(String photoPath,
                               MetadataCreationStateListener creationStateListener,
                               Location photoLocation, CompassProvider.CompassData compassData,
                               CompositeDisposable disposable) {
        // Checked before registration, so missing metadata never leaves the path marked
        // IN_PROGRESS.
        if (TemporaryDataStorage.getTemporaryPhotoMetadata() == null) {
            creationStateListener.onFailed();
            return;
        }
        stateHolder.inProgress(photoPath, creationStateListener);
        PhotoMetadataCreator creator = new PhotoMetadataCreator(postCreateActions,
                photoLocation, compassData, disposable);

        // Returns immediately; the work runs in the background and its subscription is held by the
        // supplied disposable.
        creator.execute();
    }
}
