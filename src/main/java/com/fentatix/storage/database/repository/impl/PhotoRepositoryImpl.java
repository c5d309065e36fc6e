/*
 * Reads and writes rows of the SQLite "photo" table and turns them into PhotoMetadata,
 * PhotoSummary and CloudThumbnailDto objects, using the insert, update, get and delete actions
 * inherited from AbstractRepository. A read builds a selection string with ? placeholders and a
 * matching argument array, runs it through get, and hands the cursor to one of three private
 * readers that build one object per row. Most reads skip rows with archived = 1, and many also
 * skip rows with isDeletedLocally = 1, scoped by company_id. Writes choose insert or update by
 * whether the metadata id is -1. Gallery search grows a table list, a selection and its arguments
 * together across getPhotosByFilter and its helpers, so placeholders and arguments must be
 * appended in the same order.
 */
package com.fentatix.storage.database.repository.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.DeviceID;
import com.fentatix.common.domain.photo.CloudThumbnailDto;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.photo.metadata.PhotoMetadataModifiedStatus;
import com.fentatix.common.domain.photo.metadata.UsedInReports;
import com.fentatix.common.domain.photo.summary.PhotoSummary;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.gallery.dialog.filter.GalleryFilter;
import com.fentatix.report.custom.domain.AbstractEntity;
import com.fentatix.storage.database.FotoInDatabase;
import com.fentatix.storage.database.repository.AbstractRepository;
import com.fentatix.storage.database.repository.PhotoRepository;
import com.fentatix.storage.database.repository.action.Delete;
import com.fentatix.storage.database.repository.action.Get;
import com.fentatix.storage.database.repository.action.Insert;
import com.fentatix.storage.database.repository.action.Insertable;
import com.fentatix.storage.database.repository.action.TransactionalInsert;
import com.fentatix.storage.database.repository.action.TransactionalUpdate;
import com.fentatix.storage.database.repository.action.Update;
import com.fentatix.storage.database.repository.mapper.PhotoRepositoryMapper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public final class PhotoRepositoryImpl extends AbstractRepository implements PhotoRepository {
    /**
     * Splits search text on runs of whitespace, so "45.2   19.8" gives two tokens and is tried as
     * a coordinate pair; leading whitespace yields an empty first token, which turns a pair into
     * three parts and sends it to text search.
     */
    private static final Pattern GPS_LOCATION_SPLIT_PATTERN = Pattern.compile("\\s+");

    /**
     * Columns read by getCloudThumbnailDtoListFromCursor; that reader looks each one up by name,
     * so a column dropped here is no longer found there.
     */
    private final String[] PHOTO_THUMBNAIL_DOWNLOAD_PROJECTION = new String[] {
            "photo._id",
            "filename",
            "cloud_thumbnail",
            "thumbnail_cloud_id"
    };

    /**
     * Columns for PhotoSummary rows; getPhotoSummaryFromCursor looks up every one of them by name.
     * _id is qualified with the table so it stays bound to photo when getPhotosByFilter joins tag
     * and custom_tag.
     */
    private final String[] PHOTO_SUMMARY_PROJECTION = { "photo._id",
            "account", "project_external_id", "title", "filename",
            "cloud_filename", "cloud_thumbnail", "photo_cloud_id",
            "thumbnail_cloud_id", "timestamp", "latitude",
            "longitude", "location_name", "tag", "tagSecondary",
            "device_modified_uuid", "device_modified_name",
            "modified_timestamp", "used_in_reports", "device_name", "device_uuid",
            "sync_attempts", "last_sync_time", "modified" };

    /**
     * Columns for full PhotoMetadata rows; getMetadataListFromCursor looks up each of these by
     * name and tests it for NULL, so adding a read there needs the column added here too.
     */
    private final String[] PHOTO_METADATA_PROJECTION = {
            "photo._id",
            "filename",
            "fotoin_id",
            "cloud_filename",
            "cloud_thumbnail",
            "photo_cloud_id",
            "thumbnail_cloud_id",
            "location_name",
            "location_address",
            "location_city",
            "location_county",
            "location_state",
            "location_country",
            "account",
            "project_external_id",
            "device_name",
            "device_uuid",
            "tag",
            "tagSecondary",
            "timestamp",
            "title",
            "latitude",
            "longitude",
            "comments",
            "markup_text",
            "device_modified_uuid",
            "device_modified_name",
            "modified_timestamp",
            "width",
            "height",
            "orientation",
            "used_in_reports",
            "modified",
            "sync_attempts",
            "last_sync_time",
            "compass_bearing",
            "compass_true_north",
            "archived"
    };

    /**
     * Hands the four action objects to the base class; every method below goes through its insert,
     * update, get and delete fields, never straight to the database.
     */
    public PhotoRepositoryImpl(Insert insert, Update update, Get get, Delete delete) {
        super(insert, update, get, delete);
    }

    /**
     * Looks a photo up by its local filename among non-archived rows, soft-deleted ones included;
     * with no match the caller gets a fresh PhotoMetadata rather than null.
     */
    @Override
    public PhotoMetadata getMetadataByFilename(String filename) {
        String[] projection = PHOTO_METADATA_PROJECTION;

        String selection = "archived != 1"
                + " AND ( filename = ? )";
        String[] selectionArgs = { filename };
        Cursor cursor = get.select("photo", projection, selection, selectionArgs, null, null, null, null);
        return getMetadataFromCursor(cursor);
    }

    /**
     * Sorts the company's visible photos by timestamp descending with a limit of 1, so the result
     * is the newest capture, or an empty PhotoMetadata when the company has none.
     */
    @Override
    public PhotoMetadata getLastCapturedPhoto(long companyId) {
        String[] projection = PHOTO_METADATA_PROJECTION;
        String selection = "isDeletedLocally != 1 AND archived != 1" + " AND ( company_id = ? )";
        String[] selectionArgs = { Long.toString(companyId) };
        Cursor cursor = get.select("photo", projection, selection, selectionArgs, null, null, "timestamp DESC", "1");
        return getMetadataFromCursor(cursor);
    }

    /**
     * Inserts when the id is -1 and otherwise updates the row with that _id. After an insert the
     * new row id is written back into the metadata, so saving the same object again updates
     * instead of inserting a second row.
     */
    @Override
    public long save(long companyId, PhotoMetadata metadata) {
        long photoId = metadata.getId();

        ContentValues contentValues = PhotoRepositoryMapper.photoMetadataToContentValues(companyId, metadata);
        if(photoId == -1) {
            photoId = insert.insert("photo", contentValues);
            metadata.setId(photoId);
        } else {
            String selection = "_id = ?";
            String[] selectionArgs = { Long.toString(photoId) };
            update.update("photo", contentValues, selection, selectionArgs);
        }
        return photoId;
    }

    /**
     * Sorts the batch into inserts for id -1 and updates for every other id, then runs each group
     * through the transactional actions. Each anonymous wrapper captures its own metadata and the
     * values built for it.
     */
    @Override
    public void saveAll(long companyId, List<PhotoMetadata> metadatas) {
        List<TransactionalInsert> inserts = new ArrayList<>();
        List<TransactionalUpdate> updates = new ArrayList<>();

        for (final PhotoMetadata metadata : metadatas) {
            // Mapped once per item before the branch, so insert and update send the same column
            // values for that item.
            final ContentValues values = PhotoRepositoryMapper.photoMetadataToContentValues(companyId, metadata);
            if (metadata.getId() == -1) {
                inserts.add(new TransactionalInsert() {
                    @Override
                    public Insertable getInsertable() {
                        // The metadata object itself is handed over as the Insertable, next to the
                        // values that will be inserted for it.
                        return metadata;
                    }

                    @Override
                    public ContentValues getContentValues() {
                        return values;
                    }
                });
            } else {
                updates.add(new TransactionalUpdate() {
                    @Override
                    public String[] getWhereClauseValues() {
                        // The id is read from the metadata when the update runs, not when the
                        // wrapper is created.
                        return new String[] { Long.toString(metadata.getId())};
                    }

                    @Override
                    public ContentValues getContentValues() {
                        return values;
                    }

                    @Override
                    public String getWhereClause() {
                        return "_id = ?";
                    }
                });
            }
        }
        // All updates are issued before any insert. Both calls run even when a list is empty.
        update.updateTransactional("photo", updates);
        insert.insertTransactionalWithResult("photo", inserts);
    }

    /**
     * Finds the row linked to a server-side fotoin id within one company. Archived and
     * soft-deleted rows are not filtered out; the limit of 1 picks a single row if several share
     * the id.
     */
    @Override
    public PhotoMetadata findPhotoByFotoinId(long companyId, long fotoinId) {
        String[] projection = PHOTO_METADATA_PROJECTION;
        String selection = "fotoin_id = ? AND company_id = ?";
        String[] selectionArgs = { Long.toString(fotoinId), Long.toString(companyId) };
        Cursor cursor = get.select("photo", projection, selection, selectionArgs, null, null, null, "1");
        return getMetadataFromCursor(cursor);
    }

    /**
     * Counts visible photos whose company_id holds the AbstractEntity.ID_DOES_NOT_EXIST sentinel,
     * that is, rows saved without a real company.
     */
    @Override
    public int getAllUnassignedPhotosCount() {
        String selection = "isDeletedLocally != 1 AND archived != 1 AND "
                + "company_id = ?";
        String[] selectionArgs = { Long.toString(AbstractEntity.ID_DOES_NOT_EXIST)};
        return get.selectCount("photo", selection, selectionArgs);
    }

    /**
     * Same visibility rules as the other reads: archived and locally deleted rows are not counted.
     */
    @Override
    public int getAllPhotosCount(long companyId) {
        String selection = "isDeletedLocally != 1 AND archived != 1 AND "
                + "company_id = ?";
        String[] selectionArgs = { Long.toString(companyId) };
        return get.selectCount("photo", selection, selectionArgs);
    }

    /**
     * Stores the given count as it is, so the caller supplies the already increased value. It also
     * stamps last_sync_time with the current wall-clock time in milliseconds.
     */
    @Override
    public void increaseSyncAttempts(long photoId, int syncAttempts) {
        ContentValues cv = new ContentValues();
        cv.put("sync_attempts", syncAttempts);
        cv.put("last_sync_time", new Date().getTime());

        String selection = "_id = ?";
        String[] selectionArgs = { Long.toString(photoId) };
        update.update("photo", cv, selection, selectionArgs);
    }

    /**
     * The timestamp is stored in milliseconds, so dividing by 1000 gives Unix seconds, which DATE
     * turns into a local calendar date. With a retention of 30, a photo whose date falls before
     * the date 30 days back matches; one taken on that exact date does not. Rows already flagged
     * purge = 1 are left out.
     */
    @Override
    public List<PhotoSummary> getPhotosToPurge(long companyId, int purgeRetentionValue) {
        String[] projection = PHOTO_SUMMARY_PROJECTION;
        String selection = "isDeletedLocally != 1 AND archived != 1" + " AND "
                + "company_id = ? AND "
                + "purge != 1 AND "
                + "DATE(timestamp / 1000, 'unixepoch', 'localtime')" + " < DATE('now', '-" + purgeRetentionValue + " day')";
        String[] selectionArgs = { Long.toString(companyId) };
        Cursor cursor = get.select("photo", projection, selection, selectionArgs, null, null, null, null);
        return getPhotoSummaryFromCursor(cursor);
    }

    /**
     * The reverse of getPhotosToPurge: purged rows whose local date is strictly after the cutoff.
     * A row dated exactly on the cutoff matches neither query, so its purge flag stays as it is.
     */
    @Override
    public List<PhotoSummary> getPhotosToUnPurge(long companyId, int purgeRetentionValue) {
        String[] projection = PHOTO_SUMMARY_PROJECTION;
        String selection = "isDeletedLocally != 1 AND archived != 1" + " AND "
                + "company_id = ? AND "
                + "purge = 1 AND "
                + "DATE(timestamp / 1000, 'unixepoch', 'localtime')" + " > DATE('now', '-" + purgeRetentionValue + " day')";
        String[] selectionArgs = { Long.toString(companyId) };
        Cursor cursor = get.select("photo", projection, selection, selectionArgs, null, null, null, null);
        return getPhotoSummaryFromCursor(cursor);
    }

    /**
     * Stores the flag as 1 or 0, the values that the purge comparisons in the two queries above
     * test against.
     */
    @Override
    public void markPhotoAsPurged(long photoId, boolean purge) {
        ContentValues cv = new ContentValues();
        cv.put("purge", purge ? 1 : 0);

        String selection = "_id = ?";
        String[] selectionArgs = { Long.toString(photoId) };
        update.update("photo", cv, selection, selectionArgs);
    }

    /**
     * An empty set gets PHOTO_METADATA_STATUS_MODIFIED_OK added first, so the stored value always
     * comes from at least one status. That add is made on the set the caller passed in. The whole
     * set is packed into a single integer column by getStatusValue.
     */
    @Override
    public void markPhotoAsModified(long photoId, Set<PhotoMetadataModifiedStatus> modifiedStatuses) {
        if ( modifiedStatuses.isEmpty() ) {
            modifiedStatuses.add(PhotoMetadataModifiedStatus.PHOTO_METADATA_STATUS_MODIFIED_OK);
        }

        ContentValues cv = new ContentValues();
        cv.put("modified", PhotoMetadataModifiedStatus.getStatusValue(modifiedStatuses));

        String selection = "_id = ?";
        String[] selectionArgs = { Long.toString(photoId) };
        update.update("photo", cv, selection, selectionArgs);
    }

    /**
     * Links the local row to its server-side id, the value that findPhotoByFotoinId later searches
     * on.
     */
    @Override
    public void setPhotoFotoInId(long photoId, long fotoInId) {
        ContentValues cv = new ContentValues();
        cv.put("fotoin_id", fotoInId);

        String selection = "_id = ?";
        String[] selectionArgs = { Long.toString(photoId) };
        update.update("photo", cv, selection, selectionArgs);
    }

    /**
     * Setting cloud_missing to 1 takes the photo out of
     * getDownloadDataForThumbnailsOnCloudStorage, whose query requires cloud_missing != 1.
     */
    @Override
    public void setPhotoThumbnailMissingOnCloudStorage(long photoId) {
        ContentValues cv = new ContentValues();
        cv.put("cloud_missing", 1);

        String selection = "_id = ?";
        String[] selectionArgs = { Long.toString(photoId) };
        update.update("photo", cv, selection, selectionArgs);
    }

    /**
     * Overwrites only cloud_filename; no other column of the row changes.
     */
    @Override
    public void setPhotoCloudFilename(long photoId, String cloudFilename) {
        ContentValues cv = new ContentValues();
        cv.put("cloud_filename", cloudFilename);

        String selection = "_id = ?";
        String[] selectionArgs = { Long.toString(photoId) };
        update.update("photo", cv, selection, selectionArgs);
    }

    /**
     * Once this is non-null the row qualifies for thumbnail download and drops out of
     * getPhotosWithMissingCloudThumbnails.
     */
    @Override
    public void setPhotoCloudThumbnail(long photoId, String cloudThumbnailPath) {
        ContentValues cv = new ContentValues();
        cv.put("cloud_thumbnail", cloudThumbnailPath);

        String selection = "_id = ?";
        String[] selectionArgs = { Long.toString(photoId) };
        update.update("photo", cv, selection, selectionArgs);
    }

    /**
     * Lists thumbnails to fetch for a company, newest first, among rows that are visible, not
     * flagged cloud_missing and have a cloud_thumbnail path. companyId is unboxed by
     * Long.toString, so a null value throws NullPointerException.
     */
    @Override
    public List<CloudThumbnailDto> getDownloadDataForThumbnailsOnCloudStorage(Long companyId) {
        String[] projection = PHOTO_THUMBNAIL_DOWNLOAD_PROJECTION;
        String selection = "isDeletedLocally != ? AND "
                + "archived != ? AND "
                + "cloud_missing != ? AND "
                + "cloud_thumbnail IS NOT NULL AND "
                + "company_id = ?";

        String[] selectionArgs = { "1", "1", "1", Long.toString(companyId) };
        String sortOrder = "timestamp DESC";

        Cursor cursor = get.select("photo", projection, selection, selectionArgs, null, null, sortOrder, null);
        return getCloudThumbnailDtoListFromCursor(cursor);
    }

    /**
     * Builds one DTO per row through the inherited query helper, which calls processRow for each
     * row of the cursor.
     */
    private List<CloudThumbnailDto> getCloudThumbnailDtoListFromCursor(Cursor cursor) {
        final List<CloudThumbnailDto> photos = new ArrayList<>();
        query(cursor, new FotoInDatabase.CursorRowHandler() {
                    @Override
                    public void processRow(Cursor cursor) {
                        CloudThumbnailDto photo = new CloudThumbnailDto();
                        photo.photoId = cursor.getLong(cursor.getColumnIndex("_id"));
                        photo.photoFilename = cursor.getString(cursor.getColumnIndex("filename"));
                        photo.remoteThumbnailPath = cursor.getString(cursor.getColumnIndex("cloud_thumbnail"));
                        photo.thumbnailCloudId = cursor.getString(cursor.getColumnIndex("thumbnail_cloud_id"));
                        photo.remoteThumbnailPath = FilePathHelper.removeAllLeadingBackslashes(photo.remoteThumbnailPath);

                        // Rebuilds the path by prefixing every segment with "/": "a/b/" splits
                        // into [a, b] and becomes "/a/b", because split drops the trailing empty
                        // segment. A path already starting with "/" gives an empty first segment,
                        // so "/a" becomes "//a".
                        String parts[] = photo.remoteThumbnailPath.split("/");
                        photo.remoteThumbnailPath = "";
                        for(String part : parts) {
                            photo.remoteThumbnailPath += "/" + part;
                        }

                        photo.remoteThumbnailPath = FilePathHelper.removeAllLeadingBackslashes(photo.remoteThumbnailPath);
                        photos.add(photo);
                    }
                });
        return photos;
    }

    /**
     * Reads every row of the company with no archived or deleted filtering, handing the caller's
     * column to selectDistinct in the same argument position where other callers here pass
     * "account" or "location_name".
     */
    @Override
    public List<PhotoMetadata> getAllPhotosByColumn(long companyId, String column) {
        String[] projection = PHOTO_METADATA_PROJECTION;
        String selection = "company_id = ?";
        String[] selectionArgs = { Long.toString(companyId) };
        String groupBy = null;
        String having = null;
        String orderBy = null;

        Cursor cursor = get.selectDistinct("photo", projection, selection, selectionArgs, column, groupBy, having, orderBy);
        return getMetadataListFromCursor(cursor);
    }

    @Override
    public List<String> getPhotoDates(long companyId) {
        // A single computed column: the millisecond timestamp turned into a local "YYYY-MM-DD"
        // date string, which is read back by index 0 below.
        String[] projection = new String[] { "DATE(photo.timestamp / 1000, 'unixepoch', 'localtime')" };
        String selection = "isDeletedLocally != 1 AND archived != 1" + " AND "
                + "company_id = ?";
        String[] selectionArgs = { Long.toString(companyId)};
        String sortOrder = "timestamp DESC";

        Cursor cursor = get.selectDistinct("photo", projection, selection, selectionArgs,
                "timestamp", null, sortOrder, null);
        List<String> dates = new ArrayList<>();
        // The cursor is closed in finally, so it is released even if reading a row throws.
        try {
            if (cursor.moveToFirst()) {
                do {
                    dates.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return dates;
    }

    /**
     * Distinct device names of the company's visible photos, sorted Z to A; the value is read by
     * index 0.
     */
    @Override
    public List<String> getDevices(long companyId) {
        String[] projection = new String[] { "photo.device_name" };
        String selection = "isDeletedLocally != 1 AND archived != 1" + " AND "
                + "company_id = ?";
        String[] selectionArgs = { Long.toString(companyId) };

        String sortOrder = "device_name DESC";

        Cursor cursor = get.selectDistinct("photo", projection, selection, selectionArgs, null, null, sortOrder, null);
        List<String> devices = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    devices.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return devices;
    }

    /**
     * Starts from the company condition and its argument, then appends the text or location search
     * and then the gallery filters; each helper adds its placeholders and their values in the same
     * order. DISTINCT folds back the duplicate rows that the tag and custom_tag joins make when a
     * photo has several tags. A limit of 0 or below means no limit. filters must not be null,
     * because isEmpty is called on it.
     */
    @Override
    public List<PhotoSummary> getPhotosByFilter(long companyId, String queryText, Map<GalleryFilter, List<String>> filters, int limit) {
        StringBuilder tables = new StringBuilder();
        StringBuilder selection = new StringBuilder();
        List<String> selectionArgs = new ArrayList<>();

        tables.append("photo");
        selection.append("isDeletedLocally != 1 AND archived != 1" + " AND "
                + "company_id = ?");
        selectionArgs.add(Long.toString(companyId));

        if (!StringUtils.isEmpty(queryText)) {
            generateSearchQuery(queryText, tables, selection, selectionArgs);
        }
        if (!filters.isEmpty()) {
            generateFilterQuery(filters, selection, selectionArgs);
        }

        String[] projection = PHOTO_SUMMARY_PROJECTION;
        String groupBy = null;
        String having = null;
        String sortOrder = "timestamp DESC";
        String limitClause = limit > 0 ? Integer.toString(limit) : null;

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(tables.toString());
        qb.setDistinct(true);

        Cursor cursor = get.selectByQuery(companyId, projection, qb, selection.toString(),
                selectionArgs.toArray(new String[selectionArgs.size()]), groupBy, having, sortOrder, limitClause);
        return getPhotoSummaryFromCursor(cursor);
    }

    /**
     * A query of exactly two tokens that both parse as doubles becomes a coordinate box search;
     * anything else becomes a text search over all tokens. "45.2 19.8" searches by location, while
     * "45.2 bridge" fails to parse the second token and is searched as text with both tokens.
     */
    public void generateSearchQuery(String queryText, StringBuilder tables, StringBuilder selection, List<String> selectionArgs) {
        String[] queries = GPS_LOCATION_SPLIT_PATTERN.split(queryText);

        boolean searchByText = true;
        if (queries.length == 2) {
            try {
                generateLocationSearchQuery(selection, selectionArgs, queries);
                // Reached only when both numbers parsed. The location helper parses both before it
                // appends anything, so a failed parse leaves selection and selectionArgs
                // untouched.
                searchByText = false;
            } catch (NumberFormatException nfe) {
                // Ignore location search and search by text
            }
        }

        if (searchByText) {
            // The text clause also matches tag_value and message, so these joins must be in the
            // table list whenever that clause is appended. LEFT JOIN keeps photos that have no
            // tags.
            tables.append(" LEFT JOIN tag ON (photo._id = tag.photo_id)");
            tables.append(" LEFT JOIN custom_tag ON (photo._id = custom_tag.photo_id)");
            generateStringSearchQuery(selection, selectionArgs, queries);
        }
    }

    /**
     * Each token becomes a group of eight substring LIKE tests, and the groups are joined by OR,
     * so a photo matches if any token appears in any of the columns. "red roof" appends two groups
     * and sixteen arguments. A whitespace-only query splits into zero tokens, so nothing is
     * appended.
     */
    private void generateStringSearchQuery(StringBuilder selection, List<String> selectionArgs, String[] queries) {
        if (queries.length > 0) {
            selection.append(" AND (");
            boolean addOr = false;
            for (String query : queries) {
                if (addOr) {
                    selection.append(" OR ");
                }
                // Each ? is wrapped as '%' || ? || '%', so the token matches anywhere in the
                // column; % or _ typed by the user still act as LIKE wildcards.
                String searchByTextWhereClause = "(" 
                        + "title LIKE '%' || ? || '%' OR "
                        + "account LIKE '%' || ? || '%' OR "
                        + "device_name LIKE '%' || ? || '%' OR "
                        + "comments LIKE '%' || ? || '%' OR "
                        + "markup_text LIKE '%' || ? || '%' OR "
                        + "location_name LIKE '%' || ? || '%' OR "
                        + "tag_value LIKE '%' || ? || '%' OR "
                        + "message LIKE '%' || ? || '%'" + ")";
                selection.append(searchByTextWhereClause);
                // Eight copies of the token, one for each ? in the group above and in the same
                // order.
                selectionArgs.add(query);
                selectionArgs.add(query);
                selectionArgs.add(query);
                selectionArgs.add(query);
                selectionArgs.add(query);
                selectionArgs.add(query);
                selectionArgs.add(query);
                selectionArgs.add(query);
                addOr = true;
            }
            selection.append(")");
        }
    }

    /**
     * Both tokens are parsed before anything is appended, so a NumberFormatException leaves the
     * builders unchanged. The box spans 0.05 either side in latitude and 0.071 either side in
     * longitude with strict bounds: for 45.0 and 19.0, latitude must lie between about 44.95 and
     * 45.05 and longitude between about 18.929 and 19.071.
     */
    private void generateLocationSearchQuery(StringBuilder selection, List<String> selectionArgs, String[] queries)
            throws NumberFormatException {
        double latitude = Double.parseDouble(queries[0]);
        double longitude = Double.parseDouble(queries[1]);
        String x1 = Double.toString(latitude - 0.05);
        String x2 = Double.toString(latitude + 0.05);
        String y1 = Double.toString(longitude - 0.071);
        String y2 = Double.toString(longitude + 0.071);
        String searchByLocationWhereClause = " AND (latitude > ? AND "
                + "latitude < ? AND longitude > ? AND "
                + "longitude < ?)";
        selection.append(searchByLocationWhereClause);
        selectionArgs.add(x1);
        selectionArgs.add(x2);
        selectionArgs.add(y1);
        selectionArgs.add(y2);
    }

    /**
     * Every filter entry adds an AND condition, and the values inside one entry are alternatives.
     * {DEVICE_NAME: [A, B]} appends " AND device_name IN (?, ?)" with A and B as arguments. Map
     * iteration order sets the argument order, but each entry's placeholders and values are
     * appended together, so they stay paired.
     */
    private void generateFilterQuery(Map<GalleryFilter, List<String>> filters, StringBuilder selection, List<String> selectionArgs) {
        for (Map.Entry<GalleryFilter, List<String>> entry : filters.entrySet()) {
            GalleryFilter galleryFilter = entry.getKey();
            String column = getFilterColumn(galleryFilter);
            selection.append(" AND ");

            // Date filters compare each value with the local "YYYY-MM-DD" form of the timestamp,
            // so values must be in that exact text form to match; the values are ORed inside
            // parentheses.
            if("timestamp".equals(column)) {
                selection.append("(");
                int count = 0;
                for(String value : entry.getValue()) {
                    count++;
                    selection.append("DATE(" + column + " / 1000, 'unixepoch', 'localtime')" + " = ?");
                    selectionArgs.add(value);
                    // A separator goes in after every value except the last, which the running
                    // count detects.
                    if(count != entry.getValue().size()) {
                        selection.append(" OR ");
                    }
                }
                selection.append(")");
            } else {
                selection.append(column + " IN (");
                int count = 0;
                for (String value : entry.getValue()) {
                    count++;
                    selection.append("?");
                    selectionArgs.add(value);
                    // The closing parenthesis of the IN list is written only after the last value.
                    if (count == entry.getValue().size()) {
                        selection.append(")");
                    } else {
                        selection.append(", ");
                    }
                }
            }
        }
    }

    /**
     * Translates a filter kind into the column name spliced into the SQL, so that text is always
     * one of four fixed names. Any other filter kind throws IllegalArgumentException.
     */
    private String getFilterColumn(GalleryFilter filter) {
        switch (filter) {
            case PROJECTS:
                return "account";
            case DATE:
                return "timestamp";
            case LOCATION:
                return "location_name";
            case DEVICE_NAME:
                return "device_name";
            default:
                throw new IllegalArgumentException("Filter column does not exist: " + filter);
        }
    }

    /**
     * Uses the same coordinate box as the location search, oldest first, over the company's
     * visible photos.
     */
    @Override
    public List<PhotoSummary> getPhotosByLocation(long companyId, double latitude, double longitude) {
        String x1 = Double.toString(latitude - 0.05);
        String x2 = Double.toString(latitude + 0.05);
        String y1 = Double.toString(longitude - 0.071);
        String y2 = Double.toString(longitude + 0.071);

        String[] projection = PHOTO_SUMMARY_PROJECTION;
        String selection = "isDeletedLocally != 1 AND archived != 1" + " AND ( "
                + "company_id = ? AND ("
                + "latitude > ? AND latitude < ? AND "
                + "longitude > ? AND longitude < ?)"
                + " )";
        String[] selectionArgs = { Long.toString(companyId), x1, x2, y1, y2 };
        String sortOrder = "timestamp ASC";
        Cursor cursor = get.select("photo", projection, selection, selectionArgs, null, null, sortOrder, null);
        List<PhotoSummary> photos = getPhotoSummaryFromCursor(cursor);
        return photos == null ? new ArrayList<PhotoSummary>() : photos;
    }

    /**
     * Reads through the summary reader but keeps only the filename. It returns null when the id is
     * missing or the row is archived; soft-deleted rows still count.
     */
    @Override
    public String getPhotoFilename(long photoId) {
        String[] projection = PHOTO_SUMMARY_PROJECTION;
        String selection = "archived != 1" + " AND ( "
                + "_id = ? )";
        String[] selectionArgs = { Long.toString(photoId) };
        String sortOrder = "timestamp ASC";
        Cursor cursor = get.select("photo", projection, selection, selectionArgs, null, null, sortOrder, "1");
        List<PhotoSummary> photos = getPhotoSummaryFromCursor(cursor);

        // Expecting to get single entity
        if (photos == null || photos.size()== 0) {
            return null;
        }
        return photos.get(0).getFilename();
    }

    /**
     * Returns 0 when no row has this id. Archived and deleted rows are not filtered.
     */
    @Override
    public long getDeviceModifiedTimestamp(long photoId) {
        String[] projection = { "modified_timestamp" };
        String selection = "_id = ?";
        String[] selectionArgs = { Long.toString(photoId) };
        Cursor cursor = get.select("photo", projection, selection, selectionArgs, null, null, null, "1");
        try {
            if (!cursor.moveToFirst()) {
                return 0;
            }
            return cursor.getLong(0);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Finds a non-archived row by primary key, soft-deleted rows included; with no match it
     * returns a new empty PhotoMetadata instead of null.
     */
    @Override
    public PhotoMetadata getPhotoById(long photoId) {
        String[] projection = PHOTO_METADATA_PROJECTION;
        String selection = "archived != 1" + " AND ( "
                + "_id = ? )";
        String[] selectionArgs = { Long.toString(photoId) };
        Cursor cursor = get.select("photo", projection, selection, selectionArgs, null, null, null, null);
        return getMetadataFromCursor(cursor);
    }

    /**
     * Selects rows whose packed modified value differs from the NON_MODIFY_PHOTO value, leaving
     * out locally deleted rows; archived rows are still included.
     */
    @Override
    public List<PhotoMetadata> getPhotosToSync(long companyId) {
        String[] projection = PHOTO_METADATA_PROJECTION;
        String selection = "company_id = ? AND modified != ? AND "
                + "isDeletedLocally != 1";
        String[] selectionArgs = {Long.toString(companyId), String.valueOf(PhotoMetadataModifiedStatus.getStatusValue(PhotoMetadataModifiedStatus.NON_MODIFY_PHOTO))};
        Cursor cursor = get.select("photo", projection, selection, selectionArgs, null, null, null, null);
        return getMetadataListFromCursor(cursor);
    }

    /**
     * Photos taken on this device, still in the unmodified status and with no cloud thumbnail path
     * recorded yet.
     */
    @Override
    public List<PhotoMetadata> getPhotosWithMissingCloudThumbnails(long companyId) {
        String[] projection = PHOTO_METADATA_PROJECTION;
        String selection = "device_uuid = ? AND modified = ? AND "
            + "cloud_thumbnail IS NULL AND company_id = ?";
        String[] selectionArgs = { DeviceID.getUniqueDeviceId(), String.valueOf(PhotoMetadataModifiedStatus.getStatusValue(PhotoMetadataModifiedStatus.NON_MODIFY_PHOTO)), Long.toString(companyId)};
        Cursor cursor = get.select("photo", projection, selection, selectionArgs, null, null, null, null);
        return getMetadataListFromCursor(cursor);
    }

    /**
     * Adds to the caller's list rather than returning a new one. Blank or whitespace-only names
     * are skipped, and nothing checks for entries the list already holds.
     */
    @Override
    public void getProjectsFromPhotos(long companyId, final List<String> projects) {
        String[] projection = new String[] { "photo.account" };
        String selection = "isDeletedLocally != 1 AND archived != 1" + " AND "
                + "account IS NOT NULL AND "
                + "company_id = ?";

        String[] selectionArgs = { Long.toString(companyId) };

        Cursor photoCursor = get.selectDistinct("photo", projection, selection, selectionArgs, "account", null, null, null);
        query(photoCursor, new FotoInDatabase.CursorRowHandler() {
            @Override
            public void processRow(Cursor cursor) {
                String projectName = cursor.getString(0);
                if (projectName != null && !projectName.trim().isEmpty()) {
                    projects.add(projectName);
                }
            }
        });
    }

    /**
     * Same pattern as getProjectsFromPhotos: appends distinct, non-blank location names to the
     * list that was passed in.
     */
    @Override
    public void addLocationsFromPhotos(long companyId, final List<String> locations) {
        String[] projection = new String[] { "photo.location_name" };
        String selection = "isDeletedLocally != 1 AND archived != 1" + " AND "
                + "location_name IS NOT NULL AND "
                + "company_id = ?";
        String[] selectionArgs = { Long.toString(companyId) };

        Cursor photoCursor = get.selectDistinct("photo", projection, selection, selectionArgs, "location_name", null, null, null);
        query(photoCursor, new FotoInDatabase.CursorRowHandler() {
            @Override
            public void processRow(Cursor cursor) {
                String location = cursor.getString(0);
                if (location != null && !location.trim().isEmpty()) {
                    locations.add(location);
                }
            }
        });
    }

    /**
     * Newest first; a limit of 0 or below returns every visible photo of the company.
     */
    @Override
    public List<PhotoSummary> getAllPhotos(long companyId, int limit) {
        String[] projection = PHOTO_SUMMARY_PROJECTION;
        String selection = "isDeletedLocally != 1 AND archived != 1" + " AND " + "company_id = ?";
        String[] selectionArgs = { Long.toString(companyId) };
        String sortOrder = "timestamp DESC";
        String limitQueryParam = limit > 0 ? Integer.toString(limit) : null;

        Cursor cursor = get.select("photo", projection, selection, selectionArgs, null, null, sortOrder, limitQueryParam);
        return getPhotoSummaryFromCursor(cursor);
    }

    /**
     * Builds one placeholder for each project name; ["A", "B", "C"] gives " IN ( ?, ?, ? )" with
     * arguments [company, currentPhotoId, A, B, C]. The list must hold at least one name, because
     * an empty list makes get(size - 1) throw IndexOutOfBoundsException. The current photo is left
     * out by _id, and archived rows are not filtered.
     */
    @Override
    public List<PhotoSummary> getAllPhotosByProjectNames(long companyId, List<String> projectNames, long currentPhotoId) {
        List<String> selectionArgs = new ArrayList<>();

        selectionArgs.add(Long.toString(companyId));
        selectionArgs.add(Long.toString(currentPhotoId));

        String sectionArgsString = "";
        for (int i = 0; i < projectNames.size() - 1; ++i) {
            sectionArgsString += "?, ";
            selectionArgs.add(projectNames.get(i));
        }
        sectionArgsString += "?";
        selectionArgs.add(projectNames.get(projectNames.size() - 1));
        sectionArgsString = " IN ( " + sectionArgsString + " )";

        String[] projection = PHOTO_SUMMARY_PROJECTION;
        String selection = "company_id = ? AND _id <> ? AND project_external_id" + sectionArgsString;

        String[] selectionArgsArray = selectionArgs.toArray(new String[selectionArgs.size()]);
        Cursor cursor = get.select("photo", projection, selection, selectionArgsArray, null, null, null, null);
        return getPhotoSummaryFromCursor(cursor);
    }

    /**
     * Removes the row outright, unlike softDelete, and logs true only when exactly one row was
     * deleted.
     */
    @Override
    public void deleteById(Long photoId) {
        String selection = "_id = ?";
        String[] selectionArgs = { photoId.toString() };

        int deletedFlag = delete.delete("photo", selection, selectionArgs);
        L.log(AppPart.UNDEFINED, LogLevel.DEBUG, PhotoRepositoryImpl.class, "deleteById()", "Photo with id " + photoId + " is deleted: " + (deletedFlag == 1 ? "true" : "false"));
    }

    /**
     * The row is deleted only if its device_uuid equals the id that DeviceID.getUniqueDeviceId()
     * reports for this device.
     */
    @Override
    public void deleteById(Long photoId, String deviceUuid) {
        String currentDeviceUuid = DeviceID.getUniqueDeviceId();
        String selection = "_id = ? AND device_uuid = ?";
        String[] selectionArgs = { Long.toString(photoId), currentDeviceUuid };
        delete.delete("photo", selection, selectionArgs);
    }

    /**
     * Marks the row with isDeletedLocally = 1 and keeps it; most queries here then skip it, but
     * getPhotoById, getMetadataByFilename and findPhotoByFotoinId still return it.
     */
    @Override
    public void softDelete(Long photoId, String deviceUuid) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("isDeletedLocally", 1);

        String selection = "_id = ?";
        String[] selectionArgs = { Long.toString(photoId) };

        update.update("photo", contentValues, selection, selectionArgs);
    }

    /**
     * The ids are written straight into the SQL as a literal list, so no selection arguments are
     * passed: [3, 7, 9] becomes "_id IN ( 3, 7, 9 )". An empty list makes get(size - 1) throw
     * IndexOutOfBoundsException.
     */
    @Override
    public void softDeleteAll(List<Long> photoIds, String deviceUuid) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("isDeletedLocally", 1);

        String selectionArgs = "";
        for (int i = 0; i < photoIds.size() - 1; ++i) {
            selectionArgs += photoIds.get(i).toString() + ", ";
        }
        selectionArgs += photoIds.get(photoIds.size() - 1);
        selectionArgs = " IN ( " + selectionArgs + " )";

        String selection = "_id" + selectionArgs;

        update.update("photo", contentValues, selection, null);
    }

    /**
     * Deletes only when the row's device_uuid equals the deviceUuid the caller passes, which is
     * bound as the second argument.
     */
    @Override
    public void hardDelete(Long photoId, String deviceUuid) {
        String[] selectionArgs = { photoId.toString(), deviceUuid };

        String selection = "_id = ? AND "
                + "device_uuid = ?";

        int deletedFlag = delete.delete("photo", selection, selectionArgs);
        L.log(AppPart.UNDEFINED, LogLevel.DEBUG, PhotoRepositoryImpl.class, "hardDelete()", "Photo with id " + photoId + " is deleted: " + (deletedFlag == 1 ? "true" : "false"));
    }

    /**
     * The ids go to deleteWithInClause as strings for the _id column. The extra clause begins with
     * " AND ", so it is written to follow the IN condition, and its single ? is bound to
     * deviceUuid. The log reports the count returned by the delete.
     */
    @Override
    public void hardDeleteAll(List<Long> photoIds, String deviceUuid) {
        List<String> photoIdsString = new ArrayList<>();
        for (Long photoId : photoIds) {
            photoIdsString.add(Long.toString(photoId));
        }
        String[] selectionArgs = new String[] { deviceUuid };

        String whereClause = " AND device_uuid = ?";

        int deletedCount = delete.deleteWithInClause("photo", "_id",
                photoIdsString.toArray(new String[photoIdsString.size()]), whereClause, selectionArgs);
        L.log(AppPart.UNDEFINED, LogLevel.DEBUG, PhotoRepositoryImpl.class, "hardDeleteAll()", "Deleted " + deletedCount + " photos");
    }

    /**
     * Takes the first mapped row, or a new PhotoMetadata when the cursor is empty, so callers
     * never get null.
     */
    private PhotoMetadata getMetadataFromCursor(Cursor cursor) {
        List<PhotoMetadata> metadatas = getMetadataListFromCursor(cursor);
        return !metadatas.isEmpty() ? metadatas.get(0) : new PhotoMetadata();
    }

    /**
     * _id and filename are read unconditionally. Every other column is copied only when it is not
     * NULL, so a NULL column leaves that field at PhotoMetadata's default.
     */
    private List<PhotoMetadata> getMetadataListFromCursor(Cursor cursor) {
        final List<PhotoMetadata> metadatas = new ArrayList<>();
        query(cursor, new FotoInDatabase.CursorRowHandler() {
            @Override
            public void processRow(Cursor cursor) {
                PhotoMetadata metadata = new PhotoMetadata();

                metadata.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                metadata.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
                if (!cursor.isNull(cursor.getColumnIndex("fotoin_id"))) {
                    metadata.setFotoInId(cursor.getLong(cursor.getColumnIndex("fotoin_id")));
                }
                if (!cursor.isNull(cursor.getColumnIndex("cloud_filename"))) {
                    metadata.setCloudPath(cursor.getString(cursor.getColumnIndex("cloud_filename")));
                }
                if (!cursor.isNull(cursor.getColumnIndex("cloud_thumbnail"))) {
                    metadata.setCloudThumbnail(cursor.getString(cursor.getColumnIndex("cloud_thumbnail")));
                }
                if (!cursor.isNull(cursor.getColumnIndex("photo_cloud_id"))) {
                    metadata.setPhotoCloudId(cursor.getString(cursor.getColumnIndex("photo_cloud_id")));
                }
                if (!cursor.isNull(cursor.getColumnIndex("thumbnail_cloud_id"))) {
                    metadata.setThumbnailCloudId(cursor.getString(cursor.getColumnIndex("thumbnail_cloud_id")));
                }
                if (!cursor.isNull(cursor.getColumnIndex("location_name"))) {
                    metadata.setLocationName(cursor.getString(cursor.getColumnIndex("location_name")));
                }
                if (!cursor.isNull(cursor.getColumnIndex("location_address"))) {
                    metadata.setLocationAddress(cursor.getString(cursor.getColumnIndex("location_address")));
                }
                if (!cursor.isNull(cursor.getColumnIndex("location_city"))) {
                    metadata.setLocationCity(cursor.getString(cursor.getColumnIndex("location_city")));
                }
                if (!cursor.isNull(cursor.getColumnIndex("location_county"))) {
                    metadata.setLocationCounty(cursor.getString(cursor.getColumnIndex("location_county")));
                }
                if (!cursor.isNull(cursor.getColumnIndex("location_state"))) {
                    metadata.setLocationState(cursor.getString(cursor.getColumnIndex("location_state")));
                }
                if (!cursor.isNull(cursor.getColumnIndex("location_country"))) {
                    metadata.setLocationCountry(cursor.getString(cursor.getColumnIndex("location_country")));
                }
                if (!cursor.isNull(cursor.getColumnIndex("account"))) {
                    metadata.setAccount(cursor.getString(cursor.getColumnIndex("account")));
                }
                if (!cursor.isNull(cursor.getColumnIndex("project_external_id"))) {
                    metadata.setProjectExternalId(cursor.getString(cursor.getColumnIndex("project_external_id")));
                }
                if (!cursor.isNull(cursor.getColumnIndex("device_name"))) {
                    metadata.setDeviceName(cursor.getString(cursor.getColumnIndex("device_name")));
                }
                if (!cursor.isNull(cursor.getColumnIndex("device_uuid"))) {
                    metadata.setDeviceUuid(cursor.getString(cursor.getColumnIndex("device_uuid")));
                }
                if (!cursor.isNull(cursor.getColumnIndex("title"))) {
                    metadata.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                }
                if (!cursor.isNull(cursor.getColumnIndex("timestamp"))) {
                    metadata.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
                }
                if (!cursor.isNull(cursor.getColumnIndex("latitude"))) {
                    metadata.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
                }
                if (!cursor.isNull(cursor.getColumnIndex("longitude"))) {
                    metadata.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
                }
                if (!cursor.isNull(cursor.getColumnIndex("comments"))) {
                    metadata.setComments(cursor.getString(cursor.getColumnIndex("comments")));
                }
                if (!cursor.isNull(cursor.getColumnIndex("markup_text"))) {
                    metadata.setMarkupText(cursor.getString(cursor.getColumnIndex("markup_text")));
                }
                if (!cursor.isNull(cursor.getColumnIndex("device_modified_uuid"))) {
                    metadata.setDeviceModifiedUuid(cursor.getString(cursor.getColumnIndex("device_modified_uuid")));
                }
                if (!cursor.isNull(cursor.getColumnIndex("device_modified_name"))) {
                    metadata.setDeviceModifiedName(cursor.getString(cursor.getColumnIndex("device_modified_name")));
                }
                if (!cursor.isNull(cursor.getColumnIndex("modified_timestamp"))) {
                    metadata.setModifiedTimestamp(cursor.getLong(cursor.getColumnIndex("modified_timestamp")));
                }
                if (!cursor.isNull(cursor.getColumnIndex("width"))) {
                    metadata.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
                }
                if (!cursor.isNull(cursor.getColumnIndex("height"))) {
                    metadata.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
                }
                if (!cursor.isNull(cursor.getColumnIndex("orientation"))) {
                    metadata.setOrientation(cursor.getInt(cursor.getColumnIndex("orientation")));
                }
                if (!cursor.isNull(cursor.getColumnIndex("modified"))) {
                    // modified holds several status flags packed into one integer; getStatusFlags
                    // unpacks them, the reverse of getStatusValue used when writing.
                    metadata.setModifiedFlag(PhotoMetadataModifiedStatus.getStatusFlags(cursor.getInt(cursor.getColumnIndex("modified"))));
                }
                if (!cursor.isNull(cursor.getColumnIndex("used_in_reports"))) {
                    String usedInReports = cursor.getString(cursor.getColumnIndex("used_in_reports"));
                    // used_in_reports holds JSON text that is parsed into UsedInReports, with a
                    // new Gson instance for each row.
                    metadata.setUsedInReports(new Gson().fromJson(usedInReports, UsedInReports.class));
                }
                if (!cursor.isNull(cursor.getColumnIndex("sync_attempts"))) {
                    metadata.setSyncAttempts(cursor.getInt(cursor.getColumnIndex("sync_attempts")));
                }
                if (!cursor.isNull(cursor.getColumnIndex("last_sync_time"))) {
                    metadata.setLastSyncAttemptTime(cursor.getLong(cursor.getColumnIndex("last_sync_time")));
                }
                if (!cursor.isNull(cursor.getColumnIndex("compass_bearing"))) {
                    metadata.setCompassBearing(cursor.getFloat(cursor.getColumnIndex("compass_bearing")));
                }
                 if (!cursor.isNull(cursor.getColumnIndex("compass_true_north"))) {
                    // Integer flags are read as 1 for true; any other stored number gives false.
                    metadata.setCompassTrueNorth(cursor.getInt(cursor.getColumnIndex("compass_true_north")) == 1);
                }
                 if (!cursor.isNull(cursor.getColumnIndex("archived"))) {
                    metadata.setArchived(cursor.getInt(cursor.getColumnIndex("archived")) == 1);
                }

                metadatas.add(metadata);
            }
        });
        return metadatas;
    }

    /**
     * Unlike the metadata reader, this one walks the cursor itself and closes it in finally. It
     * makes no NULL checks, so NULL cells come back as whatever the cursor's getters return, and a
     * NULL used_in_reports makes Gson return null.
     */
    private List<PhotoSummary> getPhotoSummaryFromCursor(Cursor cursor) {
        List<PhotoSummary> photos = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    PhotoSummary photo = new PhotoSummary();
                    photo.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                    photo.setProject(cursor.getString(cursor.getColumnIndex("account")));
                    photo.setProjectExternalId(cursor.getString(cursor.getColumnIndex("project_external_id")));
                    photo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    photo.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
                    photo.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
                    photo.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
                    photo.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
                    photo.setLocation(cursor.getString(cursor.getColumnIndex("location_name")));

                    photo.setRemotePath(cursor.getString(cursor.getColumnIndex("cloud_filename")));
                    photo.setRemoteThumbPath(cursor.getString(cursor.getColumnIndex("cloud_thumbnail")));
                    photo.setPhotoCloudId(cursor.getString(cursor.getColumnIndex("photo_cloud_id")));
                    photo.setThumbnailCloudId(cursor.getString(cursor.getColumnIndex("thumbnail_cloud_id")));
                    photo.setDeviceName(cursor.getString(cursor.getColumnIndex("device_name")));
                    photo.setDeviceUuid(cursor.getString(cursor.getColumnIndex("device_uuid")));

                    String usedInReports = cursor.getString(cursor.getColumnIndex("used_in_reports"));
                    photo.setUsedInReports(new Gson().fromJson(usedInReports, UsedInReports.class));
                    photo.setSyncAttempts(cursor.getInt(cursor.getColumnIndex("sync_attempts")));
                    photo.setLastSyncAttemptTime(cursor.getLong(cursor.getColumnIndex("last_sync_time")));
                    photo.setModifiedStatus(PhotoMetadataModifiedStatus.getStatusFlags(cursor.getInt(cursor.getColumnIndex("modified"))));
                    photos.add(photo);
                } while (cursor.moveToNext());
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return photos;
    }

}
