package com.fentatix.gallery.importer;

import android.content.Context;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.domain.TitleConfigurationCreator;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.common.image.ImageDecoder;
import com.fentatix.common.image.ImageDimensions;
import com.fentatix.common.image.ImageResizer;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.string_resource.S;
import com.fentatix.common.xmp.ExifUtil;
import com.fentatix.construction.R;
import com.fentatix.photo_editor.service.PhotoCreator;
import com.fentatix.photo_editor.service.PhotoMetadataSaveService;
import com.fentatix.service.address.AddressCreator;
import com.fentatix.storage.file_system.FileStorage;
import com.fentatix.storage.json.projects_settings.ProjectSettingsStorage;
import com.fentatix.storage.json.temp_user_data.TemporaryDataStorage;
import com.fentatix.sync.NetworkUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Imports images picked in or shared from other apps. A Uri is turned into a readable file path
 * (content the app cannot reach by path is copied into the cache first); files inside the app's
 * own data folder are refused, so another app cannot have the app's private files imported and
 * uploaded. A shared image is imported without asking: into the nearest project (UNKNOWN when
 * there is none), with the location, time and compass of its EXIF.
 */
public class ImportPhotoByUri {

    private static final String IMPORT_CACHE_DIR = "imported_photos";

    private ImportPhotoByUri() {
    }

    /**
     * The path of a readable file with the Uri's content, or null when the Uri cannot be read or
     * points into the app's own data folder.
     */
    public static String getPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        final Context context = FotoInApplication.getAppContext();

        String path = null;
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = queryDataColumn(context, uri);
            // Without a readable path (scoped storage, documents, other apps' providers) the
            // content is copied into the cache.
            if (path == null || !new File(path).canRead()) {
                return copyToCache(context, uri);
            }
        }

        if (path == null) {
            return null;
        }
        if (isInsideAppDataDir(context, path)) {
            L.log(AppPart.GALLERY, LogLevel.ERROR, ImportPhotoByUri.class, "getPathFromUri()",
                    "Refused to import a file of the app's own data folder: " + uri);
            return null;
        }
        return path;
    }

    /**
     * Imports the image behind the Uri as a new photo. Failures are logged; nothing is thrown.
     */
    public static void handlePhotoImport(Uri uri) {
        final String path = getPathFromUri(uri);
        if (path == null) {
            L.log(AppPart.GALLERY, LogLevel.ERROR, ImportPhotoByUri.class, "handlePhotoImport()",
                    "Error importing photo, no readable file for: " + uri);
            return;
        }

        final PhotoMetadata exifMetadata = ExifUtil.fromExif(path);
        if (exifMetadata == null) {
            L.log(AppPart.GALLERY, LogLevel.ERROR, ImportPhotoByUri.class, "handlePhotoImport()",
                    "Error importing photo on path: " + path);
            deleteCacheCopy(path);
            return;
        }

        ProjectInfo project = ProjectSettingsStorage.getNearestProjectForLocation(exifMetadata.getLatitude(),
                exifMetadata.getLongitude(), true);
        if (project == null) {
            project = ProjectInfo.UNKNOWN;
        }

        final File photoFile = PhotoCreator.createPhoto(project);
        try {
            FileStorage.copyFile(new File(path), photoFile);
            ImageResizer.resize(photoFile.getPath());

            final PhotoMetadata metadata = TemporaryDataStorage.getTemporaryPhotoMetadata();
            metadata.setLatitude(exifMetadata.getLatitude());
            metadata.setLongitude(exifMetadata.getLongitude());
            metadata.setTimestamp(exifMetadata.getTimestamp());

            final ImageDimensions dimensions = ImageDecoder.getImageDimensions(photoFile.getPath());
            metadata.setWidth(dimensions.getWidth());
            metadata.setHeight(dimensions.getHeight());
            // The copy is written upright, so viewers must apply no EXIF rotation.
            metadata.setOrientation(ExifInterface.ORIENTATION_UNDEFINED);

            if (exifMetadata.getCompassBearing() != null && exifMetadata.getCompassTrueNorth() != null) {
                setCompass(metadata, exifMetadata.getCompassBearing(), exifMetadata.getCompassTrueNorth());
            }
            setLocationData(metadata);

            if (!PhotoMetadataSaveService.save(metadata)) {
                L.log(AppPart.GALLERY, LogLevel.ERROR, ImportPhotoByUri.class, "handlePhotoImport()",
                        "Error saving metadata of imported photo: " + path);
            }
        } catch (IOException e) {
            L.log(AppPart.GALLERY, LogLevel.ERROR, ImportPhotoByUri.class, "handlePhotoImport()",
                    "Error importing photo, failed to copy: " + path + " " + e.getMessage());
        } finally {
            TemporaryDataStorage.clearTemporaryMetadata();
            deleteCacheCopy(path);
        }
    }

    public static void setCompass(PhotoMetadata metadata, Float compassBearing, Boolean compassTrueNorth) {
        metadata.setCompassBearing(compassBearing);
        metadata.setCompassTrueNorth(compassTrueNorth);
    }

    private static String queryDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return column >= 0 ? cursor.getString(column) : null;
            }
        } catch (Exception e) {
            // Providers without a _data column; the content is copied instead.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        InputStream input = null;
        OutputStream output = null;
        File copy = null;
        try {
            final File dir = new File(context.getCacheDir(), IMPORT_CACHE_DIR);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return null;
            }
            input = context.getContentResolver().openInputStream(uri);
            if (input == null) {
                return null;
            }
            copy = File.createTempFile("import_", ".jpg", dir);
            output = new FileOutputStream(copy);
            FileStorage.copyStream(input, output);
            return copy.getPath();
        } catch (Exception e) {
            L.log(AppPart.GALLERY, LogLevel.ERROR, ImportPhotoByUri.class, "getPathFromUri()",
                    "Error reading photo from URI: " + uri + " " + e.getMessage());
            if (copy != null) {
                copy.delete();
            }
            return null;
        } finally {
            closeQuietly(input);
            closeQuietly(output);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }

    /**
     * Both paths are made canonical first, so ".." segments and symlinks cannot lead around the
     * check; an unresolvable path counts as inside.
     */
    private static boolean isInsideAppDataDir(Context context, String path) {
        try {
            final String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            final String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Deletes the file only when it is a copy that getPathFromUri made in the cache.
     */
    private static void deleteCacheCopy(String path) {
        final File file = new File(path);
        final File cacheCopies = new File(FotoInApplication.getAppContext().getCacheDir(), IMPORT_CACHE_DIR);
        try {
            final File parent = file.getCanonicalFile().getParentFile();
            if (parent != null && parent.equals(cacheCopies.getCanonicalFile())) {
                file.delete();
            }
        } catch (IOException e) {
            // not a cache copy that can be told apart; left alone
        }
    }

    /**
     * Fills the address fields from the photo's coordinates when online; a location of exactly 0
     * counts as none.
     */
    private static void setLocationData(PhotoMetadata metadata) {
        if (metadata.getLatitude() == 0.0 || metadata.getLongitude() == 0.0
                || !NetworkUtil.isNetworkAvailable(FotoInApplication.getAppContext()) || !Geocoder.isPresent()) {
            return;
        }
        try {
            final List<Address> addresses = new Geocoder(FotoInApplication.getAppContext(), Locale.getDefault())
                    .getFromLocation(metadata.getLatitude(), metadata.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return;
            }
            final Address address = addresses.get(0);
            final String formattedAddress = AddressCreator.formatForLocationAddress(address);
            metadata.setLocationAddress(formattedAddress);
            metadata.setLocationCity(address.getLocality());
            metadata.setLocationCounty(address.getSubAdminArea());
            metadata.setLocationState(address.getAdminArea());
            metadata.setLocationCountry(address.getCountryName());

            final String unknown = S.get(R.string.photo_meta_unknown);
            if (StringUtils.isEmpty(metadata.getLocationName()) || unknown.equals(metadata.getLocationName())) {
                metadata.setLocationName(formattedAddress);
            }
            if (StringUtils.isEmpty(metadata.getAccount()) || unknown.equals(metadata.getAccount())) {
                metadata.setAccount(formattedAddress);
            }
            metadata.setTitle(TitleConfigurationCreator.getPhotoTitle(metadata.getProjectExternalId(),
                    metadata.getLocationName(), new Date(metadata.getTimestamp())));
        } catch (IOException e) {
            L.log(AppPart.GALLERY, LogLevel.ERROR, ImportPhotoByUri.class, "setLocationData()", e.getMessage());
        }
    }
}
