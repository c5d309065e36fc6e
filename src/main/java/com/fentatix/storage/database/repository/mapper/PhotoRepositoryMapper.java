/*
 * Flattens a PhotoMetadata into one ContentValues row for the photo table, copying most fields
 * under fixed column names. Some values are converted on the way: the caller's account id is
 * stored as company_id, and the modified flag is mapped by PhotoMetadataModifiedStatus to its
 * stored value. The compass flag becomes 1 or 0, and the report usage list is stored as JSON text.
 * Columns for optional compass and cloud data, isDeletedLocally and fotoin_id are left out in some
 * cases. An SQLite update built from this row then keeps whatever those columns already hold.
 */
package com.fentatix.storage.database.repository.mapper;

import android.content.ContentValues;

import com.fentatix.common.DeviceID;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.photo.metadata.PhotoMetadataModifiedStatus;
import com.google.gson.Gson;

public class PhotoRepositoryMapper {

    public static ContentValues photoMetadataToContentValues(long accountID, PhotoMetadata photoMetadata) {
        // The metadata id is kept for the check at the end. An id of -1 is one of the two cases
        // that write fotoin_id.
        long fotoinId = photoMetadata.getId();

        ContentValues contentValues = new ContentValues();
        contentValues.put("account", photoMetadata.getAccount());
        contentValues.put("project_external_id", photoMetadata.getProjectExternalId());
        contentValues.put("title", photoMetadata.getTitle());
        contentValues.put("device_name", photoMetadata.getDeviceName());
        contentValues.put("device_uuid", photoMetadata.getDeviceUuid());
        contentValues.put("device_modified_uuid", photoMetadata.getDeviceModifiedUuid());
        contentValues.put("device_modified_name", photoMetadata.getDeviceModifiedName());
        contentValues.put("modified_timestamp", photoMetadata.getModifiedTimestamp());
        contentValues.put("comments", photoMetadata.getComments());
        contentValues.put("markup_text", photoMetadata.getMarkupText());
        contentValues.put("location_name", photoMetadata.getLocationName());
        contentValues.put("location_address", photoMetadata.getLocationAddress());
        contentValues.put("location_city", photoMetadata.getLocationCity());
        contentValues.put("location_county", photoMetadata.getLocationCounty());
        contentValues.put("location_state", photoMetadata.getLocationState());
        contentValues.put("location_country", photoMetadata.getLocationCountry());
        contentValues.put("longitude", photoMetadata.getLongitude());
        contentValues.put("latitude", photoMetadata.getLatitude());
        contentValues.put("timestamp", photoMetadata.getTimestamp());
        contentValues.put("modified", PhotoMetadataModifiedStatus.getStatusValue(photoMetadata.getModifiedFlag()));
        contentValues.put("company_id", accountID);
        contentValues.put("width", photoMetadata.getWidth());
        contentValues.put("height", photoMetadata.getHeight());
        contentValues.put("orientation", photoMetadata.getOrientation());
        contentValues.put("filename", photoMetadata.getFilename());
        contentValues.put("sync_attempts", photoMetadata.getSyncAttempts());
        contentValues.put("last_sync_time", photoMetadata.getLastSyncAttemptTime());
        contentValues.put("archived", photoMetadata.getArchived());

        // Bearing and true-north flag are written together, and only when a bearing exists;
        // getCompassTrueNorth is read only in that case. For example, bearing 90 with true north
        // false gives compass_bearing 90 and compass_true_north 0.
        if (photoMetadata.getCompassBearing() != null) {
            contentValues.put("compass_bearing", photoMetadata.getCompassBearing());
            contentValues.put("compass_true_north", photoMetadata.getCompassTrueNorth() ? 1 : 0);
        }

        Gson gson = new Gson();
        gson.toJson(photoMetadata.getUsedInReports());
        // Gson turns the report list into JSON text for the used_in_reports column. A null list
        // becomes the text null, which is Gson's default.
        contentValues.put("used_in_reports", gson.toJson(photoMetadata.getUsedInReports()));

        // Cloud path, thumbnail and the two cloud ids are skipped when null rather than written as
        // null, so an update does not clear stored values.
        if (photoMetadata.getCloudPath() != null) {
            contentValues.put("cloud_filename", photoMetadata.getCloudPath());
        }
        if (photoMetadata.getCloudThumbnail() != null) {
            contentValues.put("cloud_thumbnail", photoMetadata.getCloudThumbnail());
        }

        String photoCloudId = photoMetadata.getPhotoCloudId();
        if (photoCloudId != null) {
            contentValues.put("photo_cloud_id", photoCloudId);
        }
        String thumbnailCloudId = photoMetadata.getThumbnailCloudId();
        if (thumbnailCloudId != null) {
            contentValues.put("thumbnail_cloud_id", thumbnailCloudId);
        }

        // isDeletedLocally is reset to 0 only for photos whose device uuid differs from this
        // device's id. For photos taken on this device the column is left out of the row.
        if (!DeviceID.getUniqueDeviceId().equals(photoMetadata.getDeviceUuid())) {
            contentValues.put("isDeletedLocally", 0);
        }

        // fotoin_id is written only when the id is -1 or the photo is marked old. Otherwise the
        // column is left out and the stored value stays.
        if (fotoinId == -1 || photoMetadata.isOldPhoto()) {
            contentValues.put("fotoin_id", photoMetadata.getFotoInId());
        }

        return contentValues;
    }
}
