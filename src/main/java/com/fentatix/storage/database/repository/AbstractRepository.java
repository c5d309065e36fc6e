/*
 * Base for repositories that keeps the insert, update, get and delete action objects handed in by
 * a subclass and adds shared read helpers on top of them. Cursors from get can be walked row by
 * row and closed by query. queryWithCompanyId puts a company id condition in front of any caller
 * filter before calling get.select. The getAll overloads select rows whose flag column equals 1
 * for one custom company id.
 */
package com.fentatix.storage.database.repository;

import android.database.Cursor;

import com.fentatix.storage.database.FotoInDatabase;
import com.fentatix.storage.database.repository.action.Delete;
import com.fentatix.storage.database.repository.action.Get;
import com.fentatix.storage.database.repository.action.Insert;
import com.fentatix.storage.database.repository.action.Update;

public abstract class AbstractRepository {

    protected final Insert insert;
    protected final Update update;
    protected final Get    get;
    protected final Delete delete;

    protected final String ASC = " ASC";
    protected final String DESC = " DESC";

    /**
     * Creates a new instance of this class.
     */
    protected AbstractRepository(final Insert insert, final Update update, final Get get, final Delete delete) {
        this.insert = insert;
        this.update = update;
        this.get = get;
        this.delete = delete;
    }

    /**
     * Moves to the first row, then calls the handler once per row until moveToNext returns false.
     * A null or empty cursor gives zero calls. The finally block closes the cursor even when the
     * handler throws, so the cursor can't be reused afterwards.
     */
    public void query(final Cursor cursor, final FotoInDatabase.CursorRowHandler handler) {
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    handler.processRow(cursor);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public Cursor queryWithCompanyId(final long companyId, final String table, final String[] columns,
            String selection, final String[] selectionArgs, final String groupBy, final String having,
            final String orderBy, final String limit) {
        int selectionArgsCount = selectionArgs != null ? selectionArgs.length : 0;
        // The company id takes slot 0 because its placeholder comes first in the built selection,
        // e.g. selectionArgs {"a","b"} become {companyId,"a","b"}.
        String[] newSelectionArgs = new String[selectionArgsCount + 1];

        // selection arguments, company id first
        newSelectionArgs[0] = Long.toString(companyId);
        for (int i = 0; i < selectionArgsCount; i++) {
            newSelectionArgs[i + 1] = selectionArgs[i];
        }

        // where
        StringBuilder builder = new StringBuilder();
        builder.append("company_id = ?");
        if (selection != null) {
            // The parentheses stop an OR in the caller's selection from escaping the company
            // filter, e.g. "x = ? OR y = ?" becomes "company_id = ? AND (x = ? OR y = ?)".
            builder.append(" AND (" + selection + ")");
        }
        String newSelection = builder.toString();

        return get.select(table, columns, newSelection, newSelectionArgs, groupBy, having, orderBy, limit);
    }

    protected Cursor getAll(final String tableName, final String columnName, final long customCompanyId) {
        return getAll(tableName, columnName, customCompanyId, null);
    }

    protected Cursor getAll(final String tableName, final String flagColumn, final long customCompanyId, final String orderByColumn) {
        // The id is joined into the SQL text with no selection arguments, e.g. flag column
        // "active" and id 7 give "active = 1 AND custom_company_id = 7".
        final String retrieveQueryFirstPart = flagColumn + " = 1 AND custom_company_id = ";
        return get.select(tableName, null, retrieveQueryFirstPart + customCompanyId, null, null, null, orderByColumn, null);
    }
}
