/*
 * Caches a path-to-id mapping per company in the boxCache table, with the id held in the box_id
 * column. Paths are stored and matched in lower case, so a lookup for "Docs/A.JPG" finds the row
 * saved for "docs/a.jpg". Saves use CONFLICT_REPLACE, so writing a path again replaces a clashing
 * row instead of failing. Deletes need path, id and company to all match.
 */
package com.fentatix.storage.database.repository.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentatix.cloudprovider.cache.PathAndId;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.storage.database.repository.AbstractRepository;
import com.fentatix.storage.database.repository.CloudProviderPathIdRepository;
import com.fentatix.storage.database.repository.action.Delete;
import com.fentatix.storage.database.repository.action.Get;
import com.fentatix.storage.database.repository.action.Insert;
import com.fentatix.storage.database.repository.action.Update;

import java.util.ArrayList;
import java.util.List;

public class CloudProviderPathIdRepositoryImpl extends AbstractRepository
        implements CloudProviderPathIdRepository {

    public CloudProviderPathIdRepositoryImpl(Insert insert, Update update, Get get, Delete delete) {
        super(insert, update, get, delete);
    }

    @Override
    public String getId(final String p_path, final String p_companyId) {
        L.log(AppPart.UNDEFINED, LogLevel.DEBUG, CloudProviderPathIdRepository.class,
                "getId()", "START: Path: '" + p_path + "', p_companyId: '" + p_companyId + "'");
        // Stays null when p_path is null or no row matches, so null is the not-found result.
        String id = null;
        if (p_path != null) {
            Cursor cursor = null;
            // This lower-casing must match the lower-casing in savePath and savePaths, or
            // mixed-case paths would never be found.
            String lowerPath = p_path.toLowerCase();
            try {
                // Both path and company must match, and the last argument limits the result to one
                // row.
                cursor =
                        get.select(
                                "boxCache",
                                null,
                                "path" + " = ? AND " + "company_id" + " = ?",
                                new String[]{lowerPath, p_companyId},
                                null,
                                null,
                                null,
                                "1"
                        );

                // moveToFirst is false on an empty result, which leaves id null.
                if (cursor.moveToFirst()) {
                    id = cursor.getString(cursor.getColumnIndex("box_id"));

                }
            } finally {
                // Closing in finally releases the cursor even when reading the row throws; the
                // null check covers a select that threw before assigning it.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        L.log(AppPart.UNDEFINED, LogLevel.DEBUG, CloudProviderPathIdRepository.class,
                "getId()", "END: path: '" + p_path + "', fileId: '" + id + "'");
        return id;
    }

    @Override
    public void savePaths(
            final List<PathAndId> pathsAndIds, final String p_companyId) {
        L.log(AppPart.UNDEFINED, LogLevel.DEBUG, CloudProviderPathIdRepository.class,
                "savePaths()",
                "START: p_pathsAndIds size: '" + pathsAndIds.size() + "'");
        // Builds one ContentValues per pair, all with the same company id, and writes them in a
        // single insertTransactionalWithOnConflict call; an empty list still reaches that call.
        List<ContentValues> contentValuesList = new ArrayList<>();
        for (PathAndId pathAndId : pathsAndIds) {
            ContentValues values = new ContentValues();
            values.put("path", pathAndId.path.toLowerCase());
            values.put("box_id", pathAndId.id);
            values.put("company_id", p_companyId);
            contentValuesList.add(values);
        }
        // CONFLICT_REPLACE is SQLite's replace strategy: a new row that violates a unique or
        // primary key constraint replaces the existing row instead of failing.
        insert.insertTransactionalWithOnConflict("boxCache", contentValuesList,
                SQLiteDatabase.CONFLICT_REPLACE);
        L.log(AppPart.UNDEFINED, LogLevel.DEBUG, CloudProviderPathIdRepository.class,
                "savePaths()",
                "END: p_pathsAndIds size: '" + pathsAndIds.size() + "'");
    }

    @Override
    public void savePath(PathAndId pathAndId, String p_companyId) {
        // Same row shape as savePaths, for a single pair.
        ContentValues values = new ContentValues();
        values.put("path", pathAndId.path.toLowerCase());
        values.put("box_id", pathAndId.id);
        values.put("company_id", p_companyId);
        insert.insertWithOnConflict("boxCache", values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Deletes the path from the database for the id and p_companyId combination.
     *
     * @param p_pathAndId from which the path and id to delete are obtained
     * @param p_companyId to be associated with the id
     */
    @Override
    public void deletePath(final PathAndId p_pathAndId, final String p_companyId) {
        L.log(AppPart.UNDEFINED, LogLevel.DEBUG,
                CloudProviderPathIdRepository.class, "deletePath()", "START: p_pathAndId: '" + p_pathAndId + "'");
        // Lower-cased to match the form written on save; the id and company are compared as given.
        String lowerPath = p_pathAndId.path.toLowerCase();
        delete.delete("boxCache", "path" + " = ? AND " +
                "box_id" + " = ? AND " + "company_id" + " = ?",
                new String[]{lowerPath, p_pathAndId.id, p_companyId});
        L.log(AppPart.UNDEFINED, LogLevel.DEBUG,
                CloudProviderPathIdRepository.class, "deletePath()",
                "END: p_pathAndId: '" + p_pathAndId + "', p_companyId: '" + p_companyId + "'");
    }
}
