package com.fentatix.storage.file_system.exception;

/**
 * A directory or file of the app's local storage could not be made or reached.
 */
public class FileStorageException extends Exception {

    private static final long serialVersionUID = 1L;

    public FileStorageException(String message) {
        super(message);
    }
}
