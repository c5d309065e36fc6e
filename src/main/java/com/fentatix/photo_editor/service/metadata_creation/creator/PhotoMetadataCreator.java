/*
 * Completes the temporary photo metadata on a background IO thread and reports the result through
 * a listener. execute loads the stored metadata and applies image or video dimension rules. It
 * then applies the location, compass and address rules, attaches plan locations from project
 * settings and saves the metadata back to temporary storage. Normal completion calls onCreated and
 * any thrown error calls onFailed. The subscription is added to the supplied CompositeDisposable,
 * so disposing it stops delivery of either callback.
 */
package com.fentatix.photo_editor.service.metadata_creation.creator;

import android.location.Location;

import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.common.Point;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.image.ImageResizer;
import com.fentatix.photo_editor.service.metadata_creation.MetadataCreationStateListener;
import com.fentatix.photo_editor.service.metadata_creation.creator.rules.CompassProvider;
import com.fentatix.photo_editor.service.metadata_creation.creator.rules.PhotoMetadataRules;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.projects_settings.ProjectSettingsStorage;
import com.fentatix.storage.json.temp_user_data.TemporaryDataStorage;

import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class PhotoMetadataCreator {

    private final MetadataCreationStateListener metadataCreationStateListener;
    private final Location photoLocation;
    private final CompassProvider.CompassData compassData;
    private final CompositeDisposable disposable;

    public PhotoMetadataCreator(MetadataCreationStateListener metadataCreationStateListener, Location photoLocation,
                                CompassProvider.CompassData compassData, CompositeDisposable disposable) {
        this.metadataCreationStateListener = metadataCreationStateListener;
        this.photoLocation = photoLocation;
        this.compassData = compassData;
        this.disposable = disposable;
    }

    /**
     * Work starts on subscribe and runs on Schedulers.io; with no observeOn, both listener
     * callbacks also run on that IO thread.
     */
    public void execute() {
        disposable.add(Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                PhotoMetadata metadata = TemporaryDataStorage.getTemporaryPhotoMetadata();

                // Null metadata is skipped and the action still completes normally, so onCreated
                // is reported even though nothing was updated.
                if (metadata != null) {
                    File photoFile = new File(metadata.getFilePath());
                    // Images are resized before the dimension rule reads the file, so the stored
                    // width and height are those of the resized image.
                    if (!FilePathHelper.isVideoFile(photoFile.toString())) {
                        ImageResizer.resize(metadata.getFilePath());
                        PhotoMetadataRules.imageModificationBasedUpdates(metadata);
                    } else {
                        PhotoMetadataRules.videoModificationBasedUpdates(metadata);
                    }

                    // No location, or a latitude or longitude of exactly zero, becomes (0, 0),
                    // which the address rules treat as having no position and skip geocoding for.
                    Point plainGpsCoordinates = photoLocation != null
                            && photoLocation.getLatitude() != 0 && photoLocation.getLongitude() != 0
                            ? new Point(photoLocation.getLatitude(), photoLocation.getLongitude())
                            : new Point(0d, 0d);

                    PhotoMetadataRules.locationBasedUpdates(metadata, plainGpsCoordinates, compassData);
                    // Must run after the location rules because the address lookup reads the
                    // latitude and longitude they just set.
                    PhotoMetadataRules.addressBasedUpdates(metadata);

                    // Plan locations are copied only from a non-empty list, leaving the metadata's
                    // existing value otherwise.
                    if (!ProjectSettingsStorage.getPlanLocationList().isEmpty()) {
                        metadata.setPlanLocations(ProjectSettingsStorage.getPlanLocationList());
                    }
                    // Unless plan selection is remembered, the list is cleared after use so the
                    // next photo starts without it.
                    if (!Preferences.isRememberPlanSelection()) {
                        ProjectSettingsStorage.removePlanLocationList();
                    }

                    // Saved last, so an exception in any earlier step leaves the stored metadata
                    // unchanged.
                    TemporaryDataStorage.saveTemporaryPhotoMetadata(metadata);
                }
            }
        }).subscribeOn(Schedulers.io())
        .subscribe(new Action() {
            @Override
            public void run() throws Exception {
                metadataCreationStateListener.onCreated();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Any exception from resizing, the rules or storage ends up here instead of being
                // rethrown.
                metadataCreationStateListener.onFailed();
            }
        })
        );
    }
}
