/*
 * REST failure raised when a connection cannot be created, keeping the underlying cause.
 */
package com.fentatix.cloudprovider.exception.rest;

public class CloudProviderConnectionCreationException extends CloudProviderRestException {

    private static final long serialVersionUID = 1L;

    public CloudProviderConnectionCreationException(String s, Exception cause) {
        super(s, cause);
    }

}
