/*
 * Contract for single inserts, with or without a conflict algorithm, and for inserting a whole
 * list into one table inside one transaction.
 */
package com.fentatix.storage.database.repository.action;

import android.content.ContentValues;

import java.util.List;

public interface Insert {

    long insert(String table, ContentValues values);

    long insertWithOnConflict(String table, ContentValues values, int conflictAlgorithm);

    /**
     * The WithResult variants take TransactionalInsert elements so that each new row id can be
     * written back to its Insertable.
     */
    void insertTransactionalWithResult(final String table, final List<TransactionalInsert> elements);

    void insertTransactional(final String table, final List<ContentValues> elements);

    void insertTransactionalWithOnConflictAndResult(final String table, final List<TransactionalInsert> elements,
            int conflictAlgorithm);

    void insertTransactionalWithOnConflict(final String table, final List<ContentValues> elements,
            int conflictAlgorithm);
}
