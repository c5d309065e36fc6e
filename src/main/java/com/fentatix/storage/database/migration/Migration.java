/*
 * Holds SQL statements and helpers for upgrading an existing database. They copy photo tags into
 * custom_tag, drop old report tables, add sync columns to photo and remap its modified values, and
 * prefix cloud file names with folder paths. The caller picks when to run each string or static
 * method.
 */
package com.fentatix.storage.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.fentatix.common.domain.photo.metadata.PhotoMetadataModifiedStatus;
import com.fentatix.storage.database.entities.CustomTagEntry;
import com.fentatix.storage.database.entities.PhotoEntry;

public final class Migration {
	/**
	 * Creates one index per column, named from the table and the array position. For example, with
	 * table photo and PhotoEntry.INDICES, position 3 (timestamp) gives photo_idx_3. There is no IF
	 * NOT EXISTS, so a second run throws on the first existing name.
	 */
	private static void createIndices(SQLiteDatabase database,
			String tableName, String[] columns) {
		for (int i = 0; i < columns.length; i++) {
			String indexInsertRep = new StringBuilder()
					.append("CREATE INDEX %1$s_idx_%2$s ON %1$s(%3$s);")
					.toString();
			String dinamicIndexString = String.format(indexInsertRep,
					tableName, i, columns[i]);
			database.execSQL(dinamicIndexString);
		}
	}

    /**
     * Inserts one 'secondary' row per photo. The CASE turns a NULL tagSecondary into an empty
     * string, because tag_value is NOT NULL. Each run adds a full set of rows.
     */
    public static final String SECONDARY_TAGS = "INSERT INTO " + CustomTagEntry.TABLE_NAME + " ( " +
            CustomTagEntry.COLUMN_PHOTO_ID    + " , " +
            CustomTagEntry.COLUMN_TAG_NAME    + " , " +
            CustomTagEntry.COLUMN_TAG_VALUE + ")" +
            " SELECT " + PhotoEntry._ID + " , " + "'secondary'" + " , " +
            " CASE WHEN " + PhotoEntry.COLUMN_TAG_SECONDARY + " IS NULL THEN '" + "" + "' ELSE " + PhotoEntry.COLUMN_TAG_SECONDARY + " END " +
            " FROM " + PhotoEntry.TABLE_NAME + ";";

    public static final String MASTER_TAGS = "INSERT INTO " + CustomTagEntry.TABLE_NAME + " ( " +
            CustomTagEntry.COLUMN_PHOTO_ID  + " , " +
            CustomTagEntry.COLUMN_TAG_NAME  + " , " +
            CustomTagEntry.COLUMN_TAG_VALUE + ")" +
            " SELECT " + PhotoEntry._ID + " , " + "'master'" + " , " +
            " CASE WHEN " + PhotoEntry.COLUMN_TAG + " IS NULL THEN '" + "" + "' ELSE " + PhotoEntry.COLUMN_TAG + " END " +
            " FROM " + PhotoEntry.TABLE_NAME + ";";

	private static final String REPORT_TABLE_NAME = "report";
	public static final String DROP_BASIC_REPORT_TABLE="DROP TABLE IF EXISTS '" + REPORT_TABLE_NAME + "';";
	public static final String REPORT_PHOTO_TABLE_NAME = "report_photo";
	public static final String DROP_BASIC_REPORT_PHOTO_TABLE="DROP TABLE IF EXISTS '" + REPORT_PHOTO_TABLE_NAME + "';";

    public static final void CUSTOM_REPORTS_IMAGE_PATH(SQLiteDatabase database) {
    }

    /**
     * Adds the two sync columns with default 0, then remaps modified. Non-zero rows become the
     * new-photo value first; if the non-modified value is non-zero, the reverse order would let
     * the != 0 update catch those rows. NULL values match neither update and stay NULL. The ALTERs
     * fail on existing columns.
     */
    public static final void MODIFY_PHOTO_TABLE(SQLiteDatabase database){
        database.execSQL("ALTER TABLE photo ADD COLUMN sync_attempts INTEGER DEFAULT 0");
        database.execSQL("ALTER TABLE photo ADD COLUMN last_sync_time INTEGER DEFAULT 0");
        database.execSQL("UPDATE photo SET modified = " + PhotoMetadataModifiedStatus.getStatusValue(PhotoMetadataModifiedStatus.NEW_PHOTO) + " WHERE modified != 0");
        database.execSQL("UPDATE photo SET modified = " + PhotoMetadataModifiedStatus.getStatusValue(PhotoMetadataModifiedStatus.NON_MODIFY_PHOTO) + " WHERE modified = 0");
    }

    /**
     * The NOT LIKE guard skips names that are already prefixed, so a rerun changes nothing. NULL
     * names stay NULL because NULL NOT LIKE yields NULL. The thumbnail statement below works the
     * same way.
     */
    public static final String FOLDER_HIERARCHY= "UPDATE photo "+
            "SET cloud_filename='FotoIN/Photos/' || cloud_filename "+
            "WHERE cloud_filename NOT LIKE 'FotoIN/Photos/%';";
    public static final String THUMBNAIL_FOLDER_HIERARCHY= "UPDATE photo "+
            "SET cloud_thumbnail='FotoIN/Thumbnails/' || cloud_thumbnail "+
            "WHERE cloud_thumbnail NOT LIKE 'FotoIN/Thumbnails/%';";

    private Migration() {
    }
}
