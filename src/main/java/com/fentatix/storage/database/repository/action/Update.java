/*
 * Contract for a single update by where clause, and for a batch of updates on one table that
 * returns the total rows changed.
 */
package com.fentatix.storage.database.repository.action;

import android.content.ContentValues;

import java.util.List;

public interface Update {

    void update(String table, ContentValues values, String whereClause, String[] whereClauseValues);

    int updateTransactional(String table, List<TransactionalUpdate> toUpdate);
}
