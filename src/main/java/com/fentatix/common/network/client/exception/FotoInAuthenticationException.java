/*
 * Checked exception for authentication failures, carrying only a message or a message with its
 * underlying cause.
 */
package com.fentatix.common.network.client.exception;

/**
 * Check message for detail
 *
 */
public class FotoInAuthenticationException extends Exception {

    private static final long serialVersionUID = -6196061981658456331L;

    public FotoInAuthenticationException(String errorMessage) {
        super(errorMessage);
    }

    public FotoInAuthenticationException(String errorMessage, Throwable cause) {
        super(errorMessage, cause);
    }
}
