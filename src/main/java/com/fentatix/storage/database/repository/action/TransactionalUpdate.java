/*
 * Describes one update in a batch: the new column values, plus the where clause and its arguments.
 */
package com.fentatix.storage.database.repository.action;

import android.content.ContentValues;

public interface TransactionalUpdate {

    ContentValues getContentValues();

    String getWhereClause();

    String[] getWhereClauseValues();
}
