/*
 * Contract for an item that supplies a storage key and its data.
 */
package com.fentatix.storage.json;

public interface Savable {
    String getKey();

    Object getData();
}
