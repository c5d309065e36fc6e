package com.fentatix.cloudprovider.exception.unchecked;

/**
 * Unchecked base of the cloud-provider library's failures. CloudProviderStorageException.create
 * maps its subclasses to a reason.
 */
public class CloudProviderException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CloudProviderException(String message, Exception cause) {
        super(message, cause);
    }

}
