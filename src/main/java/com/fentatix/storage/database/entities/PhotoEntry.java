/*
 * Defines the SQLite schema of the "photo" table: file and cloud names, account and project,
 * device, location and coordinate columns, tags, sync bookkeeping and state flags. CREATE builds
 * the table from the column constants. Its defaults come from the DatabaseEntry flags,
 * COMPANY_ID_UNUSED and PhotoMetadataModifiedStatus. INDICES lists the columns meant to get an
 * index. Other tables depend on this one: tag and plan_location rows cascade on photo._id.
 * Migration copies tag and tagSecondary into custom_tag and adds two sync columns to older tables.
 */
package com.fentatix.storage.database.entities;

import android.provider.BaseColumns;

import com.fentatix.common.domain.photo.metadata.PhotoMetadataModifiedStatus;

public final class PhotoEntry implements BaseColumns, DatabaseEntry {
    public static final String TABLE_NAME = "photo";

    public static final String COLUMN_FILENAME              = "filename";
    public static final String COLUMN_ACCOUNT               = "account";
    public static final String COLUMN_PROJECT_EXTERNAL_ID   = "project_external_id";
    public static final String COLUMN_TITLE                 = "title";
    public static final String COLUMN_DEVICE_NAME           = "device_name";
    public static final String COLUMN_DEVICE_UUID           = "device_uuid";
    public static final String COLUMN_COMMENTS              = "comments";
    public static final String COLUMN_MARKUP_TEXT           = "markup_text";
    public static final String COLUMN_LOCATION              = "location_name";
    public static final String COLUMN_LOCATION_ADDRESS      = "location_address";
    public static final String COLUMN_LOCATION_CITY         = "location_city";
    public static final String COLUMN_LOCATION_COUNTY       = "location_county";
    public static final String COLUMN_LOCATION_STATE        = "location_state";
    public static final String COLUMN_LOCATION_COUNTRY      = "location_country";
    /**
     * Longitude and latitude are stored as REAL. The compass bearing is REAL too, while its
     * true-north flag is an INTEGER with no default.
     */
    public static final String COLUMN_LONGITUDE             = "longitude";
    public static final String COLUMN_LATITUDE              = "latitude";
    /**
     * tag and tagSecondary are copied by Migration into custom_tag as 'master' and 'secondary'
     * rows, one of each per photo.
     */
    public static final String COLUMN_TAG                   = "tag";
    public static final String COLUMN_TAG_SECONDARY         = "tagSecondary";
    /**
     * cloud_filename and cloud_thumbnail are rewritten by Migration's folder statements so that
     * they carry a fixed folder prefix.
     */
    public static final String COLUMN_CLOUD_FILENAME        = "cloud_filename";
    public static final String COLUMN_PHOTO_CLOUD_ID        = "photo_cloud_id";
    public static final String COLUMN_THUMBNAIL_CLOUD_ID    = "thumbnail_cloud_id";
    public static final String COLUMN_CLOUD_THUMB           = "cloud_thumbnail";
    public static final String COLUMN_TIMESTAMP             = "timestamp";
    public static final String COLUMN_FOTOIN_ID             = "fotoin_id";
    /**
     * Holds a PhotoMetadataModifiedStatus value rather than 0 or 1. New rows default to the
     * NON_MODIFY_PHOTO value. MODIFY_PHOTO_TABLE in Migration remaps older zero and non-zero
     * values to the non-modified and new-photo values.
     */
    public static final String COLUMN_MODIFIED              = "modified";
    /**
     * Like isDeletedLocally, archived and purge, this flag defaults to DatabaseEntry.FALSE (0) in
     * CREATE.
     */
    public static final String COLUMN_THUMBNAIL_MISSING_ON_CLOUD = "cloud_missing";
    public static final String COLUMN_IS_DELETED_LOCALLY    = "isDeletedLocally";
    public static final String COLUMN_MODIFIED_TIMESTAMP    = "modified_timestamp";
    public static final String COLUMN_DEVICE_MODIFIED_UUID  = "device_modified_uuid";
    public static final String COLUMN_DEVICE_MODIFIED_NAME  = "device_modified_name";
    public static final String COLUMN_WIDTH                 = "width";
    public static final String COLUMN_HEIGHT                = "height";
    public static final String COLUMN_ORIENTATION           = "orientation";
    public static final String COLUMN_ARCHIVED              = "archived";
    public static final String COLUMN_USED_IN_REPORTS       = "used_in_reports";
	/**
	 * sync_attempts and last_sync_time default to 0. Migration adds both to older tables with the
	 * same type and default, so the two definitions must stay in step.
	 */
	public static final String COLUMN_SYNC_ATTEMPTS         = "sync_attempts";
    public static final String COLUMN_LAST_SYNC_ATTEMPT_TIME = "last_sync_time";
    public static final String COLUMN_COMPANY_ID            = "company_id";
	public static final String COLUMN_PURGE                 = "purge";
    public static final String COLUMN_COMPASS_BEARING       = "compass_bearing";
    public static final String COLUMN_COMPASS_TYPE_TRUE_NORTH       = "compass_true_north";

    /**
     * Marks a photo with no company. It is the default of the NOT NULL company_id column, so an
     * insert that omits the company stores -1 rather than failing.
     */
    public static final long COMPANY_ID_UNUSED = -1;

    /**
     * Columns with no DEFAULT, such as timestamp, the location texts and compass_true_north, read
     * back as NULL when an insert omits them. This differs from the explicit 0 defaults of width,
     * height, orientation and the sync counters.
     */
    public static final String CREATE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    _ID                               + " INTEGER PRIMARY KEY, " +
                    COLUMN_COMPANY_ID                 + " INTEGER NOT NULL DEFAULT " + COMPANY_ID_UNUSED + ", " +
                    COLUMN_FILENAME                   + " TEXT, " +
                    COLUMN_ACCOUNT                    + " TEXT, " +
                    COLUMN_PROJECT_EXTERNAL_ID        + " TEXT, " +
                    COLUMN_TITLE                      + " TEXT, " +
                    COLUMN_DEVICE_NAME                + " TEXT, " +
                    COLUMN_DEVICE_UUID                + " TEXT, " +
                    COLUMN_COMMENTS                   + " TEXT, " +
                    COLUMN_MARKUP_TEXT                + " TEXT, " +
                    COLUMN_LOCATION                   + " TEXT, " +
                    COLUMN_LOCATION_ADDRESS           + " TEXT, " +
                    COLUMN_LOCATION_CITY              + " TEXT, " +
                    COLUMN_LOCATION_COUNTY            + " TEXT, " +
                    COLUMN_LOCATION_STATE             + " TEXT, " +
                    COLUMN_LOCATION_COUNTRY           + " TEXT, " +
                    COLUMN_LONGITUDE                  + " REAL, " +
                    COLUMN_LATITUDE                   + " REAL, " +
                    COLUMN_TAG                        + " TEXT, " +
                    COLUMN_TAG_SECONDARY              + " TEXT, " +
                    COLUMN_CLOUD_FILENAME             + " TEXT, " +
                    COLUMN_PHOTO_CLOUD_ID             + " TEXT, " +
                    COLUMN_THUMBNAIL_CLOUD_ID         + " TEXT, " +
                    COLUMN_CLOUD_THUMB                + " TEXT, " +
                    COLUMN_TIMESTAMP                  + " INTEGER, " +
                    COLUMN_FOTOIN_ID                  + " INTEGER, " +
                    COLUMN_MODIFIED                   + " INTEGER DEFAULT " + PhotoMetadataModifiedStatus.getStatusValue(PhotoMetadataModifiedStatus.NON_MODIFY_PHOTO) + ", " +
                    COLUMN_THUMBNAIL_MISSING_ON_CLOUD + " INTEGER DEFAULT " + DatabaseEntry.FALSE + ", " +
                    COLUMN_IS_DELETED_LOCALLY         + " INTEGER DEFAULT " + DatabaseEntry.FALSE + ", " +
                    COLUMN_MODIFIED_TIMESTAMP         + " INTEGER, " +
                    COLUMN_DEVICE_MODIFIED_UUID       + " TEXT, " +
                    COLUMN_DEVICE_MODIFIED_NAME       + " TEXT, " +
                    COLUMN_WIDTH                      + " INTEGER DEFAULT 0, " +
                    COLUMN_HEIGHT                     + " INTEGER DEFAULT 0, " +
                    COLUMN_ORIENTATION                + " INTEGER DEFAULT 0, " +
                    COLUMN_ARCHIVED                   + " INTEGER DEFAULT " + DatabaseEntry.FALSE + ", " +
                    COLUMN_USED_IN_REPORTS            + " TEXT, " +
                    COLUMN_SYNC_ATTEMPTS              + " INTEGER DEFAULT 0, " +
                    COLUMN_LAST_SYNC_ATTEMPT_TIME     + " INTEGER DEFAULT 0, " +
					COLUMN_PURGE 					  + " INTEGER DEFAULT "+ DatabaseEntry.FALSE + ", " +
                    COLUMN_COMPASS_BEARING            + " REAL," +
                    COLUMN_COMPASS_TYPE_TRUE_NORTH + " INTEGER" +
                    ");";

    /**
     * Nine columns to be indexed, among them the modified, archived and purge state columns,
     * timestamp and the device fields. If this array is passed to Migration's createIndices, index
     * names come from array position, so reordering it renames the indexes.
     */
    public static final String[] INDICES = {
            COLUMN_ACCOUNT,
            COLUMN_DEVICE_NAME,
            COLUMN_LOCATION,
            COLUMN_TIMESTAMP,
            COLUMN_FOTOIN_ID,
            COLUMN_DEVICE_UUID,
            COLUMN_MODIFIED,
            COLUMN_ARCHIVED,
            COLUMN_PURGE
    };

    /**
     * Private constructor: only the static constants are used.
     */
    private PhotoEntry() {
    }
}
