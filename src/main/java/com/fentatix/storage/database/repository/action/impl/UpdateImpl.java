/*
 * Applies updates to the SQLiteDatabase given to the constructor. A single update logs its
 * affected row count through L at DEBUG level. A batch of updates runs inside one transaction.
 */
package com.fentatix.storage.database.repository.action.impl;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.storage.database.repository.action.TransactionalUpdate;
import com.fentatix.storage.database.repository.action.Update;

import java.util.List;

public class UpdateImpl implements Update {

    private static final LogLevel LOG_LEVEL = LogLevel.DEBUG;

    private final SQLiteDatabase database;

    /**
     * Creates a new instance of this class.
     *
     * @param database the database this object will operate on.
     */
    public UpdateImpl(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public void update(String table, ContentValues values, String whereClause, String[] whereClauseValues) {
        int rows = database.update(table, values, whereClause, whereClauseValues);
        // The row count is only logged, not returned; 0 means no row matched the where clause.
        L.log(AppPart.UNDEFINED, LOG_LEVEL, UpdateImpl.class, "update()", "Updated " + rows + " rows");
    }

    @Override
    public int updateTransactional(String table, List<TransactionalUpdate> toUpdate) {

        int count = 0;
        // The whole list commits together, or none of it does if any update throws. count adds the
        // rows each item changed, e.g. items matching 2, 0 and 1 rows return 3.
        database.beginTransaction();
        try {
            for (TransactionalUpdate item : toUpdate) {
                ContentValues cv = item.getContentValues();
                String whereClause = item.getWhereClause();
                String[] whereClauseValues = item.getWhereClauseValues();
                count += database.update(table, cv, whereClause, whereClauseValues);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return count;
    }
}
