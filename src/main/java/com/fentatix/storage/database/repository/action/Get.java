/*
 * Contract for read queries that return a Cursor: plain and distinct selects, queries built by an
 * SQLiteQueryBuilder, and raw SQL. It also covers an IN clause query and a row count that returns
 * an int instead of a cursor. Each returned cursor belongs to the caller, who must close it, as
 * AbstractRepository.query does.
 */
package com.fentatix.storage.database.repository.action;

import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

public interface Get {

    Cursor select(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy, String limit);

    Cursor selectDistinct(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy, String limit);

    Cursor selectByQuery(long companyId, String[] columns, SQLiteQueryBuilder builder, String selection, String[] where,
            String groupBy, String having, String order, String limit);

    Cursor selectRaw(String sqlStatement, String[] selectionArgs);

    int selectCount(String table, String selection, String[] selectionArgs);

    // Queries the in-clause values in batches and merges the resulting cursors
    Cursor selectWithInClause(String table, String[] columns, String selectionPrefix, String[] inValues,
            String selectionSuffix, String[] suffixArgs, String groupBy, String having, String orderBy);

}
