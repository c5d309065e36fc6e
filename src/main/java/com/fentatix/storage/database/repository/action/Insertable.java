/*
 * Receives the row id produced when its values are inserted in a batch.
 */
package com.fentatix.storage.database.repository.action;

public interface Insertable {

    public void setId(long id);

}
