/*
 * Holds the app's single SQLite connection and defines both its schema and the path that brings
 * older schemas forward. getDb lazily builds one DatabaseOpenHelper through get and caches its
 * writable database. That first open makes SQLiteOpenHelper run onCreate for a new file or
 * onUpgrade for an older schema number. onCreate builds the full schema in one pass, while
 * onUpgrade starts at the stored version and falls through every later release step in order. The
 * APP_* constants tie release names to schema numbers and serve as the switch labels, and the
 * private index helpers name every index after its table and position.
 */
package com.fentatix.storage.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.fentatix.app.FotoInApplication;
import com.fentatix.report.custom.database.config.ChapterConfigEntry;
import com.fentatix.report.custom.database.config.ReportConfigEntry;
import com.fentatix.report.custom.database.config.ReportOptionConfigEntry;
import com.fentatix.report.custom.database.config.ReportQuestionAnswerFormatConfigEntry;
import com.fentatix.report.custom.database.config.ReportQuestionAnswerValidationConfigEntry;
import com.fentatix.report.custom.database.config.ReportQuestionConfigEntry;
import com.fentatix.report.custom.database.config.ReportSubchapterConfigEntry;
import com.fentatix.report.custom.database.data.ReportAnswerDataEntry;
import com.fentatix.report.custom.database.data.ReportAnswerValuesDataEntry;
import com.fentatix.report.custom.database.data.ReportDataEntry;
import com.fentatix.storage.database.entities.CloudProviderCacheEntry;
import com.fentatix.storage.database.entities.CompanyEntry;
import com.fentatix.storage.database.entities.LogEntry;
import com.fentatix.storage.database.entities.PhotoEntry;
import com.fentatix.storage.database.migration.Migration;
import com.fentatix.storage.database.migration.ReportDataMigration;

import java.util.List;

/**
 * Non-instantiable holder of static state: the final modifier and the private constructor leave
 * only the static members usable.
 */
public final class FotoInDatabase {
	// NOTE: carefully update onUpgrade() when increasing DATABASE_VERSION
	private static DatabaseOpenHelper mOpenHelper;
	/**
	 * Writable connection cached by getDb; assigned only while still null, so every later caller
	 * shares this same object.
	 */
	private static SQLiteDatabase db;

	private FotoInDatabase() {
	}

	public static final String DATABASE_NAME = "fotoin";

	public static final int SQL_VARIABLES_LIMIT = 500;// Max sqlite3 variab limit is 999

    /**
     * Schema numbers keyed by app release. A release that made no schema change reuses the
     * previous number, e.g. APP_2_5_1 through APP_2_5_5 all equal 18. Such aliases cannot become
     * separate switch labels in onUpgrade because duplicate case values do not compile. No
     * constant here has the value 16.
     */
    public static final int APP_2_2_0 = 15;

    public static final int APP_2_4_1 = 17;

    public static final int APP_2_5_0 = 18;
    public static final int APP_2_5_1 = APP_2_5_0;
    public static final int APP_2_5_2 = APP_2_5_1;
    public static final int APP_2_5_3 = APP_2_5_2;
	public static final int APP_2_5_4 = APP_2_5_3;
	public static final int APP_2_5_5 = APP_2_5_3;

	/**
	 * Worked values: APP_2_5_5 is 18, so APP_2_6_0_a is 19 and APP_2_6_0 is 20, and each has its
	 * own onUpgrade case.
	 */
	public static final int APP_2_6_0_a = APP_2_5_5 + 1;
	public static final int APP_2_6_0 = APP_2_5_5 + 2; // Keep the APP_2_6_0_a version
    public static final int APP_2_6_1 = APP_2_6_0 + 1;
    public static final int APP_2_6_2 = APP_2_6_1;
    public static final int APP_2_7_0 = APP_2_6_2 + 1;
    public static final int APP_2_9_0 = APP_2_7_0 + 1;
    public static final int APP_2_10_0 = APP_2_9_0 + 1;
    public static final int APP_2_11_0 = APP_2_10_0 + 1;

    /**
     * Each release from here adds one, giving APP_3_2_0 = 26 up to APP_3_10_2 = 37; APP_2_6_2
     * aliases 21 and takes no number of its own.
     */
    public static final int APP_3_2_0 = APP_2_11_0 + 1;
    public static final int APP_3_2_1 = APP_3_2_0 + 1;
    public static final int APP_3_3_0 = APP_3_2_1 + 1;
    public static final int APP_3_4_0 = APP_3_3_0 + 1;
    public static final int APP_3_5_0 = APP_3_4_0 + 1;
    public static final int APP_3_7_0 = APP_3_5_0 + 1;
		public static final int APP_3_8_0 = APP_3_7_0 + 1;
		public static final int APP_3_9_0 = APP_3_8_0 + 1;
		public static final int APP_3_9_1 = APP_3_9_0 + 1;
		public static final int APP_3_9_2 = APP_3_9_1 + 1;
		public static final int APP_3_9_4 = APP_3_9_2 + 1;
		public static final int APP_3_10_2 = APP_3_9_4 + 1;

		/**
		 * The number handed to SQLiteOpenHelper, currently 37. Raising it requires three changes:
		 * a new onUpgrade step above the DATABASE_VERSION case, a case label for the old value so
		 * files at 37 still match a step, and a matching change in onCreate.
		 */
		public static final int DATABASE_VERSION = APP_3_10_2;

	/**
	 * Lazily creates the single helper under the class lock. The arguments matter only on the
	 * first call; later calls return the existing helper even if they pass another name or
	 * version.
	 */
	private synchronized static DatabaseOpenHelper get(final String pDatabaseName, final int pDatabaseVersion) {
		if (mOpenHelper == null) {
			mOpenHelper = new DatabaseOpenHelper(pDatabaseName, pDatabaseVersion);
		}
		return mOpenHelper;
	}

	/**
	 * Opening the writable database is what triggers onCreate or onUpgrade, so the first caller
	 * bears any migration. Being static synchronized keeps two threads from opening the file at
	 * the same time.
	 */
	public synchronized static SQLiteDatabase getDb() {
		if (db == null) {
			db = get(DATABASE_NAME, DATABASE_VERSION).getWritableDatabase();
		}
		return db;
	}

	/**
	 * Goes through the same cached helper as getDb, so whichever of the two runs first fixes the
	 * database name and version used by both.
	 */
	public static DatabaseOpenHelper getDbForTest(final String pDatabaseName, final int pDatabaseVersion) {
		return get(pDatabaseName, pDatabaseVersion);
	}

	/**
	 * SQLiteOpenHelper bound to the application context from FotoInApplication, with a null cursor
	 * factory so the default one is used.
	 */
	public static class DatabaseOpenHelper extends SQLiteOpenHelper {
		public DatabaseOpenHelper(final String pDatabaseName, final int pDatabaseVersion) {
			super(FotoInApplication.getAppContext(), pDatabaseName, null, pDatabaseVersion);
		}

		/**
		 * Drops every table that onCreate makes, then calls onCreate, so the file ends with the
		 * newest schema and only the rows onCreate seeds. IF EXISTS lets it run on files that lack
		 * some of these tables. onUpgrade's default branch calls it for schema numbers that have
		 * no step.
		 */
		public void recreateDatabase(final SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS photo");
			db.execSQL("DROP TABLE IF EXISTS tag");
            db.execSQL("DROP TABLE IF EXISTS plan_location");
			db.execSQL("DROP TABLE IF EXISTS company");
			db.execSQL("DROP TABLE IF EXISTS custom_tag");
			db.execSQL("DROP TABLE IF EXISTS custom_report_config");
			db.execSQL("DROP TABLE IF EXISTS custom_report_config_chapter");
			db.execSQL("DROP TABLE IF EXISTS custom_report_config_subchapter");
			db.execSQL("DROP TABLE IF EXISTS custom_report_config_question");
			db.execSQL("DROP TABLE IF EXISTS custom_report_config_option");
			db.execSQL("DROP TABLE IF EXISTS custom_report_config_answer_validation");
			db.execSQL("DROP TABLE IF EXISTS custom_report_config_answer_format");
			db.execSQL("DROP TABLE IF EXISTS custom_report_data");
			db.execSQL("DROP TABLE IF EXISTS custom_report_answer_data");
			db.execSQL("DROP TABLE IF EXISTS custom_report_answer_values_data");
			db.execSQL("DROP TABLE IF EXISTS boxCache");
			db.execSQL("DROP TABLE IF EXISTS logMessages");
			onCreate(db);
		}

		@Override
		public void onCreate(final SQLiteDatabase db) {
			// Builds the newest schema in one pass for a new file. Any table or column added here
			// must also be reachable through onUpgrade, and the reverse, or fresh and upgraded
			// installs end up with different schemas.
			db.execSQL(PhotoEntry.CREATE);
			// The foreign keys tie tag and plan_location rows to photo._id with ON DELETE CASCADE.
			db.execSQL("CREATE TABLE tag (_id INTEGER PRIMARY KEY, photo_id INTEGER, message TEXT, "
                + "   x INTEGER, y INTEGER, FOREIGN KEY (photo_id) REFERENCES photo(_id) ON DELETE CASCADE);");
            db.execSQL("CREATE TABLE plan_location (_id INTEGER PRIMARY KEY, photo_id INTEGER, plan_uuid TEXT, "
                + "   x INTEGER, y INTEGER, FOREIGN KEY (photo_id) REFERENCES photo(_id) ON DELETE CASCADE);");

			// Photo indices are composite with company_id first, e.g. an entry "x" at position 0
			// of PhotoEntry.INDICES becomes photo_idx_0 ON photo(company_id, x). The APP_3_3_0
			// upgrade step rebuilds them the same way.
			createIndicesWithPrefix(db, "photo", PhotoEntry.INDICES, "company_id");

			// company_id is UNIQUE, so a second row for the same company fails to insert.
			db.execSQL("CREATE TABLE company (_id INTEGER PRIMARY KEY, company_id INTEGER UNIQUE, last_updated_time INTEGER, report_last_updated_time INTEGER);");
			createIndices(db, "company", CompanyEntry.INDICES);


            db.execSQL("CREATE TABLE custom_tag (_id INTEGER PRIMARY KEY, photo_id INTEGER NOT NULL,"
                    + "tag_type TEXT NOT NULL, tag_value TEXT NOT NULL );");

            // The DEFAULT clauses make rows inserted without these columns read 0 or 1 rather than
            // NULL.
            db.execSQL("CREATE TABLE custom_report_config (_id INTEGER PRIMARY KEY, custom_report_config_id INTEGER, "
                    + "custom_company_id INTEGER, custom_report_template_id INTEGER, custom_report_version INTEGER DEFAULT 0, "
                    + "title TEXT, in_use INTEGER DEFAULT 1, answers_expanded INTEGER DEFAULT 0, disable_sync_as_draft INTEGER DEFAULT 0, "
                    + "allow_copy_from INTEGER DEFAULT 0, "
                    + "url TEXT, title_page INTEGER DEFAULT 0, "
                    + "timestamp INTEGER DEFAULT 0 );");

			db.execSQL("CREATE TABLE custom_report_config_chapter (_id INTEGER PRIMARY KEY, order_no INTEGER, invisible_subchapter INTEGER  DEFAULT 0, custom_report_config_id INTEGER, "
                    + "title TEXT, header TEXT DEFAULT '', footer TEXT DEFAULT '');");
			db.execSQL("CREATE TABLE custom_report_config_subchapter (_id INTEGER PRIMARY KEY, order_no INTEGER, chapter_config_id INTEGER, "
                    + "title TEXT );");
			db.execSQL("CREATE TABLE custom_report_config_question (_id INTEGER PRIMARY KEY, order_no INTEGER, chapter_config_id INTEGER, type TEXT, "
                    + "title TEXT, label TEXT, secondary_label TEXT, input_mask_hint TEXT, input_mask_value TEXT, is_required INTEGER DEFAULT 0);");
			db.execSQL("CREATE TABLE custom_report_config_option (_id INTEGER PRIMARY KEY, order_no INTEGER, question_config_id INTEGER, value TEXT, type INTEGER);");

			db.execSQL("CREATE TABLE custom_report_config_answer_validation (_id INTEGER PRIMARY KEY, min_value INTEGER, max_value INTEGER, question_config_id INTEGER);");
			db.execSQL("CREATE TABLE custom_report_config_answer_format (_id INTEGER PRIMARY KEY, suffix TEXT, decimal_places INTEGER, question_config_id INTEGER);");

			createIndices(db, "custom_report_config", ReportConfigEntry.INDICES);
			createIndices(db, "custom_report_config_chapter", ChapterConfigEntry.INDICES);
			createIndices(db, "custom_report_config_subchapter", ReportSubchapterConfigEntry.INDICES);
			createIndices(db, "custom_report_config_question", ReportQuestionConfigEntry.INDICES);
			createIndices(db, "custom_report_config_option", ReportOptionConfigEntry.INDICES);
			createIndices(db, "custom_report_config_answer_validation", ReportQuestionAnswerValidationConfigEntry.INDICES);
			createIndices(db, "custom_report_config_answer_format", ReportQuestionAnswerFormatConfigEntry.INDICES);

			// company_id falls back to -1, not NULL, when an insert omits it.
			db.execSQL("CREATE TABLE custom_report_data (_id INTEGER PRIMARY KEY, custom_report_config_id INTEGER, company_id INTEGER DEFAULT -1, "
                    + "filename TEXT, fotoin_id INTEGER, remotepath TEXT, generated_timestamp INTEGER DEFAULT 0, cloudid TEXT, modified INTEGER DEFAULT 0,"
                    + "sync_attempts INTEGER DEFAULT 0, last_sync_time INTEGER DEFAULT 0, project_external_id TEXT, "
                    + "project_name TEXT, project_address TEXT, project_latitude REAL, project_longitude REAL, user TEXT, "
                    + "archived INTEGER DEFAULT 0);");
			db.execSQL("CREATE TABLE custom_report_answer_data (_id INTEGER PRIMARY KEY, report_data_id INTEGER, "
                    + "subchapter_config_id INTEGER, question_config_id INTEGER );");
            db.execSQL("CREATE TABLE custom_report_answer_values_data (_id INTEGER PRIMARY KEY, custom_report_answer_data_id INTEGER, "
                    + "value TEXT, type TEXT, order_no INTEGER );");

			createIndices(db, "custom_report_data", ReportDataEntry.INDICES);
			createIndices(db, "custom_report_answer_data", ReportAnswerDataEntry.INDICES);
			createIndices(db, "custom_report_answer_values_data", ReportAnswerValuesDataEntry.INDICES);


            // path and box_id are each UNIQUE, so a path maps to at most one cached id and an id
            // to at most one path.
            db.execSQL("CREATE TABLE boxCache (_id INTEGER PRIMARY KEY, path TEXT UNIQUE, " +
                    "     box_id TEXT UNIQUE, " +
                    "     company_id TEXT \t\t  );");
			createIndices(db, "boxCache", CloudProviderCacheEntry.INDICES);

            // timestamp is UNIQUE, so two log rows with the same timestamp cannot both be stored.
            db.execSQL("CREATE TABLE logMessages (_id INTEGER PRIMARY KEY, timestamp INTEGER UNIQUE, "
                    + "     log_level TEXT, "
                    + "     app_version TEXT, "
                    + "         app_part TEXT, "
                    + "         class_name TEXT, "
                    + "         method_name TEXT, "
                    + "         thread TEXT, "
                    + "         message TEXT "
                    + "         );");

			// Seeds logMessages through executeSQLBatch, passing whether the device runs API level
			// 16 (Jelly Bean) or later. The indices are created only after the rows are in.
			executeSQLBatch(db, LogEntry.insertEmptyData(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN));
			createIndices(db, "logMessages", LogEntry.INDICES);


		}

		/**
		 * Runs all statements in one transaction. If every statement succeeds, the transaction is
		 * marked successful and endTransaction commits it. If one throws, the loop stops, the
		 * error goes to Log.wtf and endTransaction rolls back the statements already run. The
		 * exception is not rethrown, so the caller carries on.
		 */
		private void executeSQLBatch(final SQLiteDatabase db, final List<String> pSqlList) {
			db.beginTransaction();
			try {
				for (final String sql : pSqlList) {
					db.execSQL(sql);
				}
				db.setTransactionSuccessful();
			} catch (final Exception e) {
				Log.wtf("Database", "executeSQLBatch() FAIL! " + e.getMessage());
			} finally {
				db.endTransaction();
			}
		}

		/**
		 * Called by SQLiteOpenHelper with the stored and target schema numbers. The switch jumps
		 * to the step for oldVersion and, since no case breaks before DATABASE_VERSION, runs every
		 * later step in order. E.g. oldVersion 34 (APP_3_9_1) runs the 3.9.1, 3.9.2 and 3.9.4
		 * steps and stops. The oldVersion checks skip changes that an earlier step on the same
		 * path already made.
		 */
		@Override
		public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
			// NOTE: This switch statement should be filled with post-apply-able
			// changes that go
			// from version to version - allowing users to upgrade safely from
			// any prior version
			// DO NOT BREAK!
			switch (oldVersion) {
			// Version 15 is the oldest number with a step. This branch copies photo tags into
			// custom_tag and creates the report tables with the same columns onCreate uses.
			case APP_2_2_0:
				if (oldVersion == APP_2_2_0) {

					db.execSQL("CREATE TABLE custom_tag (_id INTEGER PRIMARY KEY, photo_id INTEGER NOT NULL,"
							+ "tag_type TEXT NOT NULL, tag_value TEXT NOT NULL );");

					// No easy way (despite common sense)... use this
					db.execSQL("INSERT INTO custom_tag ( photo_id , tag_type , tag_value)" + " SELECT _id"
                            + " , 'master'"
							+ " ,  CASE WHEN tag IS NULL THEN '' ELSE tag END "
                            + " FROM photo;");
					// A second pass adds a 'secondary' row from tagSecondary, so every photo ends
					// with two custom_tag rows.
					db.execSQL("INSERT INTO custom_tag ( photo_id , tag_type , tag_value)" + " SELECT _id"
                            + " , 'secondary'"
							+ " ,  CASE WHEN tagSecondary IS NULL THEN '' ELSE tagSecondary END "
							+ " FROM photo;");

					db.execSQL("CREATE TABLE custom_report_config (_id INTEGER PRIMARY KEY, custom_report_config_id INTEGER, "
                            + "custom_company_id INTEGER, custom_report_template_id INTEGER, custom_report_version INTEGER DEFAULT 0, "
                            + "title TEXT, in_use INTEGER DEFAULT 1, answers_expanded INTEGER DEFAULT 0, disable_sync_as_draft INTEGER DEFAULT 0, "
                            + "allow_copy_from INTEGER DEFAULT 0, "
                            + "url TEXT, title_page INTEGER DEFAULT 0, "
                            + "timestamp INTEGER DEFAULT 0 );");
					db.execSQL("CREATE TABLE custom_report_config_chapter (_id INTEGER PRIMARY KEY, order_no INTEGER, invisible_subchapter INTEGER  DEFAULT 0, custom_report_config_id INTEGER, "
                            + "title TEXT, header TEXT DEFAULT '', footer TEXT DEFAULT '');");
					db.execSQL("CREATE TABLE custom_report_config_subchapter (_id INTEGER PRIMARY KEY, order_no INTEGER, chapter_config_id INTEGER, "
                            + "title TEXT );");
					db.execSQL("CREATE TABLE custom_report_config_question (_id INTEGER PRIMARY KEY, order_no INTEGER, chapter_config_id INTEGER, type TEXT, "
                            + "title TEXT, label TEXT, secondary_label TEXT, input_mask_hint TEXT, input_mask_value TEXT, is_required INTEGER DEFAULT 0);");
					db.execSQL("CREATE TABLE custom_report_config_option (_id INTEGER PRIMARY KEY, order_no INTEGER, question_config_id INTEGER, value TEXT, type INTEGER);");

					db.execSQL("CREATE TABLE custom_report_data (_id INTEGER PRIMARY KEY, custom_report_config_id INTEGER, company_id INTEGER DEFAULT -1, "
                            + "filename TEXT, fotoin_id INTEGER, remotepath TEXT, generated_timestamp INTEGER DEFAULT 0, cloudid TEXT, modified INTEGER DEFAULT 0,"
                            + "sync_attempts INTEGER DEFAULT 0, last_sync_time INTEGER DEFAULT 0, project_external_id TEXT, "
                            + "project_name TEXT, project_address TEXT, project_latitude REAL, project_longitude REAL, user TEXT, "
                            + "archived INTEGER DEFAULT 0);");
					db.execSQL("CREATE TABLE custom_report_answer_data (_id INTEGER PRIMARY KEY, report_data_id INTEGER, "
                            + "subchapter_config_id INTEGER, question_config_id INTEGER );");
                    db.execSQL("CREATE TABLE custom_report_answer_values_data (_id INTEGER PRIMARY KEY, custom_report_answer_data_id INTEGER, "
                            + "value TEXT, type TEXT, order_no INTEGER );");
				}
				// Adds the local-deletion flag and creates boxCache with its indices; the
				// APP_2_4_1 step that follows drops boxCache and creates it again.
				if (oldVersion == APP_2_2_0 || oldVersion == APP_2_4_1) {
					db.execSQL("ALTER TABLE photo ADD COLUMN isDeletedLocally INTEGER DEFAULT 0");

                    db.execSQL("CREATE TABLE boxCache (_id INTEGER PRIMARY KEY, path TEXT UNIQUE, " +
                            "     box_id TEXT UNIQUE, " +
                            "     company_id TEXT \t\t  );");
                    createIndices(db, "boxCache", CloudProviderCacheEntry.INDICES);
				}
			// Version 17 starts here. The three new photo columns have no DEFAULT, so existing
			// rows read NULL for them.
			case APP_2_4_1:
				db.execSQL("ALTER TABLE photo ADD COLUMN modified_timestamp INTEGER");
				db.execSQL("ALTER TABLE photo ADD COLUMN device_modified_uuid TEXT");
				db.execSQL("ALTER TABLE photo ADD COLUMN device_modified_name TEXT");

				// Dropping first with IF EXISTS lets the CREATE TABLE below succeed whether or not
				// boxCache exists, including right after the 2.2.0 step made it. SQLite drops a
				// table's indices along with it, so createIndices can reuse the same names.
				db.execSQL("DROP TABLE IF EXISTS boxCache");// No need to migrate the data
				db.execSQL("CREATE TABLE boxCache (_id INTEGER PRIMARY KEY, path TEXT UNIQUE, " +
                        "     box_id TEXT UNIQUE, " +
                        "     company_id TEXT \t\t  );");
				createIndices(db, "boxCache", CloudProviderCacheEntry.INDICES);
			// Version 18 (releases 2.5.0 to 2.5.5) starts here; width, height and orientation read
			// 0 on existing photos.
			case APP_2_5_0:
				db.execSQL("ALTER TABLE photo ADD COLUMN width INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE photo ADD COLUMN height INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE photo ADD COLUMN orientation INTEGER DEFAULT 0");

				// Prefixes cloud paths that lack the folder, e.g. 'a.jpg' becomes
				// 'FotoIN/Photos/a.jpg', and leaves paths that already start with it alone, so a
				// second run changes nothing. A NULL cloud_filename does not match NOT LIKE and
				// stays NULL.
				db.execSQL("UPDATE photo SET cloud_filename='FotoIN/Photos/' || cloud_filename WHERE cloud_filename NOT LIKE 'FotoIN/Photos/%';");

				// The APP_2_2_0 step already creates the report tables with these columns.
				if (oldVersion != APP_2_2_0) {
					db.execSQL("ALTER TABLE custom_report_config_chapter ADD COLUMN header  TEXT DEFAULT ''");
					db.execSQL("ALTER TABLE custom_report_config_chapter ADD COLUMN footer  TEXT DEFAULT ''");
				}
			// Version 19. For a file coming from version 15, these are the tables the 2.2.0 step
			// just made, which have no indices yet. CREATE INDEX without IF NOT EXISTS fails if an
			// index of the same name is already there.
			case APP_2_6_0_a:
				createIndices(db, "custom_report_config", ReportConfigEntry.INDICES);
				createIndices(db, "custom_report_config_chapter", ChapterConfigEntry.INDICES);
				createIndices(db, "custom_report_config_subchapter", ReportSubchapterConfigEntry.INDICES);
				createIndices(db, "custom_report_config_question", ReportQuestionConfigEntry.INDICES);
				createIndices(db, "custom_report_config_option", ReportOptionConfigEntry.INDICES);
				createIndices(db, "custom_report_data", ReportDataEntry.INDICES);
				createIndices(db, "custom_report_answer_data", ReportAnswerDataEntry.INDICES);
				createIndices(db, "custom_report_answer_values_data", ReportAnswerValuesDataEntry.INDICES);
			// Version 20. A file from version 15 already has these columns from the 2.2.0 step,
			// and ADD COLUMN fails on an existing column, hence the check.
			case APP_2_6_0:
				if (oldVersion != APP_2_2_0) {
					db.execSQL("ALTER TABLE custom_report_config_question ADD COLUMN label TEXT");
					db.execSQL("ALTER TABLE custom_report_config_question ADD COLUMN secondary_label TEXT");

					db.execSQL("ALTER TABLE custom_report_config_option ADD COLUMN type INTEGER DEFAULT 0");// New enum since
					// 2.6.0 so migration is
					// unaffected
				}
			// Version 21 (2.6.1 and 2.6.2). Creates logMessages, seeds it the same way onCreate
			// does, then adds its indices.
			case APP_2_6_1:
				db.execSQL("ALTER TABLE photo ADD COLUMN archived INTEGER DEFAULT 0");// Soft deletion

				db.execSQL("CREATE TABLE logMessages (_id INTEGER PRIMARY KEY, timestamp INTEGER UNIQUE, "
                    + "     log_level TEXT, "
                    + "     app_version TEXT, "
                    + "         app_part TEXT, "
                    + "         class_name TEXT, "
                    + "         method_name TEXT, "
                    + "         thread TEXT, "
                    + "         message TEXT "
                    + "         );");

				executeSQLBatch(db, LogEntry.insertEmptyData(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN));
				createIndices(db, "logMessages", LogEntry.INDICES);
			// Version 22. The new location columns are NULL on existing photos. The report and
			// report_photo tables are dropped along with their rows.
			case APP_2_7_0:
				db.execSQL("ALTER TABLE photo ADD COLUMN location_address TEXT");
				db.execSQL("ALTER TABLE photo ADD COLUMN location_city TEXT");
				db.execSQL("ALTER TABLE photo ADD COLUMN location_county TEXT");
				db.execSQL("ALTER TABLE photo ADD COLUMN location_state TEXT");
				db.execSQL("ALTER TABLE photo ADD COLUMN location_country TEXT");

				db.execSQL("DROP TABLE IF EXISTS 'report_photo';");
				db.execSQL("DROP TABLE IF EXISTS 'report';");

				// Same prefixing as the photo path update, for thumbnails: 't.jpg' becomes
				// 'FotoIN/Thumbnails/t.jpg', and already-prefixed or NULL values are untouched.
				db.execSQL("UPDATE photo SET cloud_thumbnail='FotoIN/Thumbnails/' || cloud_thumbnail WHERE cloud_thumbnail NOT LIKE 'FotoIN/Thumbnails/%';");
			// Version 23. The column is added before Migration.CUSTOM_REPORTS_IMAGE_PATH runs, so
			// that call sees a photo table that has used_in_reports.
			case APP_2_9_0:
				db.execSQL("ALTER TABLE photo ADD COLUMN used_in_reports TEXT");
				Migration.CUSTOM_REPORTS_IMAGE_PATH(db);
			// Version 24. Skipped for version 15 because the 2.2.0 step already created
			// title_page.
			case APP_2_10_0:
				if (oldVersion != APP_2_2_0) {
					db.execSQL("ALTER TABLE custom_report_config ADD COLUMN title_page INTEGER DEFAULT 0");
				}
			// Version 25; existing photos get NULL in project_external_id.
			case APP_2_11_0:
				db.execSQL("ALTER TABLE photo ADD COLUMN project_external_id TEXT");
			// Version 26; version 15 already has is_required from the 2.2.0 step.
			case APP_3_2_0:
				if (oldVersion != APP_2_2_0) {
					db.execSQL("ALTER TABLE custom_report_config_question ADD COLUMN is_required INTEGER DEFAULT 0");
				}
			// Version 27; the photo table change is delegated to Migration.MODIFY_PHOTO_TABLE.
			case APP_3_2_1:
				Migration.MODIFY_PHOTO_TABLE(db);
			// Version 28. The old photo indices share names with the new ones (photo_idx_0,
			// photo_idx_1, ...), so they are dropped before being rebuilt with company_id as the
			// leading column.
			case APP_3_3_0:
				db.execSQL("ALTER TABLE photo ADD COLUMN purge INTEGER DEFAULT 0");
				dropIndices(db, "photo", PhotoEntry.INDICES);
				createIndicesWithPrefix(db, "photo", PhotoEntry.INDICES, "company_id");
			// Version 29. Config rows are discarded, while report data and answer tables keep
			// theirs. These tables are rebuilt with the config columns that later steps add, so
			// those steps skip their ALTERs for files that passed through here.
			case APP_3_4_0:
				// Recreate the report config tables and the report sync table
				db.execSQL("DROP TABLE IF EXISTS custom_report_config");
				db.execSQL("DROP TABLE IF EXISTS custom_report_config_chapter");
				db.execSQL("DROP TABLE IF EXISTS custom_report_config_subchapter");
				db.execSQL("DROP TABLE IF EXISTS custom_report_config_question");
				db.execSQL("DROP TABLE IF EXISTS custom_report_config_option");
				db.execSQL("DROP TABLE IF EXISTS custom_report_sync");

				db.execSQL("CREATE TABLE custom_report_config (_id INTEGER PRIMARY KEY, custom_report_config_id INTEGER, "
                    + "custom_company_id INTEGER, custom_report_template_id INTEGER, custom_report_version INTEGER DEFAULT 0, "
                    + "title TEXT, in_use INTEGER DEFAULT 1, answers_expanded INTEGER DEFAULT 0, disable_sync_as_draft INTEGER DEFAULT 0, "
                    + "allow_copy_from INTEGER DEFAULT 0, "
                    + "url TEXT, title_page INTEGER DEFAULT 0, "
                    + "timestamp INTEGER DEFAULT 0 );");
                db.execSQL("CREATE TABLE custom_report_config_chapter (_id INTEGER PRIMARY KEY, order_no INTEGER, invisible_subchapter INTEGER  DEFAULT 0, custom_report_config_id INTEGER, "
                    + "title TEXT, header TEXT DEFAULT '', footer TEXT DEFAULT '');");
                db.execSQL("CREATE TABLE custom_report_config_subchapter (_id INTEGER PRIMARY KEY, order_no INTEGER, chapter_config_id INTEGER, "
                    + "title TEXT );");
                db.execSQL("CREATE TABLE custom_report_config_question (_id INTEGER PRIMARY KEY, order_no INTEGER, chapter_config_id INTEGER, type TEXT, "
                    + "title TEXT, label TEXT, secondary_label TEXT, input_mask_hint TEXT, input_mask_value TEXT, is_required INTEGER DEFAULT 0);");
                db.execSQL("CREATE TABLE custom_report_config_option (_id INTEGER PRIMARY KEY, order_no INTEGER, question_config_id INTEGER, value TEXT, type INTEGER);");

				// custom_report_sync is created empty and has no primary key; the next step either
				// merges it into custom_report_data or drops it.
				db.execSQL("CREATE TABLE custom_report_sync (report_id INTEGER DEFAULT -1, company_id INTEGER DEFAULT -1, " +
                        "filepath TEXT, generated_timestamp INTEGER DEFAULT 0, " +
                        "modified INTEGER DEFAULT 0, sync_attempts INTEGER DEFAULT 0, last_sync_time INTEGER DEFAULT 0, " +
                        "project_external_id TEXT, project_name TEXT, project_address TEXT, project_latitude REAL, " +
                        "project_longitude REAL);");

				createIndices(db, "custom_report_config", ReportConfigEntry.INDICES);
				createIndices(db, "custom_report_config_chapter", ChapterConfigEntry.INDICES);
				createIndices(db, "custom_report_config_subchapter", ReportSubchapterConfigEntry.INDICES);
				createIndices(db, "custom_report_config_question", ReportQuestionConfigEntry.INDICES);
				createIndices(db, "custom_report_config_option", ReportOptionConfigEntry.INDICES);
			// Version 30. report_last_updated_time reads 0 for existing companies.
			case APP_3_5_0:
				// The APP_2_2_0 step already creates custom_report_data with the merged columns, and
				// no report sync rows exist to merge.
				if (oldVersion != APP_2_2_0) {
					ReportDataMigration.MERGE_REPORT_AND_SYNC_TABLE(db);
				} else {
					db.execSQL("DROP TABLE IF EXISTS custom_report_sync");
				}
				db.execSQL("ALTER TABLE company ADD COLUMN report_last_updated_time INTEGER DEFAULT 0");
			// Version 31; the compass columns are NULL for existing photos.
			case APP_3_7_0:
                db.execSQL("ALTER TABLE photo ADD COLUMN compass_bearing REAL");
                db.execSQL("ALTER TABLE photo ADD COLUMN compass_true_north INTEGER");
            // Version 32. Any existing plan_location table and its rows are replaced by an empty
            // table with the cascading foreign key.
            case APP_3_8_0:
				db.execSQL("DROP TABLE IF EXISTS plan_location");
				db.execSQL("CREATE TABLE plan_location (_id INTEGER PRIMARY KEY, photo_id INTEGER, plan_uuid TEXT, " +
                        "   x INTEGER, y INTEGER, FOREIGN KEY (photo_id) REFERENCES photo(_id) ON DELETE CASCADE);");
            // Version 33; markup_text is NULL for existing photos.
            case APP_3_9_0:
				db.execSQL("ALTER TABLE photo ADD COLUMN markup_text TEXT");
			// Version 34. The test is > rather than != because every version up to 29 goes through
			// the 3.4.0 rebuild. E.g. old version 25 skips this ALTER while old version 31 runs
			// it.
			case APP_3_9_1:
				// The APP_3_4_0 step already recreates these tables with the columns added here.
				if (oldVersion > APP_3_4_0) {
					db.execSQL("ALTER TABLE custom_report_config ADD COLUMN answers_expanded INTEGER DEFAULT 0");
				}
			// Version 35. The same rule guards the config columns.
			case APP_3_9_2:
				if (oldVersion > APP_3_4_0) {
					db.execSQL("ALTER TABLE custom_report_config ADD COLUMN disable_sync_as_draft INTEGER DEFAULT 0");
					db.execSQL("ALTER TABLE custom_report_config ADD COLUMN allow_copy_from INTEGER DEFAULT 0");
					db.execSQL("ALTER TABLE custom_report_config_question ADD COLUMN input_mask_value TEXT");
					db.execSQL("ALTER TABLE custom_report_config_question ADD COLUMN input_mask_hint TEXT");
				}
				// custom_report_data is not recreated at APP_3_4_0, only made with this column at APP_2_2_0.
				if (oldVersion != APP_2_2_0) {
					db.execSQL("ALTER TABLE custom_report_data ADD COLUMN archived INTEGER DEFAULT 0");
				}
                // The validation and format tables are new at this step on every path, so plain
                // CREATE TABLE is used, followed by their indices.
                db.execSQL("CREATE TABLE custom_report_config_answer_validation (_id INTEGER PRIMARY KEY, min_value INTEGER, max_value INTEGER, question_config_id INTEGER);");
                db.execSQL("CREATE TABLE custom_report_config_answer_format (_id INTEGER PRIMARY KEY, suffix TEXT, decimal_places INTEGER, question_config_id INTEGER);");

				createIndices(db, "custom_report_config_answer_validation", ReportQuestionAnswerValidationConfigEntry.INDICES);
                createIndices(db, "custom_report_config_answer_format", ReportQuestionAnswerFormatConfigEntry.INDICES);
            // Version 36. The cloud id columns are NULL for existing rows, and version 15 already
            // has custom_report_data.cloudid.
            case APP_3_9_4:
                db.execSQL("ALTER TABLE photo ADD COLUMN photo_cloud_id TEXT");
                db.execSQL("ALTER TABLE photo ADD COLUMN thumbnail_cloud_id TEXT");
                if (oldVersion != APP_2_2_0) {
                    db.execSQL("ALTER TABLE custom_report_data ADD COLUMN cloudid TEXT");
                }
            // Every fall-through chain ends at this break; without it, each upgrade would continue
            // into default and rebuild the database empty. Any new step must go above this label.
            case DATABASE_VERSION:
				// Already at the current version
				break;
			// Schema numbers with no label, such as 16 or anything below 15, land here and the
			// whole schema is rebuilt, losing every stored row.
			default:
				recreateDatabase(db);
			}
			// Logged after the switch, so it also follows a full rebuild.
			Log.w(FotoInApplication.TAG, "onUpgrade() Performing database upgrade from version " + oldVersion + " to " + newVersion);
		}

		/**
		 * Creates one index per array entry, named <table>_idx_<position>. The entry is inserted
		 * verbatim, so it can be a column list. E.g. table company with {"company_id"} gives
		 * CREATE INDEX company_idx_0 ON company(company_id);. It fails if an index with that name
		 * already exists.
		 */
		private void createIndices(final SQLiteDatabase db, final String tableToIndex, final String[] indices) {
			for (int i = 0; i < indices.length; i++) {
				db.execSQL(String.format("CREATE INDEX %1$s_idx_%2$s ON %1$s(%3$s);", tableToIndex, i, indices[i]));
			}
		}

		/**
		 * Drops indices by the same naming scheme, using only the array's length to derive the
		 * names; IF EXISTS makes a missing index a no-op.
		 */
		private void dropIndices(final SQLiteDatabase db, final String tableToIndex, final String[] indices) {
			for (int i = 0; i < indices.length; i++) {
				db.execSQL(String.format("DROP INDEX IF EXISTS %1$s_idx_%2$s;", tableToIndex, i));
			}
		}

		/**
		 * Same naming as createIndices, but it prepends the prefix column to every entry so each
		 * index leads with it. Its names are the same ones createIndices would give on that table.
		 */
		private void createIndicesWithPrefix(final SQLiteDatabase db, final String tableToIndex, final String[] indices, final String prefix) {
			for (int i = 0; i < indices.length; i++) {
				db.execSQL(String.format("CREATE INDEX %1$s_idx_%2$s ON %1$s(%3$s);", tableToIndex, i, prefix + ", " + indices[i]));
			}

		}
	}

	/**
	 * Single-method interface, so a caller can pass a lambda or method reference that handles a
	 * Cursor.
	 */
	public interface CursorRowHandler {
        void processRow(Cursor c);
    }

}
