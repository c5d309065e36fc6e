/*
 * Signals a call to an operation that the implementation does not support.
 */
package com.fentatix.cloudprovider.exception.unchecked;

public class CloudProviderUnsupportedMethodException extends CloudProviderException {

    private static final long serialVersionUID = 1L;

    public CloudProviderUnsupportedMethodException(String message) {
        // The message-only form delegates with a null cause.
        this(message, null);
    }

    public CloudProviderUnsupportedMethodException(String message, Exception e) {
        super(message, e);
    }

}
