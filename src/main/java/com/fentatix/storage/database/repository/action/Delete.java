/*
 * Contract for deleting rows by where clause, or by a list of IN clause values; both return an int
 * count.
 */
package com.fentatix.storage.database.repository.action;

public interface Delete {

    int delete(String table, String whereClause, String[] whereArgs);

    int deleteWithInClause(String tablesName, String selectionPrefix, String[] inValues, String selectionSuffix,
            String[] suffixArgs);
}
