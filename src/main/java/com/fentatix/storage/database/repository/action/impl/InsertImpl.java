/*
 * Writes rows into the SQLiteDatabase given to the constructor, either one at a time or as a list
 * inside one transaction. The single inserts return the new row id, or -1 when SQLiteDatabase
 * reports a failure instead of throwing. The list variants with a result pass each returned id,
 * including -1, to the element's Insertable.
 */
package com.fentatix.storage.database.repository.action.impl;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.fentatix.storage.database.repository.action.Insert;
import com.fentatix.storage.database.repository.action.TransactionalInsert;

import java.util.List;

public class InsertImpl implements Insert {

    private final SQLiteDatabase database;

    /**
     * Creates a new instance of this class.
     *
     * @param database the database this object will operate on.
     */
    public InsertImpl(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public long insert(String table, ContentValues values) {
        return database.insert(table, null, values);
    }

    @Override
    public long insertWithOnConflict(String table, ContentValues values, int conflictAlgorithm) {
        return database.insertWithOnConflict(table, null, values, conflictAlgorithm);
    }

    @Override
    public void insertTransactionalWithResult(String table, List<TransactionalInsert> elements) {
        // The batch commits only if setTransactionSuccessful is reached. If an insert or setId
        // throws, endTransaction in the finally block rolls back every row. If the caller already
        // holds a transaction on this database, this one nests inside it and commits only with the
        // outer one.
        database.beginTransaction();
        try {
            for (TransactionalInsert element : elements) {
                long id = database.insert(table, null, element.getContentValues());
                element.getInsertable().setId(id);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertTransactional(String table, List<ContentValues> elements) {
        database.beginTransaction();
        try {
            for (ContentValues element : elements) {
                // Row ids are dropped here; the WithResult variant exists for callers that need
                // them.
                database.insert(table, null, element);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertTransactionalWithOnConflictAndResult(String table, List<TransactionalInsert> elements,
            int conflictAlgorithm) {
        database.beginTransaction();
        try {
            for (TransactionalInsert element : elements) {
                // insertWithOnConflict returns -1 when no row is written, for example a row
                // skipped under CONFLICT_IGNORE, and that -1 is still passed to setId.
                long id = database.insertWithOnConflict(table, null, element.getContentValues(), conflictAlgorithm);
                element.getInsertable().setId(id);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertTransactionalWithOnConflict(String table, List<ContentValues> elements, int conflictAlgorithm) {
        database.beginTransaction();
        try {
            for (ContentValues element : elements) {
                database.insertWithOnConflict(table, null, element, conflictAlgorithm);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
