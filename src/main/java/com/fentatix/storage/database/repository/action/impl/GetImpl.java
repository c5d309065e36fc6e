/*
 * Runs read queries on the SQLiteDatabase given to the constructor and returns the raw cursors.
 * select and selectDistinct share one private method and differ only in the distinct flag.
 * selectByQuery runs a prepared SQLiteQueryBuilder against this database, and selectCount uses
 * DatabaseUtils.queryNumEntries. selectWithInClause cuts its IN values into batches of at most
 * FotoInDatabase.SQL_VARIABLES_LIMIT, runs one query per batch, and joins the resulting cursors
 * into one MergeCursor.
 */
package com.fentatix.storage.database.repository.action.impl;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.fentatix.storage.database.FotoInDatabase;
import com.fentatix.storage.database.repository.action.Get;
import com.fentatix.storage.database.util.DatabaseUtil;

import java.util.ArrayList;
import java.util.List;

public class GetImpl implements Get {

    private final SQLiteDatabase database;

    /**
     * Creates a new instance of this class.
     *
     * @param database the database this object will operate on.
     */
    public GetImpl(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public Cursor select(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy, String limit) {

        return select(table, false, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    @Override
    public Cursor selectDistinct(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit) {
        return select(table, true, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    @Override
    public Cursor selectByQuery(long companyId, String[] columns, SQLiteQueryBuilder builder, String selection,
            String[] where, String groupBy, String having, String order, String limit) {

        return builder.query(database, columns, selection, where, groupBy, having, order, limit);
    }

    private Cursor select(String table, boolean distinct, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit) {

        return database.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    @Override
    public Cursor selectRaw(String sqlStatement, String[] selectionArgs) {
        return database.rawQuery(sqlStatement, selectionArgs);
    }

    @Override
    public int selectCount(String table, String selection, String[] selectionArgs) {
        // queryNumEntries returns a long, which is narrowed to int here.
        return (int) DatabaseUtils.queryNumEntries(database, table, selection, selectionArgs);
    }

    @Override
    public Cursor selectWithInClause(String table, String[] columns, String selectionPrefix, String[] inValues,
            String selectionSuffix, String[] suffixArgs, String groupBy, String having, String orderBy) {
        List<Cursor> cursors = new ArrayList<>();
        List<String> partOfValues = new ArrayList<>();
        int index = 0;
        for (String item : inValues) {
            partOfValues.add(item);
            index++;
            // A batch is flushed when it is full or at the last value. For example, a limit of 3
            // and 7 values runs three queries with 3, 3 and 1 placeholders.
            if (index % FotoInDatabase.SQL_VARIABLES_LIMIT == 0 || index == inValues.length) {
                String placeholders = DatabaseUtil.createPlaceholdersForInClause(partOfValues.size());
                String selection = selectionPrefix + placeholders + (selectionSuffix != null ? selectionSuffix : "");
                String[] values = partOfValues.toArray(new String[partOfValues.size()]);
                String[] args = DatabaseUtil.concatArrays(values, suffixArgs);
                // orderBy, groupBy and having apply within each batch only. The merged cursor
                // lists the batches one after another, so rows are not sorted or grouped across
                // batches.
                Cursor cursor = database.query(table, columns, selection, args, groupBy, having, orderBy);
                cursors.add(cursor);
                partOfValues.clear();
            }
        }
        // The MergeCursor presents the batch cursors as one cursor, and closing it closes each of
        // them. When inValues is empty, no query runs and the MergeCursor wraps no cursors.
        return new MergeCursor(cursors.toArray(new Cursor[cursors.size()]));
    }
}
