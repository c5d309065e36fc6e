/*
 * Runs deletes directly on the SQLiteDatabase given to the constructor. The IN clause variant cuts
 * the values into batches no larger than FotoInDatabase.SQL_VARIABLES_LIMIT. It runs one delete
 * per batch, each with a matching count of placeholders, and sums the rows each delete removed.
 */
package com.fentatix.storage.database.repository.action.impl;

import android.database.sqlite.SQLiteDatabase;

import com.fentatix.storage.database.FotoInDatabase;
import com.fentatix.storage.database.repository.action.Delete;
import com.fentatix.storage.database.util.DatabaseUtil;

import java.util.ArrayList;
import java.util.List;

public class DeleteImpl implements Delete {

    private final SQLiteDatabase database;

    /**
     * Creates a new instance of this class.
     *
     * @param database the database this object will operate on.
     */
    public DeleteImpl(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    @Override
    public int deleteWithInClause(String tablesName, String selectionPrefix, String[] inValues, String selectionSuffix,
            String[] suffixArgs) {
        List<String> partOfValues = new ArrayList<>();
        int index = 0;
        int updateCount = 0;
        for (String item : inValues) {
            partOfValues.add(item);
            index++;
            // A batch is sent when it is full or at the last value. For example, a limit of 3 and
            // 7 values gives three deletes with 3, 3 and 1 placeholders. An empty array runs no
            // delete and returns 0.
            if (index % FotoInDatabase.SQL_VARIABLES_LIMIT == 0 || index == inValues.length) {
                String placeholders = DatabaseUtil.createPlaceholdersForInClause(partOfValues.size());
                String selection = selectionPrefix + placeholders + (selectionSuffix != null ? selectionSuffix : "");
                String[] values = partOfValues.toArray(new String[partOfValues.size()]);
                // suffixArgs go after the batch values because any placeholders in selectionSuffix
                // come after the IN list in the selection.
                String[] args = DatabaseUtil.concatArrays(values, suffixArgs);
                updateCount += database.delete(tablesName, selection, args);
                partOfValues.clear();
            }
        }
        return updateCount;
    }
}
