/*
 * REST failure for a response that could not be read, keeping the underlying cause.
 */
package com.fentatix.cloudprovider.exception.rest;

public class CloudProviderResponseReadException extends CloudProviderRestException {

    private static final long serialVersionUID = 1L;

    public CloudProviderResponseReadException(String message, Exception e) {
        super(message, e);
    }

}
