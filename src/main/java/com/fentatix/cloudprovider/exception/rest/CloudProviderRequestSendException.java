/*
 * REST failure for a request that could not be sent, keeping the underlying cause.
 */
package com.fentatix.cloudprovider.exception.rest;

public class CloudProviderRequestSendException extends CloudProviderRestException {

    private static final long serialVersionUID = 1L;

    public CloudProviderRequestSendException(String message, Exception e) {
        super(message, e);
    }

}
