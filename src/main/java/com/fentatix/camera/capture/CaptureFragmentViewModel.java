/*
 * Starts metadata creation for a captured photo and reports success through a navigator.
 * createMetadata hands the file path, location, compass data and the shared CompositeDisposable to
 * the application's creation coordinator, together with a listener. On success the listener calls
 * onMetadataCreated on the navigator; on failure it logs. onCleared drops the navigator and clears
 * the disposable, so pending creation work stops reporting back once the ViewModel ends.
 */
package com.fentatix.camera.capture;

import android.location.Location;

import androidx.lifecycle.ViewModel;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.photo_editor.service.metadata_creation.MetadataCreationStateListener;
import com.fentatix.photo_editor.service.metadata_creation.creator.rules.CompassProvider;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

public class CaptureFragmentViewModel extends ViewModel {
    /**
     * Held weakly so the ViewModel, which can outlive a fragment instance, does not keep the
     * navigator alive.
     */
    private WeakReference<CaptureFragmentNavigator> navigator;
    /**
     * Collects the coordinator's subscriptions so onCleared can dispose all of them at once.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private String photoFilePath;

    public void createMetadata(String photoFilePath, int photoRotation, Location photoLocation, CompassProvider.CompassData compassData) {
        MetadataCreationStateListener metadataCreationStateListener = getCreationStateListener(photoRotation, photoFilePath);
        FotoInApplication.getPhotoMetadataCreationCoordinator().createMetadata(photoFilePath, metadataCreationStateListener, photoLocation, compassData, compositeDisposable);
    }

    private MetadataCreationStateListener getCreationStateListener(int photoRotation, String pPhotoFilepath) {
        photoFilePath = pPhotoFilepath;
        return new MetadataCreationStateListener() {
            @Override
            public void onCreated() {
                // If the navigator has been collected or cleared, the success is dropped without
                // notice.
                if (getNavigator() != null) {
                    getNavigator().onMetadataCreated(pPhotoFilepath);
                }
            }

            @Override
            public void onFailed() {
                L.log(AppPart.CAMERA, LogLevel.ERROR, CaptureFragment.class, "MetadataCreationStateListener.onFailed", "Saving photo: '" + pPhotoFilepath + "' failed! ");
            }
        };
    }

    @Override
    protected void onCleared() {
        setNavigator(null);
        // clear() disposes the collected subscriptions but leaves the container usable.
        compositeDisposable.clear();
        super.onCleared();
    }

    public CaptureFragmentNavigator getNavigator() {
        return navigator.get();
    }

    public void setNavigator(CaptureFragmentNavigator navigator) {
        this.navigator = new WeakReference<>(navigator);
    }
}
