/*
 * Pairs the column values to insert with the object that receives the new row id.
 */
package com.fentatix.storage.database.repository.action;

import android.content.ContentValues;

public interface TransactionalInsert {

    ContentValues getContentValues();

    Insertable getInsertable();
}
