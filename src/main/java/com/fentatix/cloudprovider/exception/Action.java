/*
 * Operations a failure can be attributed to; the storage exception carries one.
 */
package com.fentatix.cloudprovider.exception;

public enum Action {
    GETTING_FILE, DELETING_FILE, MOVING_FILE, RENAMING_FILE, DOWNLOADING_FILE, UPLOADING_FILE, CREATING_FOLDER, GETTING_FOLDER, GETTING_FOLDERS, GETTING_FILES, GETTING_USER, REFRESHING_TOKEN, SEARCHING, UPLOADING_METADATA
}
