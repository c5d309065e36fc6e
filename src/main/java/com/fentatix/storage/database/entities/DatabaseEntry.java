/*
 * Integer flag values, since SQLite stores booleans as 0 and 1.
 */
package com.fentatix.storage.database.entities;

public interface DatabaseEntry {
    int FALSE = 0;
    int TRUE  = 1;
}
