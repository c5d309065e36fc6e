/*
 * Failure categories held by the storage exception; its factory produces only five of these
 * eleven.
 */
package com.fentatix.cloudprovider.exception;

public enum ExceptionReason {
    AUTH_FAILURE,
    ERROR_RESPONSE_FROM_SERVER, API_ERROR,
    SDK_INTERNAL_ERROR, DEVICE_FILE_STORAGE_ERROR,
    NETWORK_IO_ERROR,
    ACTION_INTERRUPTED,
    PARENT_FOLDER_MISSING,
    UNKNOWN,
    RATE_LIMIT_EXCEEDED,
    INVALID_CONFIGURATION
}
