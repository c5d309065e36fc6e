/*
 * Copies a photo from a content URI into the app's cache on a background thread and reads the XMP
 * metadata embedded in that copy. It then picks a project from the metadata, copies the photo into
 * local storage under that project, saves the metadata and hands it to the callback on the main
 * thread. For photos that PhotoOwnershipInfoProvider places in the user's device group, selected
 * fields are moved onto the temporary metadata from TemporaryDataStorage. That metadata also gets
 * image dimensions and a reverse-geocoded address. Other photos keep their own XMP metadata, with
 * only the filename and modified flag changed. The temporary metadata is cleared after each copy
 * attempt, the cache copy is deleted, and the callback gets null whenever any step fails.
 */
package com.fentatix.photo_editor.import_photo;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.PhotoOwnershipInfoProvider;
import com.fentatix.common.domain.TitleConfigurationCreator;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.photo.metadata.PhotoMetadataModifiedStatus;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.common.domain.project.ProjectLocation;
import com.fentatix.common.image.ImageDecoder;
import com.fentatix.common.image.ImageDimensions;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.string_resource.S;
import com.fentatix.common.xmp.FotoInXmp;
import com.fentatix.common.xmp.XmpException;
import com.fentatix.construction.R;
import com.fentatix.photo_editor.service.PhotoCreator;
import com.fentatix.photo_editor.service.PhotoMetadataSaveService;
import com.fentatix.service.address.AddressCreator;
import com.fentatix.storage.file_system.FileStorage;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.projects_settings.ProjectSettingsStorage;
import com.fentatix.storage.json.temp_user_data.TemporaryDataStorage;
import com.fentatix.sync.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ImportPhotoTask extends AsyncTask<Uri, Void, PhotoMetadata> {

    private final Context context;
    /**
     * May be null, in which case the import result is dropped.
     */
    private final ImportPhotoCallback importPhotoCallback;

    public ImportPhotoTask(Context context, ImportPhotoCallback importPhotoCallback) {
        this.context = context;
        this.importPhotoCallback = importPhotoCallback;
    }

    /**
     * Runs off the main thread, so the file, network and geocoder work below does not block the
     * UI. Only params[0] is imported, and any further URIs are ignored.
     */
    @Override
    protected PhotoMetadata doInBackground(Uri... params) {
        PhotoMetadata photoMetadata = null;
        // Only set once the imported photo was saved successfully
        PhotoMetadata importedMetadata = null;
        File photoFile = saveUriPhoto(params[0]);
        // A missing or empty cache copy counts as failure: nothing is read, and null is returned.
        if (photoFile == null || !photoFile.exists() || photoFile.length() <= 0) {
            L.log(AppPart.PHOTO, LogLevel.ERROR, ImportPhotoTask.class, "doInBackground()", "URI does not exists: " + params[0]);
        } else {
            try {
                // On XmpException photoMetadata stays null, and the branch near the end of this
                // block logs that no XMP metadata was found.
                photoMetadata = FotoInXmp.readPhotoXmpMetadata(photoFile.getPath());
            } catch (XmpException e) {
                L.log(AppPart.PHOTO, LogLevel.ERROR, ImportPhotoTask.class, "doInBackground", "Error reading metadata from XMP: " + e.toString());
            }
            if (photoMetadata != null) {
                // The project has to be chosen first because createPhoto builds the destination
                // file from it. For photos that are not the user's, the name of that file becomes
                // the stored filename.
                File localPhoto = PhotoCreator.createPhoto(getProjectByXMPMetadata(photoMetadata));

                try {
                    // If this copy throws, saving is skipped, importedMetadata stays null, and the
                    // finally block still clears the temporary metadata.
                    FileStorage.copyFile(new File(photoFile.getPath()), localPhoto);
                    if (PhotoOwnershipInfoProvider.isPhotoFromMyDeviceGroup(photoMetadata)) {
                        L.log(AppPart.PHOTO, LogLevel.INFO, ImportPhotoTask.class, "doInBackground()", "Saving imported XMP photo that belong to user!");
                        // Only the fields set below are copied from the XMP metadata. Every other
                        // field, including the filename, keeps whatever the temporary metadata
                        // already holds.
                        final PhotoMetadata temporaryPhotoMetadata = TemporaryDataStorage.getTemporaryPhotoMetadata();
                        temporaryPhotoMetadata.setTimestamp(photoMetadata.getTimestamp());
                        temporaryPhotoMetadata.setComments(photoMetadata.getComments());
                        temporaryPhotoMetadata.setLastUpdated(photoMetadata.getLastUpdated());
                        temporaryPhotoMetadata.setTags(photoMetadata.getTags());
                        temporaryPhotoMetadata.setAnnotations(photoMetadata.getAnnotations());
                        temporaryPhotoMetadata.setLatitude(photoMetadata.getLatitude());
                        temporaryPhotoMetadata.setLongitude(photoMetadata.getLongitude());
                        temporaryPhotoMetadata.setModifiedFlag(PhotoMetadataModifiedStatus.NON_MODIFY_PHOTO);
                        temporaryPhotoMetadata.setCompassBearing(photoMetadata.getCompassBearing());
                        temporaryPhotoMetadata.setCompassTrueNorth(photoMetadata.getCompassTrueNorth());

                        // Dimensions are read from the local copy, not the cache copy. The
                        // geocoding step that follows may block on the network.
                        setOrientation(localPhoto, temporaryPhotoMetadata);
                        setLocationData(temporaryPhotoMetadata);

                        photoMetadata = temporaryPhotoMetadata;
                    } else {
                        L.log(AppPart.PHOTO, LogLevel.INFO, ImportPhotoTask.class, "doInBackground()", "Saving imported XMP photo that does not belong to user!");
                        photoMetadata.setFilename(localPhoto.getName());
                        photoMetadata.setModifiedFlag(PhotoMetadataModifiedStatus.NON_MODIFY_PHOTO);
                    }

                    // A false return from save leaves importedMetadata null. On success the
                    // database id is looked up by filename and put on the returned metadata.
                    if (PhotoMetadataSaveService.save(photoMetadata)) {
                        photoMetadata.setId(FotoInApplication.getPhotoService().findByFilename(photoMetadata.getFilename()).getId());
                        importedMetadata = photoMetadata;
                    }
                } catch (IOException e) {
                    L.log(AppPart.PHOTO, LogLevel.ERROR, ImportPhotoTask.class, "doInBackground()", "Error copying photo file: " + e.getMessage());
                }
                finally {
                    // Runs whether the copy and save succeed or throw, so the temporary metadata
                    // is always reset once a copy was attempted.
                    TemporaryDataStorage.clearTemporaryMetadata();
                }
            } else {
                L.log(AppPart.PHOTO, LogLevel.ERROR, ImportPhotoTask.class, "doInBackground()", "Photo on path: " + photoFile.getPath() + " does not contain XMP metadata!");
            }
        }
        // Covers every path where the cache copy exists; saveUriPhoto already deletes it itself on
        // its own failure.
        if (photoFile != null && photoFile.exists()) {
            photoFile.delete();
        }

        return importedMetadata;
    }

    @Override
    protected void onPostExecute(PhotoMetadata photoMetadata) {
        if (importPhotoCallback != null) {
            importPhotoCallback.onImport(photoMetadata);
        }
    }

    /**
     * Project lookup order for the user's photos is: a project named after the account, then the
     * nearest project with flag false, then either a new device project or the nearest project
     * with flag true, and finally UNKNOWN. For example, take an account "Site A" with no matching
     * name and no nearby project. If the device may create projects, a new project "Site A" is
     * made at the photo's coordinates.
     */
    private ProjectInfo getProjectByXMPMetadata(PhotoMetadata photoMetadata) {
        ProjectInfo project;
        if (PhotoOwnershipInfoProvider.isPhotoFromMyDeviceGroup(photoMetadata)) {
            project = ProjectSettingsStorage.findProjectByName(photoMetadata.getAccount());
            if (project == null) {
                project = ProjectSettingsStorage.getNearestProjectForLocation(photoMetadata.getLatitude(), photoMetadata.getLongitude(), false);
            }

            if (project == null) {
                if (Preferences.canCreateProjectOnDevice()) {
                    // The ProjectLocation constructor is given longitude before latitude.
                    ProjectLocation projectLocation = new ProjectLocation(photoMetadata.getLongitude(), photoMetadata.getLatitude());
                    // The new project has id 0, the default key, the photo's location name, a
                    // single location and an empty list.
                    project = new ProjectInfo(
                            0L,
                            photoMetadata.getAccount(),
                            ProjectInfo.DEFAULT_PROJECT_KEY_VALUE,
                            photoMetadata.getLocationName(),
                            Collections.singletonList(projectLocation),
                            new ArrayList<>()
                    );
                    ProjectSettingsStorage.createDeviceProject(project);
                } else {
                    project = ProjectSettingsStorage.getNearestProjectForLocation(photoMetadata.getLatitude(), photoMetadata.getLongitude(), true);
                    if (project == null) {
                        project = ProjectInfo.UNKNOWN;
                    }
                }
            }
        } else {
            // Photos from other device groups always go to UNKNOWN, without any lookup.
            project = ProjectInfo.UNKNOWN;
        }

        return project;
    }

    /**
     * Returns the cache copy, or null after any exception, in which case a partly written file is
     * deleted first. createTempFile adds a unique part to the prefix, so repeated imports do not
     * overwrite each other.
     */
    private File saveUriPhoto(Uri uri) {
        InputStream input = null;
        OutputStream output = null;
        File localTempPhoto = null;

        try {
            localTempPhoto = File.createTempFile("imported_fotoin_temp_file", ".jpg", context.getCacheDir());
            input = context.getContentResolver().openInputStream(uri);
            output = new FileOutputStream(localTempPhoto);
            FileStorage.copyStream(input, output);

            return localTempPhoto;
        } catch (Exception e) {
            L.log(AppPart.PHOTO, LogLevel.ERROR, ImportPhotoTask.class, "saveUriPhoto()", "Error saving photo from URI: " + e.getMessage());
            if (localTempPhoto != null) {
                localTempPhoto.delete();
            }
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }
    }

    /**
     * Width and height come from the decoded image of the given file, and orientation is reset to
     * 0.
     */
    private void setOrientation(File photo, PhotoMetadata metadata) {
        final ImageDimensions bitmapSize = ImageDecoder.getImageDimensions(photo.getPath());
        metadata.setWidth(bitmapSize.getWidth());
        metadata.setHeight(bitmapSize.getHeight());
        metadata.setOrientation(0);
    }

    private void setLocationData(PhotoMetadata temporaryPhotoMetadata) {
        // Geocoding needs both coordinates non-zero, a network connection and a Geocoder on the
        // device. So a point with latitude 0 and longitude 10 is also skipped, and the metadata
        // keeps no address.
        if (temporaryPhotoMetadata.getLatitude() != 0 &&
                temporaryPhotoMetadata.getLongitude() != 0 &&
                NetworkUtil.isNetworkAvailable(FotoInApplication.getAppContext()) &&
                Geocoder.isPresent()) {
            Geocoder geocoder = new Geocoder(FotoInApplication.getAppContext(), Locale.getDefault());
            try {
                // Asks for at most one result. An IOException is logged and leaves the address
                // fields untouched.
                List<Address> foundAddress = geocoder.getFromLocation(temporaryPhotoMetadata.getLatitude(),
                        temporaryPhotoMetadata.getLongitude(), 1);

                if (foundAddress != null && !foundAddress.isEmpty()) {
                    final Address nearestAddress = foundAddress.get(0);
                    String addressLine = AddressCreator.formatForLocationAddress(nearestAddress);
                    temporaryPhotoMetadata.setLocationAddress(addressLine);

                    temporaryPhotoMetadata.setLocationCity(nearestAddress.getLocality());
                    temporaryPhotoMetadata.setLocationCounty(nearestAddress.getSubAdminArea());
                    temporaryPhotoMetadata.setLocationState(nearestAddress.getAdminArea());
                    temporaryPhotoMetadata.setLocationCountry(nearestAddress.getCountryName());
                    // The location name and account are replaced by the formatted address only
                    // when they are empty or equal to the localized "unknown" string, so real
                    // values from the XMP survive.
                    if (StringUtils.isEmpty(temporaryPhotoMetadata.getLocationName()) ||
                            S.get(R.string.photo_meta_unknown).equals(temporaryPhotoMetadata.getLocationName())) {
                        temporaryPhotoMetadata.setLocationName(addressLine);
                    }

                    if (StringUtils.isEmpty(temporaryPhotoMetadata.getAccount()) ||
                            S.get(R.string.photo_meta_unknown).equals(temporaryPhotoMetadata.getAccount())) {
                        temporaryPhotoMetadata.setAccount(addressLine);
                    }

                    // The title is rebuilt only when an address was found. It uses the possibly
                    // updated location name and the timestamp read as milliseconds for the Date.
                    temporaryPhotoMetadata.setTitle(TitleConfigurationCreator.getPhotoTitle(
                            temporaryPhotoMetadata.getProjectExternalId(),
                            temporaryPhotoMetadata.getLocationName(),
                            new Date(temporaryPhotoMetadata.getTimestamp())));
                }
            } catch (IOException e) {
                L.log(AppPart.PHOTO, LogLevel.ERROR, ImportPhotoTask.class, "setLocationData()", e.getMessage());
            }
        }
    }

}
